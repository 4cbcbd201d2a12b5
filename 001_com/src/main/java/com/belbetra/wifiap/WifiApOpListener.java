package com.belbetra.wifiap;

public interface WifiApOpListener {
}
