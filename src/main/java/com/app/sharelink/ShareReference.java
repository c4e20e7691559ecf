/*
 * Carries a share id and a base share id and writes each to JSON only when positive, so a fresh
 * object serialises to the empty object {}.
 */
package com.app.sharelink;

import com.app.model2.JsonModel;

import org.json.JSONObject;

public final class ShareReference extends JsonModel
{
	private int shareId;
	private int baseShareId;

	public ShareReference()
	{
		shareId = 0;
		baseShareId = 0;
	}

	public final String toJson() {
		JSONObject obj = new JSONObject();
		try
		{
			if(shareId>0) obj.put("share_id", shareId);
			if(baseShareId > 0) obj.put("base_share_id", baseShareId);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Failure yields null rather than a partial body.
			return null;
		}
		return obj.toString();
	}

	public final void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public final void setBaseShareId(int baseShareId) {
		this.baseShareId = baseShareId;
	}

}
