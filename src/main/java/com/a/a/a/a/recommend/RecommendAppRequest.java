/*
 * Builds the recommendapp request with code 401, writing an optional package name and app id into
 * a JSON object.
 */
package com.a.a.a.a.recommend;

import com.app.model.Request;

import org.json.JSONObject;

public final class RecommendAppRequest extends Request
{
  private int appId = 0;
  private String pkgName;

  public RecommendAppRequest()
  {
    setCode(401);
    setCmd("recommendapp");
  }

  @Override
  public final String toJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      if (this.pkgName != null)
        object.put("pkg_name", this.pkgName);
      // The id is written only when positive; 0 or a negative id is left out, and with no package
      // name either the JSON is {}.
      if (this.appId > 0)
        object.put("app_id", this.appId);
      return object.toString();
    }
    catch (Exception e)
    {
      // On an exception the method returns null rather than partial JSON.
      e.printStackTrace();
    }
    return null;
  }
}
