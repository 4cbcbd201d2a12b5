package com.belbetra.ols.sap.parse;

public class CldKBaseParse {
}
