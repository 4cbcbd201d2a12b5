package com.belbetra.ols.search;

public class ChargePriceBean {
}
