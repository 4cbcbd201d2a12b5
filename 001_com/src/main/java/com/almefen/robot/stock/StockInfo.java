/*
 * Holds one stock quote as plain public fields: code and short name, several prices, change rate
 * and amount, trading volume as text, a short text summary, and a trend chart given both as an
 * address and as a Bitmap.
 */
package com.almefen.robot.stock;

import android.graphics.Bitmap;

/**
 * Callers fill and read the fields directly. errorCode is the only package-private field, so only
 * classes in this package can reach it.
 */
public class StockInfo {
    /**
     * 股票代码
     */
    public String mCode;

    /**
     * 股票简称
     */
    public String mName;

    /**
     * 走势图地址
     */
    public String mChartImgUrl;
    /**
     * 走势图
     */
    public Bitmap mChartImg;

    /**
     * 错误代码
     */
    int errorCode;

    /**
     * 简要文本
     */
    public String mSimpleText;

    /**
     * 最高价
     */
    public double mHighestPrice;

    /**
     * 最低价
     */
    public double mLowestPrice;

    /**
     * 当前价
     */
    public double mCurrentPrice;

    /**
     * 涨跌幅
     */
    public double mChangeRate;

    /**
     * 涨跌数
     */
    public double mChangeAmount;

    /**
     * 今开盘
     */
    public double mTodayOpeningPrice;

    /**
     * 昨日收盘价
     */
    public double mYesterdayClosingPrice;

    /**
     * 成交量
     */
    public String mtradingVolume;
}
