/*
 * Builds the request body for the login command: callers fill fields through the setters, then
 * toJson turns them into a JSON string. The constructor tags the request with code 202 and command
 * login through the inherited setters. Any field left null or not positive is left out of the
 * output.
 */
package com.app.login;

import com.app.model.Request;
import com.app.model2.DeviceInfo;
import com.app.model2.NetworkInfo2;
import com.app.model2.UserInfo;

import org.json.JSONObject;

public class LoginRequest extends Request
{
	private int type;
	private String security;
	private DeviceInfo device;
    private NetworkInfo2 network;
	private UserInfo user;
    private String version;
    private int versionCode;
    private String source;

	public LoginRequest() {
        super.setCode(202);
		super.setCmd("login");
	}

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setDevice(DeviceInfo device) {
		this.device = device;
	}

	public final void setNetwork(NetworkInfo2 network) {
		this.network = network;
	}

	public final void setUser(UserInfo user) {
		this.user = user;
	}

	public final void setType(int type) {
		this.type = type;
	}

    public final void setSource(String source) {
        this.source = source;
    }

	public final void setSecurity(String security) {
		this.security = security;
	}

    public final void setVersion(String version) {
        this.version = version;
    }

	@Override
	public final String toJson() {
		JSONObject obj = new JSONObject();
		try
		{
            if(source != null) obj.put("source",source);

			// The nested models are stored as the strings their own toJson returns. In the output,
			// user, device and network therefore hold JSON text as string values, not nested
			// objects.
			if(user != null) obj.put("user",user.toJson());
            if(device != null) obj.put("device",device.toJson());
            if(network != null) obj.put("network",network.toJson());
            if(security != null) obj.put("security",security);
            if(version != null) obj.put("version",version);
            if(versionCode > 0) obj.put("version_code",versionCode);
            if(type > 0) obj.put("type",type);
		}
		catch (Exception e) {
			// Any failure while filling the object yields null instead of a partial body.
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}
}
