package com.belbetra.gson.stream;

import java.io.Writer;

/**
 * JSON 流式写出：由 com.google.gson.stream.JsonWriter 完成
 */
public class JsonWriter extends com.google.gson.stream.JsonWriter {

	public JsonWriter(Writer out) {
		super(out);
	}
}
