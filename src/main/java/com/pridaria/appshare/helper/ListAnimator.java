/*
 * Slides a list of CategoryItem rows in and out. animateListIn shows each row's button, makes the
 * row clickable, and drops it from above with an overshoot, with start times staggered across 100
 * ms; the last row's listener then fades the labels in. animateListOut fades every label, slides
 * each row upward after a 250 ms pause, and per-row listeners hide the buttons.
 */
package com.pridaria.appshare.helper;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.pridaria.appshare.widget.CategoryItem;

import java.util.ArrayList;

public final class ListAnimator {

    public static Animation createFadeOutAnimation()
    {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(200L);
        fadeOut.setFillAfter(true);
        return fadeOut;
    }
    
    public static void animateListIn(ArrayList items)
    {
        if (items != null)
        {
            int count = items.size();
            if (count > 0)
            {
                // Each row starts 60 px above its place plus the heights of the rows before it, so
                // lower rows travel farther.
                int offset = 60;
                for (int i = 0; i < count; i++)
                {
                	CategoryItem item = (CategoryItem)items.get(i);
                    item.button.setVisibility(View.VISIBLE);
                    item.itemView.setClickable(true);
                    item.itemView.setFocusable(true);
                    AnimationSet animation = new AnimationSet(true);
                    TranslateAnimation translateAnim = new TranslateAnimation(0.0F, 0.0F, -offset, 0.0F);
                    // Integer division spreads the start times: with 5 rows the delays are 0, 25,
                    // 50, 75 and 100 ms. A single row starts at once.
                    int delay = count > 1 ? i * 100 / (count - 1) : 0;
                    animation.addAnimation(translateAnim);
                    animation.setDuration(400L);
                    animation.setStartOffset(delay);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new OvershootInterpolator(3.0F));
                    // The last row starts latest and runs as long as the others, so it ends last
                    // and the labels fade in only once.
                    if (i == count - 1)
                        animation.setAnimationListener(new ListInAnimationListener(items));
                    item.itemView.startAnimation(animation);
                    offset += item.itemView.getHeight();
                }
            }
        }
    }

    public static void animateListOut(ArrayList items)
    {
        if (items != null)
        {
            int count = items.size();
            if (count > 0)
            {
                int offset = 150;
                for (int i = 0; i < count; i++)
                {
                	CategoryItem item = (CategoryItem)items.get(i);
                    AnimationSet animation = new AnimationSet(true);
                    TranslateAnimation translateAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -offset);
                    // The stagger is reversed: with 5 rows the delays are 125, 100, 75, 50 and 25
                    // ms before the added 250 ms, so lower rows leave first.
                    int delay = count > 1 ? (count - i) * 100 / (count - 1) : 0;
                    animation.addAnimation(translateAnim);
                    animation.setDuration(300L);
                    animation.setStartOffset(delay + 250);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    animation.setAnimationListener(new ListOutAnimationListener(item));
                    item.label.startAnimation(createFadeOutAnimation());
                    // Stops any slide-in animation still held on the row before the slide-out
                    // starts.
                    item.itemView.clearAnimation();
                    item.itemView.startAnimation(animation);
                    offset += item.itemView.getHeight();
                }
            }
        }
    }

}
