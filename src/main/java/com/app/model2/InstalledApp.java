/*
 * Models one app found on the device, which parse reads from a JSON string and toJson writes back.
 * parse returns null on any failure. toJson skips fields still at their defaults: appId when not
 * positive, strings when null, versionCode when 0 and system when false.
 */
package com.app.model2;

import org.json.JSONObject;

public final class InstalledApp extends JsonModel
{
    private int appId;
    private String name;
    private String pkgName;
    private String version;
    private int versionCode;
    private boolean system;

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * One-way switch: within this class, only parse can leave system false once it has been read.
     */
    public final void markSystem() {
        system = true;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final int getAppId() {
        return appId;
    }

    public static InstalledApp parse(String body)
    {
        InstalledApp app = null;
        try
        {
            JSONObject obj = new JSONObject(body);
            app = new InstalledApp();

            if(obj.has("app_id")) app.appId = obj.getInt("app_id");
            if(obj.has("name")) app.name = obj.getString("name");
            if(obj.has("pkg_name")) app.pkgName = obj.getString("pkg_name");
            if(obj.has("version")) app.version = obj.getString("version");
            if(obj.has("version_code")) app.versionCode = obj.getInt("version_code");
            if(obj.has("system")) app.system = obj.getBoolean("system");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, even on the last field, discards the partly filled object, so callers
            // get either a full parse or null.
            app = null;
        }

        return app;
    }

    public final String toJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            // appId must be positive to be sent, so a parsed app_id of 0 or below is dropped,
            // while versionCode skips only exactly 0.
            if(appId > 0) obj.put("app_id",appId);
            if(name != null) obj.put("name",name);
            if(pkgName != null) obj.put("pkg_name",pkgName);
            if(version != null) obj.put("version",version);
            if(versionCode != 0) obj.put("version_code",versionCode);
            if(system) obj.put("system",system);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return obj.toString();
    }
}
