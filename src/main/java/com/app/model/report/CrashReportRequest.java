/*
 * Collects crash details, namely the source, the app version and version code, the exception text,
 * and device, network and user information. It serializes them with code 1201 and command "crash".
 * Fields are set one at a time through setters, and each setter simply overwrites the previous
 * value. toJson writes only the fields that were supplied, so the server sees no keys for anything
 * unset. Nested objects contribute whatever their own toJson returns.
 */
package com.app.model.report;

import com.app.model.Request;
import com.app.model2.DeviceInfo;
import com.app.model2.NetworkInfo2;
import com.app.model2.UserInfo;

import org.json.JSONObject;

public final class CrashReportRequest extends Request
{
    private DeviceInfo device;
    private NetworkInfo2 network;
    private UserInfo user;

    private String source;
    private String version;
    private String exception;
    private int versionCode;

    /**
     * The code and command are fixed here, so every instance reports as 1201 / "crash" without the
     * caller setting them.
     */
    public CrashReportRequest() {
        super();
        setCode(1201);
        setCmd("crash");
    }

    /**
     * @param versionCode the versionCode to set
     */
    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @param device the device to set
     */
    public final void setDevice(DeviceInfo device) {
        this.device = device;
    }

    /**
     * @param network the network to set
     */
    public final void setNetwork(NetworkInfo2 network) {
        this.network = network;
    }

    /**
     * @param user the user to set
     */
    public final void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * @param source the source to set
     */
    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * @param version the version to set
     */
    public final void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param exception the exception to set
     */
    public final void setException(String exception) {
        this.exception = exception;
    }

    /**
     * Each key is added only when its field holds a value. For example, with only source "app" and
     * versionCode 12 set, the output is {"source":"app","version_code":12}.
     */
    @Override
    public final String toJson() {
        JSONObject object = new JSONObject();
        try {
            if (this.source != null) {
                object.put("source", this.source);
            }
            // The nested value is the user object's own toJson result, stored under "user". The
            // device and network entries below follow the same pattern.
            if (this.user != null) {
                object.put("user", this.user.toJson());
            }
            if (this.device != null) {
                object.put("device", this.device.toJson());
            }
            if (this.network != null) {
                object.put("network", this.network.toJson());
            }
            if (this.version != null) {
                object.put("version", this.version);
            }
            // Zero and negative version codes are treated as unset, so a version code of 0 never
            // reaches the JSON.
            if (this.versionCode > 0) {
                object.put("version_code", this.versionCode);
            }
            if (this.exception != null) {
                object.put("exception", this.exception);
            }

        } catch (Exception e) {
            // Any failure while building the object, including one thrown by a nested toJson,
            // makes the whole serialization return null rather than a partial document.
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }
}
