package com.belbetra.ols.sap;

public class CldSapKConfig {
}
