/*
 * Parses an announcement body into its id, title and content, with getters for the last two.
 */
package com.app.model2;

import org.json.JSONObject;

public final class Announcement extends JsonModel
{
    private int announcementId;
    private String title;
    private String content;

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public static Announcement parse(String body)
    {
        Announcement announcement = null;
        try
        {
            // A null or malformed body throws here, before the object exists, so parse returns
            // null. A bad value in a later field instead returns the object filled up to that
            // field.
            JSONObject jobj = new JSONObject(body);
            announcement = new Announcement();
            if(jobj.has("id")) announcement.announcementId = jobj.getInt("id");
            if(jobj.has("content")) announcement.content = jobj.getString("content");
            if(jobj.has("title")) announcement.title = jobj.getString("title");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return announcement;
    }
}
