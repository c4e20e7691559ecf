/*
 * Pages are placed at x = index × flow width, and the page on screen is chosen by scrollX =
 * currentScreen × width. Interception hands a gesture to onTouchEvent once a horizontal drag
 * passes the touch slop, or when a down lands during a running snap. onTouchEvent moves the
 * content with the finger, then on release starts a Scroller snap that computeScroll advances
 * frame by frame. Every scroll change is reported in pixels to the attached indicator. Data-set
 * changes rebuild all children.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Shows the adapter's views side by side, one page per view width, paged by horizontal drags and
 * flings. Taps and vertical drags stay with the pages; the indicator follows the scroll.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * While REST, events pass to the pages; SCROLLING means the flow owns the gesture until up or
	 * cancel.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter adapter;
	private ViewFlowIndicator indicator;

	/** The page shown, or to be shown once the flow has its width. */
	private int currentScreen = 0;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Shared by both touch methods; onLayout re-scrolls to the current page only while this is
	 * REST.
	 */
	private int touchState = TOUCH_STATE_REST;
	/**
	 * The x of the last handled event; onTouchEvent moves it on every move, so each delta covers
	 * one step.
	 */
	private float lastMotionX;
	private float lastMotionY;
	private int touchSlop;
	/**
	 * Pixels per second, matching the 1000 ms unit that the velocity tracker is asked for on
	 * release.
	 */
	private int snapVelocity;
	private int maximumVelocity;

	/**
	 * Any change or invalidation rebuilds every page; the observer is registered only with the
	 * adapter that setAdapter currently holds.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// A fling faster than 400dp/s turns the page even when it moved less than half a page.
		snapVelocity = (int) (400 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Zero with no adapter, which lets setSelection and resetViews run before an adapter is set.
	 */
	public final int getViewsCount() {
		return (adapter != null) ? adapter.getCount() : 0;
	}

	/**
	 * No position is pushed here; the indicator first hears of the page on the next scroll change.
	 */
	public final void setFlowIndicator(ViewFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * The old observer is dropped first, so the old adapter can no longer rebuild this flow.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
		}
		// With the children already removed, resetViews finds no old views, so the new adapter
		// gets null as every convertView.
		removeAllViewsInLayout();
		resetViews();
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		return (currentScreen < getChildCount()) ? getChildAt(currentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Clamped to the item range: position 5 with 3 items gives 2, and any position with 0
		// items gives max(0, -1) = 0.
		currentScreen = Math.max(0, Math.min(position, getViewsCount() - 1));
		// Before the first layout the width is 0, so this scrolls to 0 and onLayout scrolls to the
		// page later.
		scrollTo(currentScreen * getWidth(), 0);
		requestLayout();
	}

	/**
	 * Asks the adapter again for one view per item, handing the old page views back for reuse.
	 */
	private void resetViews() {
		final int count = getViewsCount();
		View[] oldViews = new View[getChildCount()];
		for (int i = 0; i < oldViews.length; i++) {
			oldViews[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			// Reuse is by index: item i is offered the old view i, and items past the old count
			// get null.
			View child = adapter.getView(i, (i < oldViews.length) ? oldViews[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Views without layout params fill the flow; their height is later measured from
				// this MATCH_PARENT.
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// Layout requests are held back per child; one requestLayout follows the loop.
			addViewInLayout(child, -1, params, true);
		}
		// When the list shrinks past the shown page, the last page is shown: page 4 with 3 items
		// becomes page 2 at 2 × width.
		if (currentScreen >= count) {
			currentScreen = Math.max(0, count - 1);
			scrollTo(currentScreen * getWidth(), 0);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Every child is forced to the flow's full width, whatever width mode the parent gives.
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams params = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
					+ getPaddingBottom(), params.height);
			child.measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the parent's height; AT_MOST caps the tallest child plus padding;
		// UNSPECIFIED keeps it.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Left padding is not applied: with width 480, pages sit at x = 0, 480, 960.
		final int width = r - l;
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + width, getPaddingTop()
					+ child.getMeasuredHeight());
			childLeft += width;
		}
		// A new width moves the pages, so the page shown is scrolled to again.
		if (scroller.isFinished() && touchState == TOUCH_STATE_REST) {
			// Skipped during a snap or a drag, so a layout pass does not make the page jump away
			// from the finger.
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Once the flow owns the gesture, moves go straight to onTouchEvent without checking the
		// slop again.
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			// A tap during a snap catches the page; otherwise the page gets the touch.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastMotionX);
			final int yDiff = (int) Math.abs(y - lastMotionY);
			// Only a horizontal drag beyond the touch slop is taken from the page.
			if (xDiff > touchSlop && xDiff > yDiff) {
				touchState = TOUCH_STATE_SCROLLING;
				// The drag starts from here, so the slop distance already moved is not added as a
				// jump.
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		// True hands the rest of the gesture to onTouchEvent.
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An empty flow does not consume the touch.
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A down that reaches here stops a running snap where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			touchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down seen here, as after interception, starts the drag from this
			// point.
			if (touchState != TOUCH_STATE_SCROLLING) {
				lastMotionX = x;
				touchState = TOUCH_STATE_SCROLLING;
			}
			// Positive when the finger moves left, which scrolls toward the next page.
			final int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			final int scrollX = getScrollX();
			// The drag stops at the first and the last page.
			if (deltaX < 0) {
				// Example: scrollX 30 and deltaX -50 scroll by -30, stopping at 0.
				scrollBy(Math.max(-scrollX, deltaX), 0);
			} else if (deltaX > 0) {
				// Example: 3 pages of width 480 allow scrollX up to 960; at 940 a delta of 50
				// moves only 20.
				final int available = (getChildCount() - 1) * getWidth() - scrollX;
				if (available > 0) {
					scrollBy(Math.min(available, deltaX), 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			final int velocityX = (int) velocityTracker.getXVelocity();
			// currentScreen still holds the page from before the drag, so a fling moves exactly
			// one page from it; a positive velocity means the finger moved right, toward the
			// previous page.
			if (velocityX > snapVelocity && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -snapVelocity && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void snapToDestination() {
		final int width = getWidth();
		if (width > 0) {
			// Nearest page by rounding: width 480 and scrollX 719 give (719 + 240) / 480 = 1,
			// while 720 gives 2; with width 0 nothing snaps.
			snapToScreen((getScrollX() + (width / 2)) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Set before the animation runs, so layout and getSelectedView already see the target
		// page.
		currentScreen = whichScreen;
		final int delta = whichScreen * getWidth() - getScrollX();
		// 2 ms per pixel, at most 500 ms: 100 px takes 200 ms, a full 480 px page takes 500 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each drawn frame scrolls one step and asks for another frame until the scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// h is the scroll in pixels, not a page index: 720 at width 480 is halfway between
			// pages 1 and 2.
			indicator.setCurrentPosition(h);
		}
	}
}
