/*
 * Holds constant arrays of resource attribute ids, one array per custom view style. Java arrays
 * stay mutable despite final, so any caller that writes into one changes it for every other user.
 */
package com.pridaria.appshare;

public final class AppStyleables {

  public static final int[] CIRCLE_FLOW_INDICATOR_ATTRS = new int[] {
    0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
    0x7f010008, 0x7f010009
  };

  public static final int[] MEDAL_VIEW_ATTRS = new int[] {
    0x7f010017, 0x7f010018, 0x7f010019
  };

  public static final int[] PROGRESS_VIEW_ATTRS = new int[] {
    0x7f010015, 0x7f010016
  };

  public static final int[] VIEW_FLOW_ATTRS = new int[] {
    0x7f010014
  };

  public static final int[] PROGRESS_ATTRS = new int[] {
    0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
    0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
  };

  public static final int[] SHADOW_ATTRS = new int[] {
    0x7f010000, 0x7f010001
  };
}
