/*
 * Builds the paged searchuser request (code 802) from a search key, a user id and the inherited
 * direction and count, in the same way as the app search request.
 */
package com.a.a.a.a.search;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class SearchUserRequest extends PagedRequest
{
  private String key;
  private int userId = 0;

  public SearchUserRequest()
  {
    setCode(802);
    setCmd("searchuser");
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  public final void setUserId(int userId)
  {
    this.userId = userId;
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
      // With direction 1, count 10 and user id 0, only the key is written, so a request holding
      // just a key yields a one-field object.
      if (this.count != 10)
        object.put("count", getCount());
      // A user id of 0 counts as unset and is omitted.
      if (this.userId != 0)
        object.put("user_id", this.userId);
      if (this.key != null)
        object.put("key", this.key);
    }
    catch (Exception e)
    {
      // An exception still returns whatever fields were added before it.
      e.printStackTrace();
    }
    return object.toString();
  }
}
