package com.belbetra.ols.search;

public class OilPriceBean {
}
