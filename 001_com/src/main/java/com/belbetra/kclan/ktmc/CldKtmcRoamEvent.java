package com.belbetra.kclan.ktmc;

/**
 * 漫游播报事件，由路况引擎填写
 */
public class CldKtmcRoamEvent {
}
