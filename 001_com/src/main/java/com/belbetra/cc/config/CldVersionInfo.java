package com.belbetra.cc.config;

//记录各种功能的版本信息
public class CldVersionInfo {

    //标准代码迭代版本号
    public final static String STD_CODE_VERSION = "1.5";
}
