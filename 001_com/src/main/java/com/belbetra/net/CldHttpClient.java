/*
 * Wraps two volley request queues. Asynchronous calls use the queue from Volley.newRequestQueue
 * and answer through ICldResponse callbacks. Synchronous calls use a private no-cache queue whose
 * delivery runs inline on the network thread, so a caller can block on a RequestFuture. Every call
 * builds a CldRequest, which turns the raw response into bytes, text or a Gson-parsed object,
 * reports traffic to the flow listener, and passes text and errors to the global response
 * listener. init must run first; until then asynchronous calls fail at once and synchronous calls
 * return null.
 */
package com.belbetra.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse.ICldNetworkFlow;
import com.belbetra.net.CldResponse.ICldResponse;
import com.belbetra.net.CldResponse.ICldResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * HTTP 请求：异步与同步的 GET/POST，由 volley 完成。
 * 异步请求的回调在主线程；同步请求阻塞调用线程，不应在主线程调用。
 */
public class CldHttpClient {
	private static final String TAG = "CldHttpClient";
	private static final String CONTENT_JSON = "application/json; charset=utf-8";
	private static final String CONTENT_BINARY = "application/octet-stream";
	private static final int TIMEOUT_MS = 15000;

	/** 异步请求队列，应答在主线程派发 */
	private static RequestQueue mQueue = null;
	/** 同步请求队列，应答在网络线程派发 */
	private static RequestQueue mSyncQueue = null;
	private static ICldNetworkFlow mFlowListener = null;
	private static ICldResponseListener mResponseListener = null;
	/**
	 * Makes every request tag unique, so cancel reaches only the request its key came from, even
	 * among requests to the same URL.
	 */
	private static final AtomicInteger mReqSeq = new AtomicInteger(0);

