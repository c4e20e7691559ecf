/*
 * Hides one row's button with GONE, freeing its layout space, when that row's slide-out animation
 * ends. The other callbacks are empty.
 */
package com.pridaria.appshare.helper;

import android.view.View;
import android.view.animation.Animation;

import com.pridaria.appshare.widget.CategoryItem;

final class ListOutAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

	private final CategoryItem item;

    /**
     * ListAnimator creates one instance per row.
     */
    ListOutAnimationListener(CategoryItem item)
    {
        this.item = item;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        item.button.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
