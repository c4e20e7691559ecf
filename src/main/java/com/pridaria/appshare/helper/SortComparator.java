/*
 * Orders CommentInfo objects by timestamp, newest first or oldest first depending on sortOrder; a
 * null on either side compares as equal.
 */
package com.pridaria.appshare.helper;

import com.app.model2.CommentInfo;

import java.util.Comparator;

/**
 * 评论排序
 * 
 */
public final class SortComparator implements Comparator {

    /**
     * 1 selects descending order; any other value, including the initial -1, selects ascending.
     */
    private int sortOrder = -1;

    @Override
    public final int compare(Object object1, Object object2) {
        int result = -1;
        CommentInfo c1 = (CommentInfo) object1;
        CommentInfo c2 = (CommentInfo) object2;
        if (sortOrder == 1) { // 从大到小

            if (c1 == null || c2 == null) {
                result = 0;
            } else if (c1.getTimestamp() <= c2.getTimestamp()) {
                result = c1.getTimestamp() < c2.getTimestamp() ? 1 : 0;
            }
        } else { // 从小到大
            if (c1 == null || c2 == null) {
                result = 0;
            } else if (c1.getTimestamp() > c2.getTimestamp()) {
                result = 1;
            } else if (c1.getTimestamp() >= c2.getTimestamp()) {
                result = 0;
            }
        }
        return result;
    }
}
