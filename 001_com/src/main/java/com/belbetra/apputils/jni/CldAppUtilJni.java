package com.belbetra.apputils.jni;

public class CldAppUtilJni {
}
