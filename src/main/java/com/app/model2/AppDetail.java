/*
 * Models one app listing and converts it both ways between a JSON string and fields. parse reads
 * each known key only when present and leaves absent ones at their defaults. toJson writes back
 * only fields that differ from what counts as unset, so an object built by parse and then
 * serialised drops keys whose values equal those markers. appId and rating use -1 as unset,
 * versionCode and ranking use 0, strings use null, and source and the newer counters are written
 * only when positive.
 */
package com.app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppDetail extends JsonModel
{
    private String category;
    private String desc;
    private int appId;
    private String name;
    private float rating;
    private String size;
    private String version;
    /**
     * Raw list holding one String per thumb_urls entry. It is null when the key was absent, which
     * differs from an empty list.
     */
    private ArrayList thumbUrls;
    private String iconUrl;
    private String pkgName;
    private int versionCode;
    /**
     * Same shape as thumbUrls, but filled from big_thumb_urls.
     */
    private ArrayList bigThumbUrls;
    private int ranking;
    private boolean isAd;
    private String adUrl;
    private int source;
    private int support;
    private int oppose;
    private int dimensionHot;
    private int dimensionSearch;
    private int dimensionFavorite;
    private String sourceData;

    /**
     * -1 marks rating and appId as unset, so toJson skips them; a real app_id of 0 is still
     * written.
     */
    public AppDetail()
    {
        this.rating = -1;
        this.appId = -1;
        this.ranking = 0;
        isAd = false;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final String getName() {
        return name;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

    public final void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public final String getCategory() {
        return category;
    }

    public final String getDesc() {
        return desc;
    }

    public final int getAppId() {
        return appId;
    }

    public final String getSize() {
        return size;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in later toJson output.
     */
    public final ArrayList getBigThumbUrls() {
        return bigThumbUrls;
    }

    public final int getSource() {
        return source;
    }
    public final int getSupport() {
        return support;
    }

    public final int getOppose() {
        return oppose;
    }

    public final int getDimensionHot() {
        return dimensionHot;
    }

    public final int getDimensionSearch() {
        return dimensionSearch;
    }

    public final int getDimensionFavorite() {
        return dimensionFavorite;
    }

    public final String getSourceData() {
        return sourceData;
    }

    /**
     * Returns null for a null body or for one that is not a JSON object. If a later field has the
     * wrong type, the exception stops parsing there and the object comes back with only the fields
     * read before it.
     */
    public static AppDetail parse(String body)
    {
        AppDetail app = null;
        try
        {
            if(body != null)
            {
                JSONObject obj = new JSONObject(body);
                app = new AppDetail();
                if(obj.has("category")) app.category = obj.getString("category");
                if(obj.has("icon_url")) app.iconUrl = obj.getString("icon_url");
                if(obj.has("desc")) app.desc = obj.getString("desc");
                if(obj.has("app_id")) app.appId = obj.getInt("app_id");
                if(obj.has("name")) app.name = obj.getString("name");
                if(obj.has("pkg_name")) app.pkgName = obj.getString("pkg_name");
                // The JSON number is read as a double and narrowed to float, so for example 4.35
                // becomes the nearest float, about 4.3499999.
                if(obj.has("rating")) app.rating = (float)obj.getDouble("rating");
                if(obj.has("size")) app.size = obj.getString("size");
                if(obj.has("version")) app.version = obj.getString("version");
                if(obj.has("version_code")) app.versionCode = obj.getInt("version_code");
                // Each element is read as a string and kept in array order; an empty array gives
                // an empty list rather than null.
                if(obj.has("thumb_urls"))
                {
                    JSONArray arr = obj.getJSONArray("thumb_urls");
                    ArrayList list = new ArrayList();
                    int count = arr.length();
                    for(int i=0;i<count;i++)
                    {
                        list.add(arr.getString(i));
                    }
                    app.thumbUrls = list;
                }
                if(obj.has("big_thumb_urls"))
                {
                    JSONArray arr = obj.getJSONArray("big_thumb_urls");
                    ArrayList list = new ArrayList();
                    int count = arr.length();
                    for(int i=0;i<count;i++)
                    {
                        list.add(arr.getString(i));
                    }
                    app.bigThumbUrls = list;
                }

                if(obj.has("ranking")) app.ranking = obj.getInt("ranking");
                if(obj.has("is_ad")) app.isAd = obj.getBoolean("is_ad");
                if(obj.has("ad_url")) app.adUrl = obj.getString("ad_url");
                if(obj.has("source")) app.source = obj.getInt("source");
                if(obj.has("source_data")) app.sourceData = obj.getString("source_data");

                if(obj.has("support")) app.support = obj.getInt("support");
                if(obj.has("oppose")) app.oppose = obj.getInt("oppose");
                if(obj.has("dimension_hot")) app.dimensionHot = obj.getInt("dimension_hot");
                if(obj.has("dimension_search")) app.dimensionSearch = obj.getInt("dimension_search");
                if(obj.has("dimension_favorite")) app.dimensionFavorite = obj.getInt("dimension_favorite");
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return app;
    }

    public final String toJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            if(category != null) obj.put("category", category);
            if(desc != null) obj.put("desc", desc);
            if(iconUrl != null) obj.put("icon_url", iconUrl);
            if(appId != -1) obj.put("app_id", appId);
            if(name != null) obj.put("name", name);
            if(pkgName != null) obj.put("pkg_name", pkgName);
            // -1 is the unset marker from the constructor, so a parsed rating of exactly -1 is
            // also left out.
            if(rating != -1) obj.put("rating", rating);
            if(size != null) obj.put("size", size);
            if(version != null) obj.put("version", version);
            // versionCode starts at Java's default of 0, so a zero version_code read by parse is
            // never echoed back.
            if(versionCode != 0) obj.put("version_code", versionCode);
            if(thumbUrls != null)
            {
                // Entries are written by index, each list entry copied into the same slot of the
                // new array.
                JSONArray arr = new JSONArray();
                int count = thumbUrls.size();
                for(int i=0;i<count;i++)
                {
                    arr.put(i, thumbUrls.get(i));
                }
                obj.put("thumb_urls", arr);
            }
            if(bigThumbUrls != null)
            {
                JSONArray arr = new JSONArray();
                int count = bigThumbUrls.size();
                for(int i=0;i<count;i++)
                {
                    arr.put(i, bigThumbUrls.get(i));
                }
                obj.put("big_thumb_urls", arr);
            }
            // Only nonzero rankings are sent, and is_ad only when true, so false and absent look
            // the same to a reader of the output.
            if(ranking != 0) obj.put("ranking", ranking);
            if(isAd) obj.put("is_ad", isAd);
            if(adUrl != null) obj.put("ad_url", adUrl);
            // source and the five counters below are written only when greater than zero, so
            // negative values read by parse are dropped too.
            if(source > 0) obj.put("source", source);
            if(sourceData != null) obj.put("source_data", sourceData);

            if(support > 0)obj.put("support",support);
            if(oppose > 0)obj.put("oppose",oppose);
            if(dimensionHot > 0)obj.put("dimension_hot",dimensionHot);
            if(dimensionSearch > 0)obj.put("dimension_search",dimensionSearch);
            if(dimensionFavorite > 0)obj.put("dimension_favorite",dimensionFavorite);
        }
        catch (Exception e) 
        {
            // On failure toJson returns null rather than a partial object.
            e.printStackTrace();
            return null;
        }
        return obj.toString();
    }
}
