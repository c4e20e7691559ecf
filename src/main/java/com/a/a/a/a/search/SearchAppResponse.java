/*
 * Parses a paged app search reply. The more flag goes to the inherited setHasMore, and the apps
 * array becomes a list of AppDetail objects parsed from their string form.
 */
package com.a.a.a.a.search;

import com.app.model.PagedResponse;
import com.app.model2.AppDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchAppResponse extends PagedResponse
{
  private ArrayList apps;

  public static SearchAppResponse parse(String json)
  {
    SearchAppResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new SearchAppResponse();
      // more is read before apps, so a later failure in the array still keeps the flag; without
      // the key the inherited value is left unchanged.
      if (object.has("more"))
        response.setHasMore(object.getBoolean("more"));
      if (object.has("apps"))
      {
        JSONArray jsonArray = object.getJSONArray("apps");
        ArrayList list = new ArrayList();
        int count = jsonArray.length();
        for (int j = 0; j < count; j++)
          list.add(AppDetail.parse(jsonArray.getString(j)));
        // Assigned only after the loop, so a failing entry leaves apps null while the response is
        // still returned.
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
}
