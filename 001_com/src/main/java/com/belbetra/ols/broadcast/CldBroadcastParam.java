package com.belbetra.ols.broadcast;

public class CldBroadcastParam {
}
