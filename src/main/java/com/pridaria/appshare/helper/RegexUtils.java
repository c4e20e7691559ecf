/*
 * Regular expression checks for email addresses and nicknames, plus an escaper that turns user
 * text into a literal pattern for keyword highlighting in StringUtils.
 */
package com.pridaria.appshare.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则验证
 * 
 * 
 */
public final class RegexUtils {

    /**
     * One-character class of the regex metacharacters that escapeRegex prefixes with a backslash.
     */
    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("[}$^{\\[(|)*.+?\\\\]");


    private static final Pattern PHONE_PATTERN = Pattern.compile("(\\d{11})");
    /**
     * Case-insensitive; the whole string must be a local part starting with a word character, an
     * @, a domain, and a final label of two to four letters or one of three longer names.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("(?i)[\\w]+[\\w_\\-\\.]*@[\\w]+[\\w\\-\\.]*\\.([a-z]{2,4}|museum|travel|store)");
    private static final Pattern NICKNAME_PATTERN = Pattern.compile("[\\w]{1,12}");

    /**
     * 验证邮箱地址
     * 
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 取得标签匹配正则
     * 
     * @param input
     * @return
     */
    static String escapeRegex(String input) {
        // Null or empty input returns an empty string.
        String output = "";
        if (StringUtils.isEmpty(input)) {
            return output;
        }
        StringBuilder sb = new StringBuilder();
        char[] chars = input.toCharArray();
        for (char ch : chars) {
            // Each character is tested on its own; for example "c++" becomes c\+\+ so that it
            // matches literally.
            if (SPECIAL_CHARS_PATTERN.matcher(String.valueOf(ch)).find()) {
                sb.append("\\").append(ch);
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    public static boolean isNickname(String nickname) {
        // Without flags \w covers ASCII letters, digits and underscore only, so a nickname is 1 to
        // 12 such characters and the full string must match.
        Matcher matcher = NICKNAME_PATTERN.matcher(nickname);

        return matcher.matches();
    }
}
