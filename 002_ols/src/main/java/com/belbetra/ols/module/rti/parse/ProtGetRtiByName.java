/*
 * Reply bean holding description strings; errorCode stays -1 when the reply omits it.
 */
package com.belbetra.ols.module.rti.parse;

import java.util.List;

/**
 * 按地区名称查询实况描述应答
 */
public class ProtGetRtiByName {
	public int errorCode = -1;
	public String errorMessage;
	public List<String> data;
}
