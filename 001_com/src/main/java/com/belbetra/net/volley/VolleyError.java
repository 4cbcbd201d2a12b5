package com.belbetra.net.volley;

import com.android.volley.NetworkResponse;

/**
 * 网络请求错误：com.android.volley.VolleyError 的封装。
 * 由 volley 报告的错误以原错误为 cause，可由 getCause() 取得具体类型(超时、无连接等)。
 */
public class VolleyError extends com.android.volley.VolleyError {
	private static final long serialVersionUID = 1L;

	public VolleyError() {
		super();
	}

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(NetworkResponse response) {
		super(response);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		Throwable cause = getCause();
		if (cause != null && (msg == null || msg.equals(cause.toString()))) {
			String name = cause.getClass().getSimpleName();
			msg = cause.getMessage() == null ? name : name + ": " + cause.getMessage();
		}
		return msg;
	}
}
