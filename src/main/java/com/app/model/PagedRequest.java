/*
 * Base for requests that page through results, holding direction, page size (count), a running
 * total and an anchor position. Defaults are direction 1, count 10, total 0 and anchor 0.
 */
package com.app.model;

public abstract class PagedRequest extends Request
{
	protected int direction = 1;
	protected int count = 10;
	protected int total = 0;
	
	private int anchor = 0;
	
	
	public final int getDirection() {
		return direction;
	}	
	
	public final void setDirection(int direction) {
		this.direction = direction;
	}
	

		
	public final void setCount(int count) {
		this.count = count;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final void setTotal(int total) {
		this.total = total;
	}	
	
	/**
	 * Restores the default of 10. AppCommentsRequest leaves count out of its JSON when it equals
	 * 10.
	 */
	public final void resetCount() {
		this.count = 10;
	}
	
	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}
	
	public final int getTotal() {
		return total;
	}
	
	public int getAnchor() {
		return anchor;
	}
	

}
