package com.belbetra.typecode;

public class CldTypeCode {
}
