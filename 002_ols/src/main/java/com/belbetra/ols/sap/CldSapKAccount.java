package com.belbetra.ols.sap;

public class CldSapKAccount {
}
