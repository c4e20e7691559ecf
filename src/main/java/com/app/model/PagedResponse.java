/*
 * Adds a "more results available" flag, false by default, to responses that come in pages.
 */
package com.app.model;

public abstract class PagedResponse extends Response {
	protected boolean hasMore = false;
	
	public final void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	public final boolean getHasMore() {
		return hasMore;
	}
}
