package com.belbetra.cc.driveact.model;

import com.belbetra.cc.common.driverecord.DriveData;

/**
 * 驾驶行为需要的数据
 */
public class DriveActModelData extends DriveData implements Cloneable {
}
