/*
 * Receives which action was requested and whether the server accepted it.
 */
package com.pridaria.appshare.helper;

public interface FavoriteListener {
	
	void onFavoriteChanged(final boolean favorite, final boolean result);

}
