/*
 * Sets up the newrecommendapp command with code 401, the same code RecommendAppRequest uses;
 * toJson returns null.
 */
package com.a.a.a.a.recommend;

import com.app.model.Request;

public final class NewRecommendAppRequest extends Request
{
  public NewRecommendAppRequest()
  {
    setCode(401);
    setCmd("newrecommendapp");
  }

  @Override
  public final String toJson()
  {
    return null;
  }
}
