/*
 * Sets up the searchappcloud command with code 803; toJson builds nothing and returns null.
 */
package com.a.a.a.a.search;

import com.app.model.Request;

public final class SearchAppCloudRequest extends Request
{
  public SearchAppCloudRequest()
  {
    setCode(803);
    setCmd("searchappcloud");
  }

  @Override
  public final String toJson()
  {
    return null;
  }
}
