package com.belbetra.ols.tools;

public class CldOlsNetUtils {
}
