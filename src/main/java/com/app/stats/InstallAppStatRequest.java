/*
 * Builds the body of the install statistics request (code 1101) from a market id, package name,
 * source and source data, each omitted while unset.
 */
package com.app.stats;

import com.app.model.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallAppStatRequest extends Request
{
    private int marketId;
    private String packageName;
    private int source;
    private String sourceData;

    public InstallAppStatRequest()
    {
        // -1 marks the market id as unset. toJson sends any value from 0 up, so market_id 0 counts
        // as a real value here.
        this.marketId = -1;
        setCode(1101);
        setCmd("statisticsinstallapp");
    }

    public final void setMarketId(int marketId)
    {
        this.marketId = marketId;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public final String toJson()
    {
        JSONObject jobj = new JSONObject();
        try
        {
            if(marketId >= 0) jobj.put("market_id",marketId);
            if(packageName != null) jobj.put("package_name",packageName);
            if(source > 0) jobj.put("source",source);
            if(sourceData != null) jobj.put("source_data",sourceData);
        }
        catch (JSONException e) {
            // Only JSONException is caught, and on it the method returns null instead of a partial
            // body.
            e.printStackTrace();
            return null;
        }
        return jobj.toString();
    }
}
