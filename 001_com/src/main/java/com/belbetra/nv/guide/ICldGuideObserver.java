package com.belbetra.nv.guide;

import com.belbetra.nv.datastruct.HudGuideInfo;

/**
 * 导航模块客户端类需要注册的观察者。
 */
public interface ICldGuideObserver {

    /**
     * 到达中间点
     * 
     * @param wParam
     *            中间点名称
     * */
    void onArrivePass(Object wParam);

    /**
     * 到达终点
     * 
     * @param wParam
     *            终点名称
     * */
    void onArriveDest(Object wParam);

    /** 即将到达终点 */
    void onArriveDestNear();

    /**
     * 开始导航
     * */
    void onStart();

    /** 取消导航 */
    void onCancle();

    /**
     * 偏航
     * */
    void onYaWingPlanStart();

    /**
     * 偏航算路失败
     * */
    void onYaWingPlanFail(int wParam);

    /**
     * 偏航算路成功
     * */
    void onYaWingPlanSuccess();

    /*** 超速 */
    void onOverSpeed(int wParam);

    /** 收到标识点信息 */
    void onHudUpdate(HudGuideInfo info);
}