	public static synchronized void init(Context ctx) {
		if (mQueue == null) {
			// Using the application context keeps the long-lived queue from referencing a
			// shorter-lived context.
			mQueue = Volley.newRequestQueue(ctx.getApplicationContext());
		}
		if (mSyncQueue == null) {
			// Two network threads with no cache. Deliveries run inline, so a waiting future
			// completes without going through the main looper.
			mSyncQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
					new ExecutorDelivery(new Executor() {
						@Override
						public void execute(Runnable command) {
							command.run();
						}
					}));
			// A queue built by hand must be started, or its requests never run.
			mSyncQueue.start();
		}
	}

	/**
	 * After unInit, requests behave as before init until init runs again.
	 */
	public static synchronized void unInit() {
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		if (mSyncQueue != null) {
			mSyncQueue.stop();
			mSyncQueue = null;
		}
	}

	public static void setFlowListener(ICldNetworkFlow listener) {
		mFlowListener = listener;
	}

	public static ICldNetworkFlow getFlowListener() {
		return mFlowListener;
	}

	public static void setReponseListener(ICldResponseListener listener) {
		mResponseListener = listener;
	}

	// ---------------------------------------------------------------- 异步

	/**
	 * GET，应答按 JSON 解析为 cls
	 */
	public static <T> void get(String url, Class<T> cls, ICldResponse<T> response) {
		get(url, cls, false, response);
	}

	/**
	 * @param bCache 是否使用缓存
	 */
	public static <T> void get(String url, Class<T> cls, boolean bCache, ICldResponse<T> response) {
		add(new CldRequest<T>(Request.Method.GET, url, null, null, cls, bCache, response));
	}

	/**
	 * GET，应答为原始字节
	 */
	public static void get(String url, boolean bCache, ICldResponse<byte[]> response) {
		add(new CldRequest<byte[]>(Request.Method.GET, url, null, null, byte[].class, bCache, response));
	}

	public static void getBytes(String url, ICldResponse<byte[]> response) {
		get(url, false, response);
	}

	/**
	 * POST JSON，应答按 JSON 解析为 cls
	 */
	public static <T> void post(String url, String json, Class<T> cls, ICldResponse<T> response) {
		post(url, json, cls, false, response);
	}

	/**
	 * @param bCache 是否使用缓存
	 */
	public static <T> void post(String url, String json, Class<T> cls, boolean bCache, ICldResponse<T> response) {
		add(new CldRequest<T>(Request.Method.POST, url, toBytes(json), CONTENT_JSON, cls, bCache, response));
	}

	/**
	 * POST 二进制，应答为原始字节
	 * 
	 * @param bZip 是否 gzip 压缩请求体
	 */
	public static void post(String url, byte[] data, boolean bZip, boolean bCache, ICldResponse<byte[]> response) {
		post(url, data, bZip, bCache, false, response);
	}

	/**
	 * @param bJson 请求体是否为 JSON 文本
	 */
	public static void post(String url, byte[] data, boolean bZip, boolean bCache, boolean bJson,
			ICldResponse<byte[]> response) {
		// The body is compressed here, and the mZip flag makes getHeaders send Content-Encoding:
		// gzip.
		CldRequest<byte[]> req = new CldRequest<byte[]>(Request.Method.POST, url, bZip ? gzip(data) : data,
				bJson ? CONTENT_JSON : CONTENT_BINARY, byte[].class, bCache, response);
		if (bZip) {
			req.mZip = true;
		}
		add(req);
	}

	/**
	 * 取消请求
	 * 
	 * @param reqKey ICldResponse.onGetReqKey 给出的标识
	 */
	public static void cancel(String reqKey) {
		// Tags come from add, so this cancels at most the one request with that key. Synchronous
		// requests are never tagged and cannot be cancelled here.
		RequestQueue queue = mQueue;
		if (queue != null && reqKey != null) {
			queue.cancelAll(reqKey);
		}
	}

	// ---------------------------------------------------------------- 同步

	/**
	 * 同步 GET
	 * 
	 * @return 应答文本，失败为 null
	 */
	public static String get(String url) {
		return toString(sync(Request.Method.GET, url, null, null, false));
	}

	/**
	 * 同步 GET
	 * 
	 * @return 应答字节，失败为 null
	 */
	public static byte[] getBytes(String url) {
		return sync(Request.Method.GET, url, null, null, false);
	}

	/**
	 * 同步 POST JSON
	 * 
	 * @return 应答文本，失败为 null
	 */
	public static String post(String url, String json) {
		return toString(sync(Request.Method.POST, url, toBytes(json), CONTENT_JSON, false));
	}

	/**
	 * 同步 POST 二进制
	 * 
	 * @return 应答文本，失败为 null
	 */
	public static String post(String url, byte[] data, boolean bZip) {
		return toString(sync(Request.Method.POST, url, bZip ? gzip(data) : data, CONTENT_BINARY, bZip));
	}

	// ---------------------------------------------------------------- 内部

	private static void add(CldRequest<?> req) {
		RequestQueue queue = mQueue;
		if (queue == null) {
			// With no queue, the error is delivered at once through deliverError, and onGetReqKey
			// is never called.
			req.deliverError(new VolleyError("CldHttpClient not init"));
			return;
		}
		String key = req.getUrl() + "#" + mReqSeq.incrementAndGet();
		req.setTag(key);
		queue.add(req);
		if (req.mResponse != null) {
			req.mResponse.onGetReqKey(key);
		}
	}

	private static byte[] sync(int method, String url, byte[] body, String contentType, boolean bZip) {
		RequestQueue queue = mSyncQueue;
		if (queue == null) {
			CldLog.e(TAG, "not init: " + url);
			return null;
		}
		// The future replaces an ICldResponse as the delivery target: deliverResponse and
		// deliverError complete it.
		RequestFuture<byte[]> future = RequestFuture.newFuture();
		CldRequest<byte[]> req = new CldRequest<byte[]>(method, url, body, contentType, byte[].class, false, null);
		req.mZip = bZip;
		req.mFuture = future;
		future.setRequest(req);
		queue.add(req);
		try {
			// Waits twice the per-attempt timeout, 30 s. A timeout, an interruption or a request
			// error all come back as null.
			return future.get(TIMEOUT_MS * 2, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			CldLog.e(TAG, "request fail: " + url + ", " + e);
			return null;
		}
	}

	private static byte[] toBytes(String s) {
		// Null stays null, so a POST with a null JSON string has no body.
		if (s == null) {
			return null;
		}
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	private static String toString(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	private static byte[] gzip(byte[] data) {
		if (data == null) {
			// On any compression error the uncompressed data is sent instead.
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(data);
			gz.close();
			return bos.toByteArray();
		} catch (Exception e) {
			return data;
		}
	}

	/**
	 * The sent size is the body as sent, so gzip requests count their compressed length. The
	 * received size is the response body only.
	 */
	private static void onFlow(String url, byte[] body, NetworkResponse resp, long elapse) {
		ICldNetworkFlow flow = mFlowListener;
		if (flow != null) {
			long send = body == null ? 0 : body.length;
			long rev = (resp == null || resp.data == null) ? 0 : resp.data.length;
			flow.onResponse(send, rev, elapse, CldNetUtil.getUrlTag(url));
		}
	}

	/**
	 * 请求：应答体按 cls 转换(byte[] 原样，String 为文本，其他按 JSON 解析)
	 */
	private static class CldRequest<T> extends Request<T> {
		private final byte[] mBody;
		private final String mContentType;
		private final Class<T> mCls;
		private final ICldResponse<T> mResponse;
		private final long mStartTime;
		/**
		 * Set after construction; when true, getHeaders returns only the Content-Encoding header.
		 */
		private boolean mZip = false;
		/**
		 * Set only for synchronous requests; when set, it takes precedence over mResponse in
		 * delivery.
		 */
		private RequestFuture<T> mFuture = null;

		CldRequest(int method, final String url, byte[] body, String contentType, Class<T> cls, boolean bCache,
				ICldResponse<T> response) {
			// Volley gets no error listener because errors go through the overridden deliverError.
			super(method, url, null);
			mBody = body;
			mContentType = contentType;
			mCls = cls;
			mResponse = response;
			mStartTime = System.currentTimeMillis();
			// On the synchronous queue this is always false, and that queue has no cache anyway.
			setShouldCache(bCache);
			// 15 s per attempt and no retries, so a single timeout ends the request.
			setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}

		@Override
		public String getBodyContentType() {
			// Without a set type, volley's default body content type applies.
			return mContentType != null ? mContentType : super.getBodyContentType();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			return mBody;
		}

		@Override
		public java.util.Map<String, String> getHeaders() throws AuthFailureError {
			// For gzip requests the returned map holds only the encoding header, not whatever
			// super supplies.
			if (!mZip) {
				return super.getHeaders();
			}
			java.util.Map<String, String> headers = new java.util.HashMap<String, String>();
			headers.put("Content-Encoding", "gzip");
			return headers;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected Response<T> parseNetworkResponse(NetworkResponse resp) {
			// Runs on volley's network thread before parsing, so traffic is counted only when a
			// response arrives. Elapsed time runs from construction and includes time spent
			// queued.
			onFlow(getUrl(), mBody, resp, System.currentTimeMillis() - mStartTime);
			try {
				T result;
				// Raw bytes skip charset decoding and the global response listener.
				if (mCls == byte[].class) {
					result = (T) resp.data;
				} else {
					// The charset comes from the Content-Type header, with UTF-8 when none is
					// given.
					String text = new String(resp.data, HttpHeaderParser.parseCharset(resp.headers, "UTF-8"));
					ICldResponseListener l = mResponseListener;
					if (l != null) {
						l.onResponse(getUrl(), text);
					}
					if (mCls == String.class) {
						result = (T) text;
					} else {
						// A JSON syntax error here becomes a ParseError, which then reaches
						// deliverError.
						result = new com.google.gson.Gson().fromJson(text, mCls);
					}
				}
				// The cache entry built from the headers matters only when caching was requested.
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(resp));
			} catch (Exception e) {
				return Response.error(new com.android.volley.ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(T response) {
			// For synchronous requests the future takes the response, and no ICldResponse is
			// called.
			if (mFuture != null) {
				mFuture.onResponse(response);
			} else if (mResponse != null) {
				mResponse.onResponse(response);
			}
		}

		@Override
		public void deliverError(VolleyError error) {
			// Listeners get the failure (TimeoutError, NoConnectionError ...) as cause, its simple class name leading the message.
			String kind = error.getClass().getSimpleName();
			// Example: a TimeoutError with no message yields the message TimeoutError, and one
			// with message m yields TimeoutError: m.
			VolleyError err = new VolleyError(error.getMessage() == null ? kind : kind + ": " + error.getMessage(), error);
			ICldResponseListener l = mResponseListener;
			if (l != null) {
				l.onErrorResponse(getUrl(), err);
			}
			if (mFuture != null) {
				// The future gets the original, unwrapped error, so synchronous callers see the
				// volley type as the cause of the ExecutionException.
				mFuture.onErrorResponse(error);
			} else if (mResponse != null) {
				mResponse.onErrorResponse(err);
			}
		}
	}
}
