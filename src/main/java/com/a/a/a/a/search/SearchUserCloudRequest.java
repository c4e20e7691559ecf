/*
 * Sets up the searchusercloud command with code 804; toJson returns null and builds no JSON.
 */
package com.a.a.a.a.search;

import com.app.model.Request;

public final class SearchUserCloudRequest extends Request
{
  public SearchUserCloudRequest()
  {
    setCode(804);
    setCmd("searchusercloud");
  }

  @Override
  public final String toJson()
  {
    return null;
  }
}
