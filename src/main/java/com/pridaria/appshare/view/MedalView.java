/*
 * Draws zero to three copies of one medal image in a row, with the count and the image chosen from
 * a value passed to setMedalCount. That method also fixes the medal size, taking it from the width
 * and height attributes or, when they aren't both positive, from the chosen image's intrinsic
 * size, and then requests layout and redraw. onMeasure and onDraw work only from the stored count,
 * size and spacing.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pridaria.appshare.AppStyleables;
import com.pridaria.appshare.R;

public class MedalView extends View{
	
	private int medalCount;
	private float medalWidth=0.0f;
	private float medalHeight=0.0f;
	private float medalSpacing=0.0f;
	/**
	 * True when the width or height attribute is missing or zero; each setMedalCount call then
	 * resets the size.
	 */
	private boolean autoSize=false;
	private Drawable levelDrawable;
	
	public MedalView(Context context){
		this(context,null);
	}
	
	public MedalView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public MedalView(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		TypedArray typedArray=context.obtainStyledAttributes(attrs, AppStyleables.MEDAL_VIEW_ATTRS);
		medalWidth=typedArray.getDimension(0, 0.0f);
		medalHeight=typedArray.getDimension(1, 0.0f);
		
		if(medalWidth>0.0f&&medalHeight>0.0f)
			autoSize=false;
		else
		    autoSize=true;
		
		medalSpacing=typedArray.getDimension(2, 0.0f);
		typedArray.recycle();
	}
	
	public final void setMedalCount(int healthValue){
		levelDrawable=null;
		int level=0;
		medalCount=0;
		
		if(autoSize){
			medalWidth=0.0f;
			medalHeight=0.0f;
		}
		
		// Boundaries are exclusive and the count cycles 1, 2, 3 within each band: 80 gives 1, 150
		// gives 2, 4000 gives 3, 15000 gives 2 and 21000 gives 2; 50 or less gives 0, so nothing
		// is drawn.
		level =healthValue>21000?3:
    			   healthValue>12000?2:
    				   healthValue>5000?1:
    					   healthValue>3000?3:
    						   healthValue>1500?2:
    							   healthValue>500?1:
    								   healthValue>200?3:
    									   healthValue>100?2:
    										   healthValue>50?1:0 ;
    	if(level < 0) level = 0;
        if(level > 3) level = 3;
        medalCount = level;
		
		// picks which medal image is drawn
		int drawableLevel = healthValue > 21000?4:
				   healthValue > 5000?3:
					   healthValue > 500?2:
						   healthValue > 50?1:0;

		// Above 50 picks image 01, above 500 picks 02 and above 5000 picks 03, and level 4 also
		// uses 03; for example, 800 draws one copy of medal_level_02.
		switch (drawableLevel){
		case 1:
		    levelDrawable=getResources().getDrawable(R.drawable.medal_level_01);
		    break;
		case 2:
			levelDrawable=getResources().getDrawable(R.drawable.medal_level_02);
		    break;
		case 3:
		case 4:
			levelDrawable=getResources().getDrawable(R.drawable.medal_level_03);
			break;
		}
			
		if(levelDrawable!=null){
			// Attribute sizes win; otherwise the image's intrinsic size becomes the medal size
			// used by measuring and drawing.
			if(medalWidth>0.0f&&medalHeight>0.0f)
			  levelDrawable.setBounds(0, 0, (int)medalWidth,(int)medalHeight);
			else{
				medalWidth=levelDrawable.getIntrinsicWidth();
				medalHeight=levelDrawable.getIntrinsicHeight();
				levelDrawable.setBounds(0, 0, (int)medalWidth,(int)medalHeight);
		    }
		}	
		// the count and size may have changed, so the view is measured and drawn again
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if(levelDrawable!=null){
			final int count=medalCount;
			final int leftPadding=getPaddingLeft();
			final int topPadding=getPaddingTop();
			final float drawableW= medalWidth;
			
			for (int iLoop=0;iLoop<count;iLoop++){
				canvas.save();
				// Medal i starts at left padding + i*(width + spacing).
				canvas.translate(leftPadding+drawableW*iLoop+iLoop*medalSpacing, topPadding);
				levelDrawable.draw(canvas);
				canvas.restore();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		int viewWidth=MeasureSpec.getSize(widthMeasureSpec);
		// For example, 3 medals 20 px wide with spacing 4 need 60 + 8 = 68 px plus padding.
		if(widthMode!=MeasureSpec.EXACTLY){
			final int count=medalCount;
			float width=getPaddingLeft()+getPaddingRight()+count*medalWidth;
			// Spacing goes only between medals, so a count of 0 adds none.
			width+=Math.max(count-1, 0)*medalSpacing;
			int idealWidth=(int)width;
			if(widthMode==MeasureSpec.AT_MOST)
				viewWidth=Math.min(idealWidth, viewWidth);
			else
				viewWidth=idealWidth;
		}
		
		int heightMode=MeasureSpec.getMode(heightMeasureSpec);
		int viewHeight=MeasureSpec.getSize(heightMeasureSpec);
		if(heightMode!=MeasureSpec.EXACTLY){
			float height=getPaddingTop()+getPaddingBottom()+medalHeight;
			int idealHeight=(int)height;
			if(heightMode==MeasureSpec.AT_MOST)
				viewHeight=Math.min(idealHeight,viewHeight);
			else
				viewHeight=idealHeight;
		}
		
		setMeasuredDimension(viewWidth, viewHeight);
	}
	

}
