/*
 * Builds a floating category menu. The constructor inflates one layout, fills six entries from
 * views found in it, each with an icon, label and category id, and adds the menu to the activity's
 * content container when there is one. Every entry view and the menu's own background share one
 * click listener, and each entry view carries its CategoryItem as a tag keyed by the layout id.
 * show and hide flip the shown flag, the backdrop and clickability, and hand the entries to the
 * list animator. categoryName maps a category id to a string resource.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ListAnimator;
import com.pridaria.appshare.ui.CustomTitleActivity;

import java.util.ArrayList;

public final class CategoryMenu {
	
	CustomTitleActivity activity;
	
	/**
	 * Entries in display order: all, game, wallpaper, books, life, tools.
	 */
	ArrayList items;
	
	View menuView;
	
	/**
	 * One listener instance serves every entry and the menu background.
	 */
	View.OnClickListener itemClickListener = new CategoryClickListener(this);
	
	/**
	 * Guards show and hide so repeated calls do nothing.
	 */
	boolean shown = false;
	
	/**
	 * Stays null until setListener is called.
	 */
	CategorySelectListener listener;
	
	public CategoryMenu(CustomTitleActivity activity) {
		this.activity = activity;
		// Inflated without a parent, so it joins a view tree only through the addView below; it
		// starts GONE.
		menuView = this.activity.getLayoutInflater().inflate(R.layout.float_catetory_emnu, null);
		menuView.setVisibility(View.GONE);
		items = new ArrayList();
		CategoryItem item0 = new CategoryItem(this);
		items.add(item0);
		item0.itemView = menuView.findViewById(R.id.category_all);
		item0.button = (ImageButton) item0.itemView.findViewById(R.id.icon);
		item0.label = (TextView) item0.itemView.findViewById(R.id.text);
		item0.button.setBackgroundResource(R.drawable.category_all);
		item0.label.setText(R.string.category_all);
		item0.categoryId = 0;
		
		CategoryItem item1 = new CategoryItem(this);
		items.add(item1);
		item1.itemView = menuView.findViewById(R.id.category_game);
		item1.button = (ImageButton) item1.itemView.findViewById(R.id.icon);
		item1.label = (TextView) item1.itemView.findViewById(R.id.text);
		item1.button.setBackgroundResource(R.drawable.category_game);
		item1.label.setText(R.string.category_game);
		item1.categoryId = 1;
		
		CategoryItem item2 = new CategoryItem(this);
		items.add(item2);
		item2.itemView = menuView.findViewById(R.id.category_wallpaper);
		item2.button = (ImageButton) item2.itemView.findViewById(R.id.icon);
		item2.label = (TextView) item2.itemView.findViewById(R.id.text);
		item2.button.setBackgroundResource(R.drawable.category_wallpaper);
		item2.label.setText(R.string.category_wallpaper);
		item2.categoryId = 2;
		
		CategoryItem item3 = new CategoryItem(this);
		items.add(item3);
		item3.itemView = menuView.findViewById(R.id.category_books);
		item3.button = (ImageButton) item3.itemView.findViewById(R.id.icon);
		item3.label = (TextView) item3.itemView.findViewById(R.id.text);
		item3.button.setBackgroundResource(R.drawable.category_books);
		item3.label.setText(R.string.category_books);
		// Ids do not follow list position: books, the fourth entry, has id 4 and life, the fifth,
		// has id 3, the same ids categoryName uses for them.
		item3.categoryId = 4;
		
		CategoryItem item4 = new CategoryItem(this);
		items.add(item4);
		item4.itemView = menuView.findViewById(R.id.category_life);
		item4.button = (ImageButton) item4.itemView.findViewById(R.id.icon);
		item4.label = (TextView) item4.itemView.findViewById(R.id.text);
		item4.button.setBackgroundResource(R.drawable.category_life);
		item4.label.setText(R.string.category_life);
		item4.categoryId = 3;
		
		CategoryItem item5 = new CategoryItem(this);
		items.add(item5);
		item5.itemView = menuView.findViewById(R.id.category_tools);
		item5.button = (ImageButton) item5.itemView.findViewById(R.id.icon);
		item5.label = (TextView) item5.itemView.findViewById(R.id.text);
		item5.button.setBackgroundResource(R.drawable.category_tools);
		item5.label.setText(R.string.category_tools);
		item5.categoryId = 5;
		bindItems();
		// If the activity gives no container, the menu is never added to any view tree.
		FrameLayout parent = activity.getContentContainer();
		if (parent != null) {
			parent.addView(menuView);
		}
	}

	private void bindItems() {
		int length = items.size();
		for (int i = 0; i < length; i++) {
			final CategoryItem item = (CategoryItem) items.get(i);
			// Keying the tag by the layout id keeps it apart from any plain tag set on the same
			// view.
			item.itemView.setTag(R.layout.float_catetory_emnu, item);
			item.itemView.setOnClickListener(itemClickListener);
		}
		// The backdrop gets the same listener, so a tap outside the entries reaches it too.
		menuView.setOnClickListener(itemClickListener);
	}
	
	public final void show() {
		if (!shown) {
			shown = true;
			menuView.setClickable(true);
			menuView.setVisibility(View.VISIBLE);
			// The half-transparent backdrop is set here and removed in hide by clearing the
			// background.
			menuView.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
			ListAnimator.animateListIn(items);
		}
	}
	
	public final void setListener(CategorySelectListener listener) {
		this.listener = listener;
	}
	
	public final void hide() {
		if (shown) {
			shown = false;
			menuView.setClickable(false);
			// Visibility is left unchanged here; only clickability and the backdrop change before
			// the entries animate out.
			menuView.setBackgroundDrawable(null);
			ListAnimator.animateListOut(items);
		}
	}
	
	public final boolean isShown() {
		return shown;
	}
	
	/**
	 * Example: categoryName(4) gives category_books, categoryName(-1) gives category_other, and 0,
	 * the id of the all entry, falls to the default like any unknown id.
	 */
	public static int categoryName(int category) {
		switch (category) {
		case -1:
			return R.string.category_other;
		case 1:
			return R.string.category_game;
		case 2:
			return R.string.category_wallpaper;
		case 3:
			return R.string.category_life;
		case 4:
			return R.string.category_books;
		case 5:
			return R.string.category_tools;
		default:
			return R.string.category;
		}
	}
	
}
