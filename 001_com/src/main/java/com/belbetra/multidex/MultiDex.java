package com.belbetra.multidex;

public class MultiDex {
}
