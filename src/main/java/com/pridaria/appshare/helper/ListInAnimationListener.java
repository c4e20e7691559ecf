/*
 * Fades in every item's label over 250 ms once the slide-in animation it listens to ends.
 * ListAnimator attaches it to the last row only, so the fade runs once for the whole list. The
 * start and repeat callbacks do nothing.
 */
package com.pridaria.appshare.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.pridaria.appshare.widget.CategoryItem;

import java.util.ArrayList;

final class ListInAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
	private final ArrayList items;
	private final int fadeDuration;

    ListInAnimationListener(ArrayList items)
    {
        this.items = items;
        fadeDuration = 250;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
    	ArrayList items = this.items;
        int duration = fadeDuration;
        int count = items.size();
        for (int i = 0; i < count; i++)
        {
        	CategoryItem item = (CategoryItem)items.get(i);
            // The label is made visible first, because an animation on a hidden view draws
            // nothing.
            item.label.setVisibility(View.VISIBLE);
            TextView label = item.label;
            Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(duration);
            fadeIn.setFillAfter(true);
            label.startAnimation(fadeIn);
        }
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
