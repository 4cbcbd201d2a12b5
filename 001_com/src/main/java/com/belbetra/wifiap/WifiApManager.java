package com.belbetra.wifiap;

public class WifiApManager {
}
