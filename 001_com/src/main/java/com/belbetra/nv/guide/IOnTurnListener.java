/*
 * Receives CldTurn's turn alerts: onTurn within the notify distance, and onTurnEnd when a new
 * point is beyond it.
 */
package com.belbetra.nv.guide;

import hmi.packages.HPGuidanceAPI;

/**
 * 转弯提醒监听
 */
public interface IOnTurnListener{
    public void onTurn(HPGuidanceAPI.HPGDPinInfo pinInfo);
    public void onTurnEnd();
}
