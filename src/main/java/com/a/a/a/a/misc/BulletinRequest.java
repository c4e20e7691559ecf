/*
 * Sets up the bulletin command with code 1004; its toJson builds no JSON and returns null.
 */
package com.a.a.a.a.misc;

import com.app.model.Request;

public final class BulletinRequest extends Request
{
  public BulletinRequest()
  {
    setCode(1004);
    setCmd("bulletin");
  }

  @Override
  public final String toJson()
  {
    return null;
  }
}
