package com.belbetra.ols.api;

public class CldKServiceAPI {
}
