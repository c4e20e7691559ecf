/*
 * Builds the body of the topuser request. It always carries action_id equal to the request code,
 * and tops_id only when nonzero.
 */
package com.app.topuser;

import com.app.model.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopUserRequest extends Request
{
    private int topsId;

    public TopUserRequest()
    {
        this.topsId = 0;
        setCode(1301);
        setCmd("topuser");
    }

    public final void setTopsId(int topsId)
    {
        this.topsId = topsId;
    }

    @Override
    public final String toJson()
    {
        JSONObject jobj = new JSONObject();
        try
        {
            // action_id is written on every call, even when tops_id is absent.
            jobj.put("action_id",getCode());
            if(this.topsId != 0) jobj.put("tops_id",this.topsId);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jobj.toString();
    }
}
