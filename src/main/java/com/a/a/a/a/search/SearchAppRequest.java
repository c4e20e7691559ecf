/*
 * Builds the paged searchapp request (code 801) from a search key, an app id and the inherited
 * direction and count, leaving out every value still at its default.
 */
package com.a.a.a.a.search;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class SearchAppRequest extends PagedRequest
{
  private int appId = 0;
  private String key;

  public SearchAppRequest()
  {
    setCode(801);
    setCmd("searchapp");
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  public final void setAppId(int appId)
  {
    this.appId = appId;
  }

  @Override
  public final String toJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      // default paging values are left out
      if (this.direction != 1)
        object.put("direction", getDirection());
      // For example, count 20 puts "count":20 in the JSON, while the default 10 is left out.
      if (this.count != 10)
        object.put("count", getCount());
      // An app id of 0 counts as unset and is omitted; a null key is omitted as well.
      if (this.appId != 0)
        object.put("app_id", this.appId);
      if (this.key != null)
        object.put("key", this.key);
    }
    catch (Exception e)
    {
      // An exception still returns the fields added before it.
      e.printStackTrace();
    }
    return object.toString();
  }
}
