/*
 * Parses a reply carrying private and system message counts plus an interval, and can write those
 * fields back to JSON under the same keys. toJson drops zero or negative counts and a zero
 * interval, so a round trip keeps only positive counts and a non-zero interval.
 */
package com.a.a.a.a.misc;

import com.app.model.Response;

import org.json.JSONObject;

public final class NewMessageCountResponse extends Response
{
  private static String PRIVATE_KEY = "private";
  private static String SYSTEM_KEY = "system";
  /**
   * Both counts stay 0 when their key is absent.
   */
  private int privateCount = 0;
  private int systemCount = 0;
  private int interval = 0;

  /**
   * Returns null only if the text isn't a JSON object; a bad value later, such as a non-integer
   * private, stops parsing there and returns the fields read so far in the order interval,
   * private, system.
   */
  public static NewMessageCountResponse parse(String json)
  {
    NewMessageCountResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new NewMessageCountResponse();
      if (object.has("interval"))
      {
        int interval = object.getInt("interval");
        // a negative interval counts as none
        if (interval < 0)
          response.interval = 0;
        else
          response.interval = interval;
      }
      // Counts are stored as given with no clamp; a negative count is kept here but toJson leaves
      // it out.
      if (object.has(PRIVATE_KEY))
        response.privateCount = object.getInt(PRIVATE_KEY);
      if (object.has(SYSTEM_KEY))
        response.systemCount = object.getInt(SYSTEM_KEY);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return response;
  }

  public final int getInterval()
  {
    return this.interval;
  }

  public final String toJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      if (this.interval != 0)
        object.put("interval", this.interval);
      // Only positive counts are written, e.g. interval 0, private 3 and system 0 gives
      // {"private":3}.
      if (this.privateCount > 0)
        object.put(PRIVATE_KEY, this.privateCount);
      if (this.systemCount > 0)
        object.put(SYSTEM_KEY, this.systemCount);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return object.toString();
  }

  public final int getPrivateCount()
  {
    return this.privateCount;
  }

  public final int getSystemCount()
  {
    return this.systemCount;
  }
}
