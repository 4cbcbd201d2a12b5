/*
 * Carries a search status as an integer code and a message; the no-argument constructor leaves
 * code 0 and a null message.
 */
package com.belbetra.ols.module.search.parse;

/**
 * 搜索结果状态：错误码及描述
 */
public class ProtErrCode {
	public int errCode;
	public String errMsg;

	public ProtErrCode() {
	}

	public ProtErrCode(int err, String desc) {
		errCode = err;
		errMsg = desc;
	}
}
