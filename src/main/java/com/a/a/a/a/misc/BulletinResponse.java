/*
 * Turns a JSON reply into a response holding one announcement, which Announcement.parse builds
 * from the string stored under the bulletin key.
 */
package com.a.a.a.a.misc;

import com.app.model.Response;
import com.app.model2.Announcement;

import org.json.JSONObject;

public final class BulletinResponse extends Response
{
  private Announcement bulletin;

  /**
   * Returns null only when the text can't be read as a JSON object; if a later step throws, such
   * as Announcement.parse, the response already exists and is still returned with bulletin left
   * null.
   */
  public static BulletinResponse parse(String json)
  {
    BulletinResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new BulletinResponse();
      if (object.has("bulletin"))
        response.bulletin = Announcement.parse(object.getString("bulletin"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return response;
  }

  public final Announcement getBulletin()
  {
    return this.bulletin;
  }
}
