/*
 * Parses a recommendation reply into a reason string, a source app and a list of related apps,
 * each app built by AppDetail.parse from a string.
 */
package com.a.a.a.a.recommend;

import com.app.model.Response;
import com.app.model2.AppDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendReasonResponse extends Response
{
  private ArrayList apps;
  private String reason;
  private AppDetail srcApp;

  /**
   * Keys are read in the order reason, src_app, apps; a failure at any point keeps what was read
   * before it and returns the response, which is null only when the text isn't a JSON object.
   */
  public static RecommendReasonResponse parse(String json)
  {
    RecommendReasonResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new RecommendReasonResponse();
      if (object.has("reason"))
        response.reason = object.getString("reason");
      if (object.has("src_app"))
        response.srcApp = AppDetail.parse(object.getString("src_app"));
      // A missing apps key leaves apps null; an error midway through the array also leaves it
      // null, because the list is assigned only after the loop ends.
      if (object.has("apps"))
      {
        JSONArray jsonArray = object.getJSONArray("apps");
        ArrayList list = new ArrayList();
        int count = jsonArray.length();
        for (int j = 0; j < count; j++)
          list.add(AppDetail.parse(jsonArray.getString(j)));
        response.apps = list;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return response;
  }

  public final ArrayList getApps()
  {
    return this.apps;
  }

  public final AppDetail getSrcApp()
  {
    return this.srcApp;
  }

  public final String getReason()
  {
    return this.reason;
  }
}
