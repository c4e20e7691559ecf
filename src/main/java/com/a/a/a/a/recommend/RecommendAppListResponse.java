/*
 * Parses the recommends array of a JSON reply into a list of RecommendedApp objects, each built
 * from its entry's string form.
 */
package com.a.a.a.a.recommend;

import com.app.model.Response;
import com.app.model2.RecommendedApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendAppListResponse extends Response
{
  private ArrayList recommends;

  /**
   * A null input returns null without any parsing; every failure also returns null, since result
   * is set only at the end of the try block.
   */
  public static RecommendAppListResponse parse(String json)
  {
    RecommendAppListResponse result = null;
    if (json != null)
    {
      try
      {
        JSONObject object = new JSONObject(json);
        RecommendAppListResponse response = new RecommendAppListResponse();
        // A missing recommends key leaves the list null while still returning a response; an empty
        // array gives an empty list.
        if (object.has("recommends"))
        {
          JSONArray jsonArray = object.getJSONArray("recommends");
          ArrayList list = new ArrayList();
          int count = jsonArray.length();
          for (int j = 0; j < count; j++)
            list.add(RecommendedApp.parse(jsonArray.getString(j)));
          response.recommends = list;
        }
        // only a fully parsed response is handed out
        result = response;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return result;
  }

  public final ArrayList getRecommends()
  {
    return this.recommends;
  }
}
