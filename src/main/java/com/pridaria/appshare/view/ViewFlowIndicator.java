package com.pridaria.appshare.view;

/**
 * A view that shows which page of a ViewFlow is on screen.
 */
public interface ViewFlowIndicator {

	/**
	 * Called on every scroll of the flow with its horizontal scroll in pixels; one view width is
	 * one page.
	 */
	void setCurrentPosition(int position);

	/**
	 * Called once when the indicator is attached to its flow.
	 */
	void setViewFlow(ViewFlow view);
}
