package com.belbetra.ols.dal;

public class CldDalKUpdate {
}
