/*
 * Serializes a list of installed apps for the checkpackages command (code 1001) into a JSON object
 * whose apks array holds each app's own toJson output, in list order.
 */
package com.a.a.a.a.misc;

import com.app.model.Request;
import com.app.model2.InstalledApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CheckPackagesRequest extends Request
{
  private static String APKS_KEY = "apks";
  /**
   * Raw list; each element must be an InstalledApp, or the cast in toJson throws.
   */
  private ArrayList packages;

  public CheckPackagesRequest()
  {
    setCode(1001);
    setCmd("checkpackages");
  }

  public final void setPackages(ArrayList packages)
  {
    this.packages = packages;
  }

  @Override
  public final String toJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      // A null or empty list leaves out the apks key, so the result is {}.
      if ((this.packages != null) && (this.packages.size() > 0))
      {
        JSONArray jsonArray = new JSONArray();
        int count = this.packages.size();
        for (int j = 0; j < count; j++)
          jsonArray.put(j, ((InstalledApp)this.packages.get(j)).toJson());
        object.put(APKS_KEY, jsonArray);
      }
      return object.toString();
    }
    catch (Exception e)
    {
      // Any exception, for example an element of another type, makes the method return null
      // instead of partial JSON.
      e.printStackTrace();
    }
    return null;
  }
}
