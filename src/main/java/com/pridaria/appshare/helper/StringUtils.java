/*
 * String helpers for search results and input: two methods mark every occurrence of
 * space-separated keywords in a text with a highlight span, one removes spaces and newlines, and
 * one tests for null or empty. Keywords go through RegexUtils.escapeRegex before compiling, so
 * characters such as + or . match themselves.
 */
package com.pridaria.appshare.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.pridaria.appshare.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串辅助类
 * 
 * 
 */
public final class StringUtils {

    private static int spanFlag = 0;
    private static boolean initialized = false;

    public static CharSequence highlightKeywords(Context context, String text, String keywords) {
        // With no keywords the text is returned unchanged and no spans are added.
        if (!StringUtils.isEmpty(keywords)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Matching runs on a lower-cased copy while spans go on the builder holding the
            // original text; for "Hello World" and keyword "WOR", both are lowered and the span
            // covers offsets 6 to 9 of the original.
            text = text.toLowerCase();

            // Splits on single spaces; the empty pieces left by double or leading spaces are
            // skipped below.
            String[] words = keywords.toLowerCase().split(" ");
            List<String> conditions = new ArrayList<String>();
            for (String word : words) {
                if (StringUtils.isEmpty(word)) {
                    continue;
                }
                conditions.add(word);
            }

            // highlight all the phrases
            for (int i = 0, size = conditions.size(); i < size; i++) {
                String condition = conditions.get(i);
                String regex = RegexUtils.escapeRegex(condition);
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(text);
                // Every occurrence of every keyword gets its own span, so overlapping keywords add
                // overlapping spans.
                while (matcher.find()) {
                    // A new span object per match, because setting the same span object again
                    // moves it instead of adding a second one.
                    ssb.setSpan(new TextAppearanceSpan(context, R.style.HightLight),
                            matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
            return ssb;
        }

        return text;
    }

    /**
     * 高亮显示指定内容
     * 
     * @param rawText
     * @param keywords
     * @return
     */
    public static CharSequence highlightWithColor(CharSequence rawText, String keywords, int color) {
        // Unlike highlightKeywords, matching here is case-sensitive: neither the text nor the
        // keywords are lowered.
        if (!StringUtils.isEmpty(keywords)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(rawText);

            String[] strings = keywords.split(" ");
            List<String> conditions = new ArrayList<String>();
            for (String string : strings) {
                if (!StringUtils.isEmpty(string)) {
                    conditions.add(string);
                }
            }

            // highlight all the phrases
            for (int i = 0, size = conditions.size(); i < size; i++) {
                String condition = conditions.get(i);
                String regex = RegexUtils.escapeRegex(condition);
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(rawText);
                while (matcher.find()) {
                    // Only the text color changes: a null family, normal style and size -1 leave
                    // the other text attributes as they are.
                    ssb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, -1, ColorStateList.valueOf(color), null),
                            matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
            return ssb;
        }

        return rawText;
    }

    /**
     * trim the spaces and newline
     * 
     * @param value
     * @return
     */
    public static String trimSpaces(String value) {
        if (value == null)
            return null;
        // Removes every space and newline, including ones inside the text, not only at the ends;
        // tabs stay. For example "a b\nc " becomes "abc".
        return value.replace(" ", "").replace("\n", "");
    }

    /**
     * Determines whether or not a string is empty or not.
     * 
     * @param str string
     * @return boolean
     */
    public static boolean isEmpty(CharSequence str) {
        // Null counts as empty.
        return str == null || str.length() == 0;
    }


}
