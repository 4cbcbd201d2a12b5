package com.belbetra.ols.bll;

public class CldBllKLogo {
}
