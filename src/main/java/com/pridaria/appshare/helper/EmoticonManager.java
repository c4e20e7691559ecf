/*
 * Turns bracketed emoticon codes in text into image spans and inserts them into an EditText. One
 * lazily created instance holds the resources and a SmileyTable that maps codes to raw resource
 * ids. buildSpannable scans the text with a regex, looks up each match and attaches an ImageSpan
 * at one of two square sizes. Decoded emoticon data is cached per id through weak references in a
 * static SparseArray, so many drawables can share one image until it is reclaimed.
 */
package com.pridaria.appshare.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.EditText;

import com.pridaria.appshare.R;
import com.pridaria.appshare.emo.EmoticonData;
import com.pridaria.appshare.emo.EmoticonDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理类
 * 1. 处理将文字转为图形表情
 * 2. 插入表情 （EditText)
 */
public final class EmoticonManager {
	
	static EmoticonManager instance = null;
	
	Context context;
	
	SmileyTable smileyTable;
	
	
	/**
	 * Pixel sizes read from dimension resources in the constructor; each one is used as both width
	 * and height.
	 */
	static int emoWidth = 0;
	static int emoSmallWidth = 0;
	
	Resources resources;
	
	/**
	 * Matches one to four characters from a fixed Unicode range, enclosed in square brackets.
	 */
	static Pattern emoticonPattern = Pattern.compile("\\[[\u4e00-\u9fa5]{1,4}+\\]"); 


	private EmoticonManager(final Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.densityDpi = resources.getDisplayMetrics().densityDpi ;
		this.smileyTable = new SmileyTable(context);
		
		emoWidth = resources.getDimensionPixelSize(R.dimen.emo_width_in_text);
		emoSmallWidth = resources.getDimensionPixelSize(R.dimen.emo_width_small_in_text);
	}
	
	/**
	 * Not synchronized. Later calls get the first instance, and the context they pass is ignored.
	 */
	public static EmoticonManager getInstance(final Context context){
		if( instance == null ){
			instance = new EmoticonManager(context);
		}
		return instance;
	}
	
	int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
	
	/**
	 * A per-call map reuses one drawable for repeated codes, so all their spans share its bounds.
	 * Codes with id 0 stay plain text. Bounds are set only when both sizes are positive, and empty
	 * or null input yields null.
	 */
	private CharSequence buildSpannable( final CharSequence input, final  Drawable.Callback view, final int width, final int height ){
		if( !TextUtils.isEmpty(input)){
			Map<Integer, Drawable>  emoMap = new HashMap<Integer, Drawable>();
			final SpannableStringBuilder ssb = new SpannableStringBuilder(input);
			
			final Matcher matcher = emoticonPattern.matcher(input);
			while(matcher.find()){
				final int resId= smileyTable.getResIdForCode(matcher.group());
				if( resId != 0 ){
					Drawable drawable = emoMap.get(resId);
					if( drawable == null ){
						drawable = loadEmoticon(resId);
						if( view != null ){
							drawable.setCallback(view);
						}
						if( width > 0 && height > 0 ){
							drawable.setBounds(0, 0, width, height);
						}
						emoMap.put(resId, drawable);
					}
					final ImageSpan span = new ImageSpan(drawable);
					ssb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			emoMap.clear();
			return ssb;
		}
		return null;
	}
	
	public CharSequence replaceEmoticons( final CharSequence input, final  Drawable.Callback view ){
		return buildSpannable(input, view, emoWidth,emoWidth );
	}
	
	public CharSequence replaceSmallEmoticons( final CharSequence input, final Drawable.Callback view ){
		return buildSpannable(input, view, emoSmallWidth,emoSmallWidth  );
	}
	

	
	public void insertEmoticons(EditText input, final CharSequence emo){
		final int width = emoWidth;
		final int height = emoWidth;
		
		if (input != null){
			final int start = input.getSelectionStart();
			// Inserts at the selection start, with the EditText acting as the drawable callback.
			input.getText().insert(start, buildSpannable(emo, input, width, height));
	   }
}
	
	 public int countEmoticons(CharSequence cs)
	    {
	        int count = 0;

	        // Only matches mapped to a positive id are counted, so unknown bracketed words are
	        // skipped.
	        Matcher matcher = this.emoticonPattern.matcher(cs);

	        while (matcher.find())
	        {
	            int resId = this.smileyTable.getResIdForCode(matcher.group());

	            if (resId > 0)
	            {
	                count++;
	            }
	        }

	        return count;
	    }
	 
	 
	 static final SparseArray  emoCache = new SparseArray();
	 
	 /**
	  * Returns null when there is no entry or when its weak reference has been cleared.
	  */
	 private static EmoticonData getCachedEmoticon( final int resId)
		    {
		        EmoticonData emoticon;
		        synchronized (emoCache)
		        {
		            WeakReference<EmoticonData> ref = (WeakReference<EmoticonData>) emoCache.get(resId);
		            if (ref != null)
		            {
		            	emoticon = ref.get();
		            }
		            else
		            {
		                emoCache.delete(resId);
		                emoticon = null;
		            }
		        }
		        return emoticon;
		    }									    
		    
		    /**
		     * Returns null for ids of 0 or less. Otherwise each call builds a new EmoticonDrawable
		     * at the screen density over cached or newly loaded data.
		     */
		    public EmoticonDrawable loadEmoticon(int resId) 
		    {
		        EmoticonDrawable emoDrawable = null;
		        
		        if (resId > 0) 
		        {
		        	EmoticonData emoticon = getCachedEmoticon(resId);
		            if (emoticon == null)
		            {
		                emoticon = new EmoticonData();
		                emoticon.load(this.resources.openRawResource(resId));
		                emoCache.put(resId, new WeakReference<EmoticonData>(emoticon));
		            }
		        
		            emoDrawable = new EmoticonDrawable(emoticon, this.densityDpi);
		        }
		        return emoDrawable;
		    }

	public SmileyTable getSmileyTable() {
		return smileyTable;
	}
}
