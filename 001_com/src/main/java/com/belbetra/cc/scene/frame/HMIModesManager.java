package com.belbetra.cc.scene.frame;

import cnv.hf.widgets.HFModesManager;

/**
 * 模式窗口管理类<br>
 */
public class HMIModesManager extends HFModesManager {
}
