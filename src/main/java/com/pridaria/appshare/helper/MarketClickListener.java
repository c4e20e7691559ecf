/*
 * Click handler that marks an app item's source as 7 and reports an install statistic for market
 * id 7 through the shared MarketLauncher, which attaches it to its download dialog.
 */
package com.pridaria.appshare.helper;

import android.view.View;

import com.app.model2.AppDetail;

/**
 * 应用市场点击响应
 * 
 * 
 */
final class MarketClickListener implements View.OnClickListener {

    final MarketLauncher marketLauncher;
    private final AppDetail item;

    /**
     * 构造函数
     * 
     * @param item
     */
    MarketClickListener(MarketLauncher marketLauncher, AppDetail item) {
        this.marketLauncher = marketLauncher;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {

        // The source is set before reporting because the report task reads it from the item.
        item.setSource(7);
        marketLauncher.reportStatisticsAsync(7, item);
    }

}
