/*
 * Listens to the chosen category item's grow-and-fade animation and, when it ends, collapses every
 * item in the menu.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.animation.Animation;

final class MenuAnimationListener implements Animation.AnimationListener {
    final CategoryMenu menu;

    MenuAnimationListener(final CategoryMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    /**
     * Sets each item's button and label to GONE and clears the animations on the item view, button
     * and label, which drops the fill-after end state. The item views' own visibility is left
     * unchanged.
     */
    @Override
    public final void onAnimationEnd(final Animation animation) {
        final CategoryMenu menu = this.menu;
        final int size = menu.items.size();
        for (int i = 0; i < size; i++) {
            final CategoryItem item = (CategoryItem) menu.items.get(i);
            item.button.setVisibility(View.GONE);
            item.label.setVisibility(View.GONE);
            item.itemView.clearAnimation();
            item.button.clearAnimation();
            item.label.clearAnimation();
        }
    }
}
