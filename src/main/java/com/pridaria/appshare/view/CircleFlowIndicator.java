/*
 * Draws a row of circles, one per view in the attached ViewFlow (three when none is set), with a
 * single active circle painted over them at the current position. setViewFlow and
 * setCurrentPosition store the ViewFlow's width and the position, then trigger a redraw;
 * setCurrentPosition also makes the view visible. onMeasure sizes the view to fit the row. When
 * fadeTimeout is positive, each update starts or resets an IndicatorFadeTask, and onAnimationEnd
 * hides the view.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.pridaria.appshare.AppStyleables;

public class CircleFlowIndicator extends View implements AnimationListener,  
        ViewFlowIndicator {   
      
    /** Radius of the circles <br> 4.0f */  
    private float radius = 4.0f;   
      
    /** Fade timeout, 0 disables the fade task */  
    int fadeTimeout = 0;  
      
    /** Length of the flats between the circles <br> 2 * radius */  
    private float spacing = 2*radius;   
      
    Animation animation;   
      
    /** The paint of the inactive circles */  
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);   
      
    /** The active paint of the active circle */  
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);   
      
    /** internal IndicatorFadeTask */  
    private IndicatorFadeTask fadeTask;   
      
    /** Current position */  
    private int currentPosition = 0;   
      
    /** ViewFlow for setup */  
    private ViewFlow viewFlow;   
      
    /** viewFlow Width*/  
    private int viewWidth = 0;   

    /** Animation Listener For OnDraw */  
    public AnimationListener animationListener = this;   
      
    public CircleFlowIndicator(Context context) {   
        super(context);   
        // Without attributes, both paints are white, with the active circle filled and the
        // inactive circles stroked.
        setupPaints(Color.WHITE, Color.WHITE, 1, 0);   
    }   
      
    public CircleFlowIndicator(Context context, AttributeSet attrs) {   
        super(context, attrs);   
        TypedArray typedArray = context.obtainStyledAttributes(attrs,   
        		AppStyleables.CIRCLE_FLOW_INDICATOR_ATTRS);   
        // Attribute indexes are positions in AppStyleables.CIRCLE_FLOW_INDICATOR_ATTRS and must
        // stay in that order.
        int activeType = typedArray.getInt(7, 1);   
        int activeColor = typedArray.getColor(0,   
                Color.WHITE);   
        int inactiveType = typedArray.getInt(6,   
                0);   
        int inactiveColor = typedArray.getColor(1,   
                0x44FFFFFF);   
          
        radius = typedArray.getDimension(2, 4.0f);   
        // The default spacing is derived from the radius just read, so a radius of 6 with no
        // spacing attribute gives a spacing of 12.
        spacing = typedArray.getDimension(3,   
                radius*2);   
          
        // A value of zero or below means startFadeTask never creates a task.
        fadeTimeout = typedArray.getInt(5, 0);   
          
        setupPaints(activeColor, inactiveColor, activeType, inactiveType);   
    }   
   
    /** Start an indicator timeout */  
    private void startFadeTask() {   
        // A running task is reset rather than replaced, so repeated updates keep reusing one
        // running task instead of starting another.
        if(fadeTimeout>0) {   
            if((fadeTask!=null)&&(fadeTask.running))   
                fadeTask.reset();   
            else {   
                fadeTask = new IndicatorFadeTask(this);               
                fadeTask.execute();   
            }   
        }   
    }   
      
    /** 
     * Inital Color Values 
     *  
     * @param activeColor for the active Circle 
     * @param inactiveColor for all inactive Circles 
     * @param activeType - 0 strokes the active circle, anything else fills it 
     * @param inactiveType - 1 fills the inactive circles, anything else strokes them 
     */  
    private void setupPaints(int activeColor, int inactiveColor,int activeType, int inactiveType) {   
          
        switch (inactiveType) {   
            case 1:   
                inactivePaint.setStyle(Paint.Style.FILL);   
                                break;   
            case 0:   
            default :   
                inactivePaint.setStyle(Paint.Style.STROKE);            
        }   
        inactivePaint.setColor(inactiveColor);   
          
        switch (activeType) {   
            case 0:   
                activePaint.setStyle(Paint.Style.STROKE);   
                break;   
            case 1:   
            default:   
                activePaint.setStyle(Paint.Style.FILL);   
        }       
        activePaint.setColor(activeColor);   
    }   
      
    @Override
    public final void setCurrentPosition(int position) {   
        setVisibility(View.VISIBLE);   
        startFadeTask();   
          
        currentPosition = position;   
        // Requires setViewFlow to have been called first, since viewFlow is read here.
        viewWidth = viewFlow.getWidth();   
        invalidate();   
    }   
      
    @Override
    public final void setViewFlow(ViewFlow view) {   
        startFadeTask();   
        viewFlow = view;   
        viewWidth = viewFlow.getWidth();   
        invalidate();   
    }   
      
    /**
     * Hides the whole indicator once an animation this view listens to ends; the animationListener
     * field exposes this view for that purpose.
     */
    @Override
    public void onAnimationEnd(Animation animation) {   
        setVisibility(View.GONE);         
    }   
      
    @Override
    public void onAnimationRepeat(Animation animation) {   
        // do nothing   
    }   
      
    @Override
    public void onAnimationStart(Animation animation) {   
    }   
      
    /* (non-Javadoc) 
     * @see android.view.View#onDraw(android.graphics.Canvas) 
     */  
    @Override   
    protected void onDraw(Canvas canvas) {   
        super.onDraw(canvas);   
          
        // Three circles are drawn before any ViewFlow is attached.
        int count = 3;   
        if(viewFlow!=null) {   
            count = viewFlow.getViewsCount();   
        }   
        float diameter = 2*radius;   
        float circleX = getPaddingLeft() + radius;   
        float circleY = getPaddingTop() + radius;   
        for (int iLoop = 0; iLoop < count; iLoop++) {   
            // Circle i is centred at left padding + radius + i*(diameter + spacing); with radius 4
            // and spacing 8, the centres fall at 4, 20 and 36 past the padding.
            canvas.drawCircle(circleX+iLoop*diameter+iLoop*spacing, circleY,radius, inactivePaint);   
        }            
        
        // The position is scaled by one slot (diameter + spacing) per viewWidth, so a position
        // equal to the ViewFlow's width moves the active circle one slot; for example, width 480,
        // slot 16 and position 240 put it 8 px past the first circle, halfway to the second. A
        // zero width keeps it on the first circle.
        float cx = currentPosition*(spacing+diameter);        
        if(viewWidth != 0)   
            cx = cx/viewWidth ;   
        else  
            cx = 0;   
        canvas.drawCircle(circleX+cx, circleY, radius,activePaint);   
    }   
      
    /* (non-Javadoc) 
     * @see android.view.View#onMeasure(int, int) 
     */  
    @Override   
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
        int viewPortWidth = MeasureSpec.getSize(widthMeasureSpec);   
        int idealWidth = getPaddingLeft() + getPaddingRight();   
          
        int viewWidthMode = MeasureSpec.getMode(widthMeasureSpec);   
        // For AT_MOST and UNSPECIFIED, the ideal width fits all circles: count diameters plus
        // count-1 gaps. For example, 3 circles of radius 4 with spacing 8 need 24 + 16 = 40 px
        // plus padding, and AT_MOST then caps this at the offered size.
        if(viewWidthMode != MeasureSpec.EXACTLY) {   
            int count = 3;   
            if(viewFlow!=null) {   
                count = viewFlow.getViewsCount();   
            }   
              
            float diameterSpacing = count*2*radius + (count-1)*spacing;   
            idealWidth += diameterSpacing;   
            if(viewWidthMode == MeasureSpec.AT_MOST)   
                idealWidth = Math.min(idealWidth, viewPortWidth);   
        }   
        else {   
            idealWidth = viewPortWidth;   
        }   
          
        // Height is one diameter plus vertical padding; it is used as is when unspecified, capped
        // under AT_MOST and replaced by the offered size under EXACTLY.
        int idealHeight = getPaddingTop()+getPaddingBottom()+(int)(2*radius);   
        int viewPortHeight = MeasureSpec.getSize(heightMeasureSpec);   
          
        int height;     
        int viewHeightMode = MeasureSpec.getMode(heightMeasureSpec);   
        if(viewHeightMode == MeasureSpec.EXACTLY) {   
            height = viewPortHeight;   
        }   
        else if(viewHeightMode == MeasureSpec.AT_MOST) {   
            height = Math.min(idealHeight, viewPortHeight);   
        }   
        else {   
            height = idealHeight;   
        }             
        setMeasuredDimension(idealWidth, height);   
    }   
      
}
