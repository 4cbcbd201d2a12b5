package com.belbetra.gson.stream;

import java.io.Reader;

/**
 * JSON 流式读取：由 com.google.gson.stream.JsonReader 完成
 */
public class JsonReader extends com.google.gson.stream.JsonReader {

	public JsonReader(Reader in) {
		super(in);
	}
}
