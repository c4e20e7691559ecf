/*
 * Rebuilds a list of installed apps from the apks array of a JSON reply, parsing each entry with
 * InstalledApp.parse from its string form.
 */
package com.a.a.a.a.misc;

import com.app.model.Response;
import com.app.model2.InstalledApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CheckPackagesResponse extends Response
{
  private static String APKS_KEY = "apks";
  private ArrayList packages;

  /**
   * Unlike most parsers in this code, any failure, including one in a single array entry, sets the
   * response back to null, so callers get either the full result or nothing.
   */
  public static CheckPackagesResponse parse(String json)
  {
    CheckPackagesResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new CheckPackagesResponse();
      // Without apks, packages stays null rather than empty; an empty array gives an empty list.
      if (object.has(APKS_KEY))
      {
        JSONArray jsonArray = object.getJSONArray(APKS_KEY);
        ArrayList list = new ArrayList();
        int count = jsonArray.length();
        for (int j = 0; j < count; j++)
          list.add(InstalledApp.parse(jsonArray.getString(j)));
        response.packages = list;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public final ArrayList getPackages()
  {
    return this.packages;
  }
}
