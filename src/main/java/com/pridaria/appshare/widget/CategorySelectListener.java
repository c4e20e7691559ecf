package com.pridaria.appshare.widget;

public interface CategorySelectListener {

    /**
     * id is the category id; labelRes is the value of CategoryMenu.categoryName for it, never 0.
     */
    public void onCategorySelected(int id, int labelRes);
}
