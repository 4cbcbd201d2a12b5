package com.belbetra.ols.sap;

public class CldSapKWeather {
}
