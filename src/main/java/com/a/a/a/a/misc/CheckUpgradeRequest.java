/*
 * Builds the checkupgrade request (code 1002) from a version code and a version name, both
 * optional.
 */
package com.a.a.a.a.misc;

import com.app.model.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpgradeRequest extends Request
{
  private String versionName;
  /**
   * Zero means unset; toJson leaves version_code out while it is 0.
   */
  private int versionCode = 0;

  public CheckUpgradeRequest()
  {
    setCode(1002);
    setCmd("checkupgrade");
  }

  public final void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }

  public final void setVersionName(String versionName)
  {
    this.versionName = versionName;
  }

  @Override
  public final String toJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      // Each field is written only when set, so with neither set the result is {}.
      if (this.versionCode != 0)
        object.put("version_code", this.versionCode);
      if (this.versionName != null)
        object.put("version_name", this.versionName);
    }
    catch (JSONException e)
    {
      // A JSONException still falls through to return whatever was added before it, never null.
      e.printStackTrace();
    }
    return object.toString();
  }
}
