/*
 * Collects network details through setters and writes them out as a JSON string in toJson, which
 * includes only fields that have been set to non-null values. If a put fails, the stack trace is
 * printed and toJson returns null.
 */
package com.app.model2;

import org.json.JSONObject;

public final class NetworkInfo2 extends JsonModel {
	private String ssn;
	private String si;
	private String ci;

	private String netType;// net_type 网络类型
	private String operator;// 运行商信息
	// network_type 网络制式
	private String networkType;

	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			if (netType != null)
				json.put("net_type", netType);
			// The operator value is written under the key operater, so readers of this JSON must
			// use that exact key.
			if (operator != null)
				json.put("operater", operator);
			if (networkType != null)
				json.put("network_type", networkType);
			if (ssn != null)
				json.put("ssn", ssn);
			if (si != null)
				json.put("si", si);
			if (ci != null)
				json.put("ci", ci);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	public final void setNetType(String netType) {
		this.netType = netType;
	}

	public final void setOperator(String operator) {
		this.operator = operator;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final void setSsn(String ssn) {
		this.ssn = ssn;
	}

	public final void setSi(String si) {
		this.si = si;
	}

	public final void setCi(String ci) {
		this.ci = ci;
	}

}
