/*
 * Parses a topuser reply into a raw list of user models, each built by UserInfo.parse from one
 * element of the users array read as a string.
 */
package com.app.topuser;

import com.app.model.Response;
import com.app.model2.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopUserResponse extends Response
{
    private ArrayList users;

    public static TopUserResponse parse(String body)
    {
        TopUserResponse res = null;
        try
        {
            // A null body returns null without parsing.
            if(body != null)
            {
                JSONObject jobj = new JSONObject(body);
                TopUserResponse parsed = new TopUserResponse();
                if(jobj.has("users"))
                {
                    JSONArray arr = jobj.getJSONArray("users");
                    ArrayList list = new ArrayList();
                    int count = arr.length();
                    for(int i=0;i<count;i++)
                    {
                        list.add(UserInfo.parse(arr.getString(i)));
                    }
                    parsed.users = list;
                }
                // res is set only after the whole array is read, so a JSONException on any element
                // makes parse return null rather than a partial list. A reply without users gives
                // a response whose list is null.
                res = parsed;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public final ArrayList getUsers()
    {
        return this.users;
    }
}
