/*
 * Parses a paged user search reply. The more flag goes to the inherited setHasMore, and the users
 * array becomes a list of UserInfo objects parsed from their string form.
 */
package com.a.a.a.a.search;

import com.app.model.PagedResponse;
import com.app.model2.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchUserResponse extends PagedResponse
{
  private ArrayList users;

  public static SearchUserResponse parse(String json)
  {
    SearchUserResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new SearchUserResponse();
      // more is read before users, so a failure in the array still keeps the flag; without the key
      // the inherited value stays.
      if (object.has("more"))
        response.setHasMore(object.getBoolean("more"));
      if (object.has("users"))
      {
        JSONArray jsonArray = object.getJSONArray("users");
        ArrayList list = new ArrayList();
        int count = jsonArray.length();
        for (int j = 0; j < count; j++)
          list.add(UserInfo.parse(jsonArray.getString(j)));
        // Set only once the whole array has parsed; a missing key or a bad entry leaves users
        // null.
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
