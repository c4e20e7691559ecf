/*
 * Builds the newmessagecount request (code 1003) around one interval value that is kept at zero or
 * above.
 */
package com.a.a.a.a.misc;

import com.app.model.Request;

import org.json.JSONObject;

public final class NewMessageCountRequest extends Request
{
  private int interval = 0;

  public NewMessageCountRequest()
  {
    setCode(1003);
    setCmd("newmessagecount");
  }

  public final int getInterval()
  {
    return this.interval;
  }

  public final void setInterval(int interval)
  {
    // Negative values are stored as 0, e.g. setInterval(-5) leaves interval at 0.
    if (interval < 0)
    {
      this.interval = 0;
      return;
    }
    this.interval = interval;
  }

  @Override
  public final String toJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      // An interval of 0 is left out of the JSON, giving {}.
      if (this.interval != 0)
        object.put("interval", this.interval);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return object.toString();
  }
}
