/*
 * Runnable that sends one install statistic for an app and a market index; MarketLauncher starts
 * it on a fresh thread. It copies the package name, source and source data from the item into an
 * InstallAppStatRequest, merges that into request parameters built by the launcher's AppContext,
 * and posts the result.
 */
package com.pridaria.appshare.helper;

import com.app.model2.AppDetail;
import com.app.model.DataRequest;
import com.app.stats.InstallAppStatRequest;
import com.pridaria.appshare.net.HttpRequests;

/**
 * 发送统计数据任务
 * 
 */
final class StatisticsReportTask implements Runnable {
    final MarketLauncher marketLauncher;
    private final AppDetail item;
    private final int marketIndex;

    /**
     * 构造函数
     * 
     * @param marketLauncher
     * @param item
     * @param marketIndex
     */
    StatisticsReportTask(MarketLauncher marketLauncher, AppDetail item, int marketIndex) {
        super();
        this.marketLauncher = marketLauncher;
        this.item = item;
        this.marketIndex = marketIndex;
    }

    @Override
    public final void run() {
        // A null item sends nothing.
        if (item == null) {
            return;
        }
       // 安装计数 市场id,pkgName,source,source_data

        InstallAppStatRequest request = new InstallAppStatRequest();
        request.setMarketId(marketIndex);
        request.setPackageName(item.getPkgName());
        request.setSource(item.getSource());
        request.setSourceData(item.getSourceData());

        // Common parameters come from AppContext first, then the statistic fields are copied on
        // top of them.
        DataRequest dataRequest = marketLauncher.manager.createRequestParams();
        dataRequest.copyFrom(request);
        // The post runs on this worker thread; its result is not checked here.
        HttpRequests.postRequest(dataRequest);
    }


}
