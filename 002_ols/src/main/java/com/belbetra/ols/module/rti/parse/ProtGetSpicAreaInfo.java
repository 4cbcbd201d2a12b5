/*
 * Reply bean for area descriptions; errorCode stays -1 when the reply omits it.
 */
package com.belbetra.ols.module.rti.parse;

import java.util.List;

/**
 * 实况图区域描述应答
 */
public class ProtGetSpicAreaInfo {
	public int errorCode = -1;
	public String errorMessage;
	public List<String> data;
}
