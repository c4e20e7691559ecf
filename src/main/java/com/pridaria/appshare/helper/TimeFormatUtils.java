/*
 * Formats millisecond timestamps for display, either as a relative phrase such as minutes or days
 * ago, or as a clock time for today and a full date and time for any other day.
 */
package com.pridaria.appshare.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示格式辅助类
 * 
 * 
 */
public final class TimeFormatUtils {

    private static DateFormat timeFormat = null;
    private static DateFormat dateFormat = null;
    private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm");

    /**
     * Get a relative date Time
     * 
     * @param dateTimeMills timeMills Format
     * @return String
     */
    public static String formatRelativeTime(long dateTimeMills) {

        long now = System.currentTimeMillis();
        // 时间差
        long delta = now - dateTimeMills;
        // Future timestamps and a zero timestamp both collapse to delta 0 and return an empty
        // string.
        if (delta < 0 || dateTimeMills == 0) {
            delta = 0;
        }
        // 无效时间
        if (delta <= 0) {
            return "";
        }

        // 小于 1分钟
        if (delta < 60000L) {
            return "刚刚";
        }

        // Thresholds step from one minute to one hour, one day, 30 days and 360 days; results are
        // truncated, so 90 minutes (5,400,000 ms) gives 1 hour.
        if (delta < 3600000L) { // 小于 1小时
            return delta / 60000L + "分钟前";
        }
        if (delta < 86400000L) { // 小于1天
            return delta / 3600000L + "小时前";
        }
        // Months count as 30 days and years as 360, so 45 days gives 1 month and 400 days gives 1
        // year.
        if (delta < 2592000000L) { // 小于30天
            return delta / 86400000L + "天前";
        }
        if (delta < 31104000000L) { // 小于360天
            return delta / 2592000000L + "个月前";
        }

        return delta / 31104000000L + "年前";
    }

    /**
     * Get a date time format Date Time
     * 
     * @param dateTimeMills timeMills Format
     * @return String
     */
    public static String formatDateTime(long dateTimeMills) {
        String ret;
        Date published = new Date(dateTimeMills);

        // 显示日期或者时间
        boolean timeOnly = false;
        Date now = new Date();
        // Compares calendar year, month and day in the default time zone; getYear counts from
        // 1900, but both sides use it, so the comparison holds.
        if (published.getYear() == now.getYear() && published.getMonth() == now.getMonth() && published.getDate() == now.getDate()) {
            timeOnly = true;
        }

        if (timeOnly) { // Only the time 
            // Same day shows only HH:mm; any other day, past or future, shows yyyy-MM-dd HH:mm.
            ret = timeOnlyFormat.format(dateTimeMills);
        } else {
            ret = fullDateFormat.format(dateTimeMills);
        }
        return ret;
    }
}
