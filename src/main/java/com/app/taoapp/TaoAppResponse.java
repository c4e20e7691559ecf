/*
 * Parses a taoapp reply into one source app and a list of apps, each element handed to
 * AppDetail.parse as a string.
 */
package com.app.taoapp;

import com.app.model.Response;
import com.app.model2.AppDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaoAppResponse extends Response
{
    private AppDetail srcApp;
    private ArrayList apps;

    public static TaoAppResponse parse(String body)
    {
        TaoAppResponse res = null;
        try
        {
            // A null or malformed body throws here, and parse returns null.
            JSONObject obj = new JSONObject(body);
            res = new TaoAppResponse();
            if(obj.has("src_app")) res.srcApp = AppDetail.parse(obj.getString("src_app"));
            if(obj.has("apps"))
            {
                JSONArray arr = obj.getJSONArray("apps");
                // The list is attached only after the loop, so a failure on any element leaves
                // apps null while srcApp may already be set. Elements that AppDetail.parse could
                // not read are stored as null.
                ArrayList list = new ArrayList();
                int count = arr.length();
                for(int i=0;i<count;i++)
                {
                    list.add(AppDetail.parse(arr.getString(i)));
                }
                res.apps = list;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public final ArrayList getApps() {
        return apps;
    }

    public final AppDetail getSrcApp() {
        return srcApp;
    }
}
