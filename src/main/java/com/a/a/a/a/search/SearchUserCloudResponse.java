/*
 * Parses the users array of a JSON reply into a list of UserInfo objects, each parsed from its
 * entry's string form.
 */
package com.a.a.a.a.search;

import com.app.model.Response;
import com.app.model2.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchUserCloudResponse extends Response
{
  private ArrayList users;

  /**
   * Returns null only for text that isn't a JSON object; a missing users key, or an entry that
   * fails to parse, leaves users null while the response is still returned.
   */
  public static SearchUserCloudResponse parse(String json)
  {
    SearchUserCloudResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new SearchUserCloudResponse();
      if (object.has("users"))
      {
        JSONArray jsonArray = object.getJSONArray("users");
        ArrayList list = new ArrayList();
        int count = jsonArray.length();
        for (int j = 0; j < count; j++)
          list.add(UserInfo.parse(jsonArray.getString(j)));
        response.users = list;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return response;
  }

  public final ArrayList getUsers()
  {
    return this.users;
  }
}
