package com.belbetra.ols.bll;

public class CldBllKMessage {
}
