/*
 * Reads upgrade details from a JSON reply: a download URL, a description, a version string and an
 * integer upgrade id. Each key is optional; a missing one leaves its field null, or 0 for the id.
 */
package com.a.a.a.a.misc;

import com.app.model.Response;

import org.json.JSONObject;

public final class UpgradeResponse extends Response
{
  private String apkUrl;
  private String desc;
  private String version;
  private int upgradeId;

  /**
   * Fields are read in the order apk_url, desc, version, upgrade_id; if one throws, the response
   * is still returned with that field and those after it unset. Null comes back only when the text
   * isn't a JSON object.
   */
  public static UpgradeResponse parse(String json)
  {
    UpgradeResponse response = null;
    try
    {
      JSONObject object = new JSONObject(json);
      response = new UpgradeResponse();
      if (object.has("apk_url"))
        response.apkUrl = object.getString("apk_url");
      if (object.has("desc"))
        response.desc = object.getString("desc");
      if (object.has("version"))
        response.version = object.getString("version");
      if (object.has("upgrade_id"))
        response.upgradeId = object.getInt("upgrade_id");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return response;
  }

  public final String getApkUrl()
  {
    return this.apkUrl;
  }

  public final String getDesc()
  {
    return this.desc;
  }

  public final String getVersion()
  {
    return this.version;
  }

  public final int getUpgradeId()
  {
    return this.upgradeId;
  }
}
