/*
 * Handles taps in the floating category menu. A view tagged with a CategoryItem counts as a
 * choice: the menu is marked closed and the other items fade out. The chosen item runs a
 * grow-and-fade animation, and MenuAnimationListener collapses every item when it ends. The menu's
 * listener is then told the category. Any other tapped view just hides the menu.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ListAnimator;

final class CategoryClickListener implements View.OnClickListener {

    final CategoryMenu menu;

    CategoryClickListener(final CategoryMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View v) {
        // Item views carry their CategoryItem under this layout id key; a view without it falls
        // through to hide().
        final Object tag = v.getTag(R.layout.float_catetory_emnu);
        if (tag != null && tag instanceof CategoryItem) {
            final CategoryItem item = (CategoryItem) tag;
            final CategoryMenu menu = this.menu;
            if (item != null) {
                final int index = menu.items.indexOf(item);
                if (index != -1) {
                    final int size = menu.items.size();
                    // The menu is marked closed and menuView stops taking clicks and loses its
                    // background at once, while the items are still animating.
                    menu.shown = false;
                    menu.menuView.setClickable(false);
                    menu.menuView.setBackgroundDrawable(null);
                    for (int i = 0; i < size; i++) {
                        if (i != index) {
                            final CategoryItem other = (CategoryItem) menu.items
                                    .get(i);
                            other.itemView.clearAnimation();
                            other.itemView.startAnimation(ListAnimator
                                    .createFadeOutAnimation());
                        } else {
                            // the chosen item grows and fades out, then the menu items are hidden
                            final AnimationSet set = new AnimationSet(true);
                            // Doubles width and height with the pivot at the item's left edge and
                            // vertical middle, so the item grows rightward. Alpha drops to 0.3
                            // over 500 ms, and fill-after holds that end state until
                            // MenuAnimationListener clears it.
                            final ScaleAnimation scale = new ScaleAnimation(
                                    1.0f, 2.0f, 1.0f, 2.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            final AlphaAnimation alpha = new AlphaAnimation(
                                    1.0f, 0.3f);
                            set.addAnimation(scale);
                            set.addAnimation(alpha);
                            set.setDuration(500L);
                            set.setFillAfter(true);
                            set.setAnimationListener(new MenuAnimationListener(
                                    menu));
                            item.itemView.startAnimation(set);
                        }
                    }
                }
            }

            // Runs right after the animations start, not when they end, and also when the item is
            // not found in menu.items. A label resource of 0 means no callback.
            final int labelRes = CategoryMenu.categoryName(item.categoryId);
            if (labelRes != 0 && this.menu.listener != null) {
                this.menu.listener.onCategorySelected(item.categoryId, labelRes);
            }
        } else {
            this.menu.hide();
        }
    }
}
