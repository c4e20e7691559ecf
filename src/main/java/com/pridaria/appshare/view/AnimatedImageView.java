/*
 * Plays an AnimationDrawable set as the image automatically: its frames run while the view is
 * shown and stop when it is hidden, detached or replaced. Both image setters route through
 * updateAnimation, and attached tracks window attachment so that the previous animation is stopped
 * there only while attached.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {
	
	boolean attached;
	AnimationDrawable animation;
	
	/**
	 * Stops any previous animation before adopting the new drawable; a drawable that isn't
	 * animated clears the field, so later visibility changes do nothing.
	 */
	private void updateAnimation(){
		Drawable drawable=getDrawable();
		if(attached && animation != null){
			animation.stop();
		}
		if(drawable instanceof AnimationDrawable){
			animation=(AnimationDrawable) drawable;
			if(isShown()){
				animation.start();
			}
		}else{
			animation=null;
		}
	}
	
	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		attached=true;
	}
	
	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if(animation!=null)
			animation.stop();
		
		attached=false;//窗口没连接时，flase。
	}
	
	@Override
	protected void onVisibilityChanged(View changedview ,int visibility){
		super.onVisibilityChanged(changedview, visibility);
		if(animation != null){
			if(isShown())
				animation.start();
			else
				animation.stop();
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable){
		super.setImageDrawable(drawable);
		updateAnimation();
	}
	
	@Override
	public void setImageResource(int resId){
		super.setImageResource(resId);
		updateAnimation();
	}

}
