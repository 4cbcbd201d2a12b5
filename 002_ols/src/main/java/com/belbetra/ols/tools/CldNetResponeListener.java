package com.belbetra.ols.tools;

public class CldNetResponeListener {
}
