package com.belbetra.ols.tools;

public class CldErrUtil {
}
