/*
 * Builds a paged request body that adds a share id and a client type to the paging values from
 * PagedRequest.
 */
package com.app.share;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class ShareHallRequest extends PagedRequest
{
	private int shareId;
	private int clientType;

	public ShareHallRequest()
	{
		this.shareId = 0;
		this.clientType = 0;
		super.setCode(301);
		super.setCmd("sharehall");
	}

	public final void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public final void setClientType(int clientType) {
		this.clientType = clientType;
	}

	@Override
	public final String toJson() {
		JSONObject obj = new JSONObject();
		try
		{
			// direction 1 and count 10 are not written, so only other values appear. The anchor
			// goes out under the key type and is skipped only when negative, so 0 is sent.
			if(super.getDirection() != 1) obj.put("direction", super.getDirection());
			if(super.getCount() != 10) obj.put("count", super.getCount());
			if(shareId != 0) obj.put("share_id", this.shareId);
			if(super.getAnchor() >=0) obj.put("type", super.getAnchor());
			if(clientType != 0) obj.put("cty", this.clientType);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
