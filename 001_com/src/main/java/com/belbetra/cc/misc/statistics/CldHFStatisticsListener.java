/*
 * Writes each analytics and click record to the app log, at warning level when its cost time is
 * above 500 and at debug level otherwise, so slow events stand out.
 */
package com.belbetra.cc.misc.statistics;

import cnv.hf.widgets.HFAnalyticsClickStorage;
import cnv.hf.widgets.HFAnalyticsListener;
import cnv.hf.widgets.HFAnalyticsStorage;

import com.belbetra.log.CldLog;

public class CldHFStatisticsListener implements HFAnalyticsListener {

    @Override
    public void onGetAnalyticsMsg(HFAnalyticsStorage analyticsStorage) {
        if (analyticsStorage.getCostTime()>500){
            CldLog.w(analyticsStorage.toString());
        } else{
            CldLog.d(analyticsStorage.toString());
        }
    }

    @Override
    public void onGetClickMsg(HFAnalyticsClickStorage analyticClickStorage) {
        if (analyticClickStorage.getCostTime()>500){
            CldLog.w(analyticClickStorage.toString());
        } else{
            CldLog.d(analyticClickStorage.toString());
        }            
    }

}
