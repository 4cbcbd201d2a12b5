package com.belbetra.ols.module.rti;

public class CldKRtiAPI {
}
