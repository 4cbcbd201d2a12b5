/*
 * Lazily created singleton that forwards event-description and update-mode queries to a listener
 * supplied through init. When no listener has been set, each query logs an error and returns a
 * fixed default, so init must run before these answers mean anything.
 */
package com.belbetra.nv.kclan;

import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;

/**
 * 支持与KU 联动的结构，如果调用底层接口 需要在使用前先设置listen
 */
public class CldKNvClanBase {
    private ICldKNvClanBaseListener listener;

    private CldKNvClanBase() {
    }

    private static CldKNvClanBase cldKNvClanBase;

    public static CldKNvClanBase getInstance() {
        if (cldKNvClanBase == null) {
            cldKNvClanBase = new CldKNvClanBase();
        }
        return cldKNvClanBase;
    }

    /**
     * Only the first listener is kept and later calls are ignored; passing null leaves the field
     * unset, so a later call can still install one.
     */
    public void init(CldKNvClanBase.ICldKNvClanBaseListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void unInit() {
    }

    private ICldKNvClanHelper helper;

    public void setCldKNvClanHelper(ICldKNvClanHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns an empty string when no listener is set.
     */
    public String getRcDescByEvent(CldEventInfo wEventInfo, int eventShowType) {
        String clanRcDesc;
        if (listener != null) {
            clanRcDesc = listener.getRcDescByEvent(wEventInfo, eventShowType);
        } else {
            clanRcDesc = "";
            CldLog.e("Kclan", "CldKNvBase mListener has not set!");
        }
        return clanRcDesc;
    }

    /**
     * Defaults to true without a listener, so the periodic task in CldKNvUser treats KClan
     * fetching as enabled.
     */
    public boolean isKClanUpdateMode() {
        boolean mode = true;
        if (listener != null) {
            mode = listener.isKClanUpdateMode();
        } else {
            CldLog.e("Kclan", "CldKNvBase mListener has not set!");
        }
        return mode;
    }

    /**
     * Also defaults to true, which steers CldKNvUser's task into its route-refresh branch instead
     * of the plain view refresh.
     */
    public boolean isKClanRouteUpdateMode() {
        boolean mode = true;
        if (listener != null) {
            mode = listener.isKClanRouteUpdateMode();
        } else {
            CldLog.e("Kclan", "CldKNvBase mListener has not set!");
        }
        return mode;
    }

    /**
     * Falls back to 2 icons when no listener is set.
     */
    public int getTMCIconNums() {
        int nums = 2;
        if (listener != null) {
            nums = listener.getTMCIconNums();
        } else {
            CldLog.e("Kclan", "CldKNvBase mListener has not set!");
        }
        return nums;
    }

    public interface ICldKNvClanBaseListener {
        String getRcDescByEvent(CldEventInfo wEventInfo, int eventShowType);
        /**
         * 是否拉取KClan 的事件数据 true是 false 否
         */
        boolean isKClanUpdateMode();
        boolean isKClanRouteUpdateMode();
        int getTMCIconNums();
    }
}
