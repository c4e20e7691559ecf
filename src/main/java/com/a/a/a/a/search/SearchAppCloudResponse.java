/*
 * Parses the clouds array of a JSON reply into a plain list of strings, kept in array order.
 */
package com.a.a.a.a.search;

import com.app.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchAppCloudResponse extends Response
{
  private ArrayList clouds;

  /**
   * Returns null only when the text isn't a JSON object. A missing clouds key leaves the list
   * null, and a failing entry does too, because the list is set only after the loop.
   */
  public static SearchAppCloudResponse parse(String json)
  {
    SearchAppCloudResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new SearchAppCloudResponse();
      if (object.has("clouds"))
      {
        JSONArray jsonArray = object.getJSONArray("clouds");
        ArrayList list = new ArrayList();
        int count = jsonArray.length();
        for (int j = 0; j < count; j++)
          list.add(jsonArray.getString(j));
        response.clouds = list;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return response;
  }

  public final ArrayList getClouds()
  {
    return this.clouds;
  }
}
