package com.belbetra.gson;

import java.lang.reflect.Type;

/**
 * Gson 封装：转换交给 com.google.gson.Gson
 */
public class Gson {
	private final com.google.gson.Gson mGson;

	public Gson() {
		mGson = new com.google.gson.Gson();
	}

	public String toJson(Object src) {
		return mGson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return mGson.fromJson(json, classOfT);
	}

	public <T> T fromJson(String json, Type typeOfT) {
		return mGson.fromJson(json, typeOfT);
	}
}
