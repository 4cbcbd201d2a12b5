/*
 * Implements the module life cycle over the CldEngine singleton. init configures the environment
 * and the online base from the param before starting the engine. unInit, loadData and
 * loadDefaultData pass straight to the engine.
 */
package com.belbetra.nv.frame;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.base.CldOlsBase;

/**
 * The base navigation module: sets up the base environment and the online services' base
 * parameters, then starts the engine. The engine reports its progress to the param's listener.
 */
public class CldNvBaseManager extends CldBaseModel {

    private CldNvBaseInitParam mParam;

    @Override
    public int init(Object param) {
        // A second init after success returns 0 without touching the engine again.
        if (bInit) {
            return 0;
        }
        // Also rejects null, since instanceof is false for it.
        if (!(param instanceof CldNvBaseInitParam)) {
            return -1;
        }
        mParam = (CldNvBaseInitParam) param;
        CldNvBaseEnv.setAppContext(mParam.context);
        CldNvBaseEnv.saveNaviOnePath(mParam.naviPath);

        CldOlsBase.CldOlsBaseParam olsParam = new CldOlsBase.CldOlsBaseParam();
        olsParam.isTestVersion = CldNaviUtil.isOlsTestVer();
        olsParam.appid = mParam.appid;
        olsParam.apptype = mParam.apptype;
        olsParam.bussinessid = mParam.bussinessid;
        olsParam.cid = mParam.cid;
        // A null naviPath leaves olsParam.appPath at its own default.
        if (mParam.naviPath != null) {
            olsParam.appPath = mParam.naviPath;
        }
        CldOlsBase.getInstance().initBaseEnv(olsParam);

        int ret = CldEngine.getInstance().init(mParam.listener);
        // bInit is set only on 0, so a failed init can be retried.
        bInit = (ret == 0);
        return ret;
    }

    @Override
    public int unInit() {
        int ret = CldEngine.getInstance().unInit();
        // Cleared whatever the engine returns.
        bInit = false;
        return ret;
    }

    @Override
    public Object getParams() {
        return mParam;
    }

    @Override
    public int setParams(Object params) {
        // Only replaces the stored param; it does not re-run init, and a later init overwrites it
        // with its own argument.
        if (params instanceof CldNvBaseInitParam) {
            mParam = (CldNvBaseInitParam) params;
            return 0;
        }
        return -1;
    }

    @Override
    public int loadData() {
        return CldEngine.getInstance().loadData();
    }

    @Override
    public int loadDefaultData() {
        return CldEngine.getInstance().loadDefaultData();
    }
}
