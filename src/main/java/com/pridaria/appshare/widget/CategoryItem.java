/*
 * Holds one entry of the category menu (its view, button, label and category id) with a link to
 * the owning menu.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public final class CategoryItem {

    final CategoryMenu menu;

    public View itemView;
    public ImageButton button;
    public TextView label;

    public int categoryId;

    public CategoryItem(final CategoryMenu menu) {
        this.menu = menu;
    }
}
