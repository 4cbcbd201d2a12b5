package com.belbetra.ols.module.kfriend.bean;

public class CldDriveActInfo {
}
