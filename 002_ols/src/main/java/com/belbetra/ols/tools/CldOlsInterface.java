package com.belbetra.ols.tools;

public class CldOlsInterface {
}
