/*
 * Hosts an embedded WebView inside a layer of an HF mode screen. onInit reads the URL, progress
 * text, title and result code from the launching intent, inflates the browser layout into the
 * "layHide" layer, binds the toolbar widgets and starts loading. A 20-second delayed message on
 * handler and the WebViewClient callbacks share the flags loadingFinished, redirect, isError and
 * errType. Together they decide whether the page, a timeout message or an error panel is shown.
 * The result code picks the per-page titles and whether the custom WebViewClient is installed at
 * all.
 */
package com.belbetra.cc.ui.webbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.base.BaseHFModeFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class CldModeWebBrowse extends BaseHFModeFragment {

	private static final String TAG = "WebBrowse";

	private boolean isForResult;
	private HFLayerWidget layHide;
	private View mRootView;
	private CldModeWebBrowse mMode;
	/**
	 * Values arrive through the WEB_RESULTCODE extra and are only compared inside this class, to
	 * pick titles, scrollbars and timeout behaviour.
	 */
	public final static int RESULT_CODE_RECOMMEND = 102; // 推荐目的地的resulCode
	public final static int RESULT_CODE_RETEAMBUY = 200; // 团购网页的resulCode
	public final static int RESULT_CODE_RECOUPON = 201; // 优惠详情网页的resulCode
	public final static int RESULT_CODE_QUESTIONNAIRE_SURVEY = 202; // 问卷调查网页的resulCode
	public final static int RESULT_CODE_OTHER = 203; // 其他网页的resulCode
	/**
	 * Intent extra keys read by initIntent.
	 */
	public static String OPEN_URL = "OPEN_URL";
	public static String PROGRESS_TEXT = "PROGRESS_TEXT";
	public static String WEB_TITLE = "WEB_TITLE";
	public static String WEB_RESULTCODE = "WEB_RESULTCODE";

	/**
	 * Static, so it outlives this instance; handler sets it to 1 just before creating the
	 * CldModeHome mode for a location message.
	 */
	public static int location2map = 0;
	/**
	 * Static, so the app cache path is set only by the first webviewInit in the process.
	 */
	private static boolean firstSetCachePath = true;

	private WebView wv;
	/**
	 * Defaults only: initIntent overwrites these whenever an intent exists, with null if an extra
	 * is missing, and onPageStarted treats an empty indexURL as error type 2.
	 */
	private String indexURL = "http://www.navi.example";
	private String progress_text = "页面加载中,请稍候...";
	private String web_title = "示例应用";
	private int web_resultCode = 0;

	private DefaultHttpClient mHttpClient;

	/**
	 * shouldOverrideUrlLoading sets redirect when a new URL arrives before the previous load
	 * finished, and onPageFinished counts a load as complete only when no redirect is pending;
	 * isError and errType are recorded during loading and acted on at the completed finish.
	 */
	private boolean loadingFinished, redirect, isError;
	/**
	 * Matches showError: 1 means no network, 2 means a load or address error.
	 */
	private int errType;

	private TextView tvTitle;
	private View btnExit;
	private ViewGroup vGroupGuide;
	private Button btnUpdate, btnForward, btn_Exit, btnBack;

	private ViewGroup vGroupError;
	private TextView tvErrorTitle;
	private View vLoading;

	/**
	 * what codes handled by handler; it also handles 1000, which toasts the String in msg.obj.
	 */
	private final int MSG_ID_CANCEL_PROGRESS = 0;
	private final int MSG_ID_EXIT = 1;
	private final int MSG_ID_LOCATION_TO_MAP = 2;

	/**
	 * True until the first completed load clears history; the progress cancel listener sets it
	 * back when the history is at its first entry.
	 */
	private boolean isIndexPage = true;

	private HFLabelWidget lblTitle;

	/**
	 * Ids assigned by bindControl and switched on in HMIOnCtrlClickListener.onClick.
	 */
	private final int WIDGET_ID_BTN_LEFT = 1;
	private final int WIDGET_ID_BTN_REFRESH = 2;
	private final int WIDGET_ID_BTN_BACK = 3;
	private final int WIDGET_ID_BTN_FORWARD = 4;
	private final int WIDGET_ID_BTN_CANCEL = 5;

	/**
	 * Returns null for an empty name, otherwise never null: a missing layer yields a new detached
	 * HFLayerWidget so callers need no null check.
	 */
	@Override
	public HFLayerWidget findLayerByName(String sLayName) {
		HFLayerWidget lay = null;
		if (!TextUtils.isEmpty(sLayName)) {
			lay = super.findLayerByName(sLayName);
			if (lay == null) {// 找不到时返回空图层，避免空指针
				lay = new HFLayerWidget(CldNaviCtx.getAppContext());
			}
		}
		return lay;
	}

	public HFLayerWidget getLayer(String mLayName) {

		return findLayerByName(mLayName);
	}

	protected void bindControl(int iWidgetId, String sWidgetName, HFBaseWidget.HFOnWidgetClickInterface click) {
		bindControl(iWidgetId, sWidgetName, click, true, true);
	}

	/**
	 * An empty name or a widget that is not found is skipped silently; the click listener is
	 * attached only when non-null.
	 */
	protected void bindControl(int iWidgetId, String sWidgetName, HFBaseWidget.HFOnWidgetClickInterface click,
			boolean bVisible, boolean enable) {
		if (!TextUtils.isEmpty(sWidgetName)) {
			HFBaseWidget button = super.findWidgetByName(sWidgetName);
			if (button != null) {
				button.setId(iWidgetId);
				button.setVisible(bVisible);
				button.setEnabled(enable);
				if (click != null)
					button.setOnClickListener(click);
			}
		}

	}

	/**
	 * A missing label yields a new detached label, so the later setText and setVisible calls on
	 * lblTitle need no null check.
	 */
	public HFLabelWidget getLabel(String objName) {
		HFLabelWidget lbl = (HFLabelWidget) findWidgetByName(objName);
		if (lbl == null) {// 找不到时返回空标签，避免空指针
			lbl = new HFLabelWidget(CldNaviCtx.getAppContext(), null);
		}
		return lbl;
	}

	@Override
	protected String getModeName() {
		return "WebBrowse.lay";
	}

	@Override
	protected boolean onInit() {
		initIntent();
		initLayers(); // 控件初始化
		initControls();
		initData();
		return super.onInit();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			indexURL = intent.getStringExtra(OPEN_URL);
			progress_text = intent.getStringExtra(PROGRESS_TEXT);
			web_title = intent.getStringExtra(WEB_TITLE);
			web_resultCode = intent.getIntExtra(WEB_RESULTCODE, 0);
		}
	}

	@Override
	protected boolean initControls() {
		HMIOnCtrlClickListener mClickListener = new HMIOnCtrlClickListener(); // 控件赋值
		bindControl(WIDGET_ID_BTN_LEFT, "btnLeft", mClickListener);
		bindControl(WIDGET_ID_BTN_REFRESH, "btnRefresh", mClickListener);
		bindControl(WIDGET_ID_BTN_BACK, "btnBack", mClickListener);
		bindControl(WIDGET_ID_BTN_FORWARD, "btnForward", mClickListener);
		bindControl(WIDGET_ID_BTN_CANCEL, "btnClose", mClickListener);

		lblTitle = getLabel("lblTitle");
		return true;
	}

	@Override
	protected boolean initLayers() {
		mMode = this;
		layHide = getLayer("layHide");

		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		mRootView = inflater.inflate(R.layout.webbrowser, null);
		layHide.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));// 将控件加入到view里
		return true;
	}

	/**
	 * Bound to the looper of the thread that constructs this fragment; webviewInit also hands it
	 * to the JavaScript bridge.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fires 20 s after a load or reload is armed. RECOMMEND pages have no custom client,
			// so loadingFinished never turns true for them and this timeout is what reveals the
			// page; other pages get timeout error 3.
			case MSG_ID_CANCEL_PROGRESS:
				if (!loadingFinished) {
					SyncToast.dismiss();

					if (web_resultCode == RESULT_CODE_RECOMMEND) {
						showWebView();
					} else {
						showError(3);
					}
				}
				break;
			case MSG_ID_EXIT:
				finish();
				break;
			case MSG_ID_LOCATION_TO_MAP:
				// Values come from the bundle filled by locateToMap.
				long x = msg.getData().getLong("x");
				long y = msg.getData().getLong("y");
				String name = msg.getData().getString("name");
				location2map = 1;
				Intent intent = new Intent(getContext(), CldModeHome.class);
				intent.putExtra("x", x);
				intent.putExtra("y", y);
				intent.putExtra("name", name);
				HFModesManager.createMode(intent);
				Log.d("locationg", x + ":" + y + ":" + name);
				break;
			case 1000:
				// msg.obj must be a String or the cast throws.
				String toast = (String) msg.obj;
				CldToast.showToast(getActivity(), toast, 0);
				break;
			default:
				break;
			}
		};
	};

	private void initData() {
		// btnInit runs first because the client callbacks use vLoading, vGroupError and tvTitle;
		// setup or load exceptions are only logged and the progress toast is still shown.
		btnInit();
		try {
			webviewInit();
			CldLog.i("load url: " + indexURL);
			wv.loadUrl(indexURL);

			handler.removeMessages(MSG_ID_CANCEL_PROGRESS);
			// Arms the timeout: 20 * 1000 = 20000 ms, after removing any earlier pending one.
			handler.sendEmptyMessageDelayed(MSG_ID_CANCEL_PROGRESS, 20 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		createProgress(progress_text);
		if (web_resultCode == RESULT_CODE_RECOMMEND) {
			// If the fragment is already being removed, the progress toast just shown is dismissed
			// at once.
			if (mMode.isRemoving()) {
				SyncToast.dismiss();
			}
		}
		if (!TextUtils.isEmpty(web_title)) {
			lblTitle.setText(web_title);
			lblTitle.setVisible(true);
		} else {
			lblTitle.setVisible(false);
		}
	}

	/**
	 * Runs validStatusCode off the UI thread and posts the boolean to mHandler, which shows the
	 * page on true and error type 1 on false.
	 */
	public class CheckThread extends Thread {
		private String url;

		public CheckThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Log.d(TAG, "begin http head test!!");
			boolean ifValid = validStatusCode(url);
			Log.d(TAG, "end http head test!!");
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putBoolean("validResponse", ifValid);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	public void clearCache() {
		if (wv != null) {
			// true also removes the WebView's disk cache files, not just memory.
			wv.clearCache(true);
			wv.clearHistory();
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void webviewInit() {

		if (mRootView != null) {
			wv = (WebView) mRootView.findViewById(R.id.wv);
			wv.getSettings().setLoadsImagesAutomatically(true);
			wv.getSettings().setPluginState(WebSettings.PluginState.ON);
			wv.getSettings().setJavaScriptEnabled(true);
			// Images stay blocked until onPageStarted or onPageFinished unblocks them.
			wv.getSettings().setBlockNetworkImage(true);

			// Exposed to page scripts as "cmwebbrowsetojs"; it receives handler so it can post
			// messages to the UI.
			javaScriptInterface = new CldJavaScriptInterface(getApplication(), handler);
			wv.addJavascriptInterface(javaScriptInterface, "cmwebbrowsetojs");

			wv.setDownloadListener(new MyWebViewDownLoadListener());

			wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条
			wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			if (web_resultCode == RESULT_CODE_RETEAMBUY || web_resultCode == RESULT_CODE_RECOUPON) {

				wv.setVerticalScrollBarEnabled(true);
			}
			wv.setInitialScale(0);
			// Only non-RECOMMEND pages get Webviewclient, so error and redirect tracking apply
			// only to them.
			if (web_resultCode != RESULT_CODE_RECOMMEND) {
				wv.setWebViewClient(new Webviewclient());
				Log.d(TAG, "添加WebView Client监听");
			}

			wv.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					wv.requestFocus();
				}

				// 缓存空间不足时将配额扩大为所需空间的两倍
				@Override
				public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
					// Example: 1,048,576 bytes needed gives a quota of 2,097,152; totalUsedQuota
					// is ignored.
					long newQuota = 2 * spaceNeeded;
					quotaUpdater.updateQuota(newQuota);
				}

				@Override
				public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota,
						WebStorage.QuotaUpdater quotaUpdater) {
					// Same doubling for databases, based only on the estimated size: 500,000 bytes
					// gives 1,000,000.
					long newQuota = 2 * estimatedDatabaseSize;
					quotaUpdater.updateQuota(newQuota);
				}

				@Override
				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					// The prompt is delegated to CldWebBrowser.askGeolocation with the callback,
					// and super is still called afterwards.
					CldWebBrowser.askGeolocation(getActivity(), origin, callback);
					super.onGeolocationPermissionsShowPrompt(origin, callback);
				}

			});

			wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
			WebSettings webSettings = wv.getSettings();
			webSettings.setDatabaseEnabled(true);
			// 存储数据路径
			String dir = getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(dir);
			webSettings.setBlockNetworkImage(true);
			webSettings.setGeolocationEnabled(true); // 启用地理定位
			webSettings.setGeolocationDatabasePath(dir); // 设置定位的数据库路径
			webSettings.setAppCacheEnabled(false);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Guarded by the static flag so only the first instance in the process sets the path.
			if (firstSetCachePath) {
				String appCacheDir = getApplication().getDir("cache", Context.MODE_PRIVATE).getPath();
				webSettings.setAppCachePath(appCacheDir);
				firstSetCachePath = false;
			}
			// 开启 DOM storage API 功能
			webSettings.setDomStorageEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 设置编码
			webSettings.setDefaultTextEncodingName("UTF-8");
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);// 设置字体的大小
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

			wv.setOnLongClickListener(new View.OnLongClickListener() {
				// 禁用长按弹出框
				@Override
				public boolean onLongClick(View v) {
					return true;
				}

			});
			wv.setOnTouchListener(new View.OnTouchListener() {

				// 仅在手指抬起时允许网页调用电话等接口
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP arms the flag and any other action disarms it; returning
					// false leaves the touch for the WebView to handle.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						javaScriptInterface.setCanJS(true);
					} else {
						javaScriptInterface.setCanJS(false);
					}
					return false;
				}

			});

		}

	}

	/**
	 * The base size is scaled by the smaller of the mode's X and Y factors: with factors 1.5 and
	 * 1.2, type 1 gets 20 * 1.2 = 24. Any other type keeps the previous text but still shows the
	 * panel.
	 */
	private void showError(int type) {
		Log.d(TAG, "加载异常");

		HFModeWidget mode = HFModesManager.getCurrentMode();

		if (1 == type) {
			tvErrorTitle.setText("网络连接失败");

			tvErrorTitle.setTextSize(20 * Math.min(mode.getXScaleFactor(), mode.getYScaleFactor()));
		} else if (2 == type) {
			tvErrorTitle.setText("加载网页发生错误，请检查网络连接或网址是否正确");

			tvErrorTitle.setTextSize(16 * Math.min(mode.getXScaleFactor(), mode.getYScaleFactor()));
		} else if (3 == type) {
			tvErrorTitle.setText("加载网页超时");

			tvErrorTitle.setTextSize(20 * Math.min(mode.getXScaleFactor(), mode.getYScaleFactor()));
		}

		vGroupError.setVisibility(View.VISIBLE);
		vLoading.setVisibility(View.GONE);
		wv.setVisibility(View.GONE);
	}

	private void showWebView() {
		Log.d(TAG, "加载成功");
		vGroupError.setVisibility(View.GONE);
		vLoading.setVisibility(View.GONE);
		wv.setVisibility(View.VISIBLE);
	}

	/**
	 * 测试连接是否成功
	 * 
	 * @param url
	 * @return
	 */
	private boolean validStatusCode(String url) {
		boolean result = false;
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
		}
		try {
			HttpHead mHead = new HttpHead(url);
			HttpResponse mResponse = mHttpClient.execute(mHead);
			int responseCode = mResponse.getStatusLine().getStatusCode();
			String responseCodeStr = String.valueOf(responseCode);
			if (responseCodeStr.startsWith("4") || responseCodeStr.startsWith("5")) {
				Log.d(TAG, "err : 4 or 5");
			} else {
				result = true;
				Log.d(TAG, "ok");
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
		return result;
	}

	private void btnInit() {
		if (mRootView != null) {
			// The layout's own title bar, title text and buttons are all hidden; the HF widgets
			// bound in initControls carry the toolbar.
			View view_title = mRootView.findViewById(R.id.webbrowse_layout_title);
			view_title.setVisibility(View.GONE);
			// A title under 7 characters uses webbrowse_tv_title, anything else, including null,
			// uses webbrowse_tv_title1: a 4-character title takes the first view, a 10-character
			// one the second.
			if (!TextUtils.isEmpty(web_title) && web_title.length() < 7) {
				tvTitle = (TextView) mRootView.findViewById(R.id.webbrowse_tv_title);
			} else {
				tvTitle = (TextView) mRootView.findViewById(R.id.webbrowse_tv_title1);
			}
			tvTitle.setText(web_title);
			tvTitle.setVisibility(View.GONE);

			btnExit = mRootView.findViewById(R.id.back);
			btnExit.setVisibility(View.GONE);

			vGroupGuide = (ViewGroup) mRootView.findViewById(R.id.webbrowse_layout_bottom);

			btnUpdate = (Button) mRootView.findViewById(R.id.webbrowse_btn_update);
			btnUpdate.setVisibility(View.GONE);

			btnForward = (Button) mRootView.findViewById(R.id.webbrowse_btn_forward);
			btnForward.setVisibility(View.GONE);

			btn_Exit = (Button) mRootView.findViewById(R.id.webbrowse_btn_exit);
			btn_Exit.setVisibility(View.GONE);

			btnBack = (Button) mRootView.findViewById(R.id.webbrowse_btn_back);
			btnBack.setVisibility(View.GONE);

			btnForward.setBackgroundResource(R.drawable.btn_424b);

			btnForward.setVisibility(View.GONE);

			vLoading = mRootView.findViewById(R.id.webbrowse_tv_loading);
			// Loading indicator starts visible and the error panel hidden; onPageStarted and
			// onPageFinished switch them later.
			vLoading.setVisibility(View.VISIBLE);

			vGroupError = (ViewGroup) mRootView.findViewById(R.id.webbrowse_layout_error);
			vGroupError.setVisibility(View.GONE);
			vGroupError.setOnClickListener(new View.OnClickListener() {

				// 点击错误页面时清除缓存并重新加载
				@Override
				public void onClick(View v) {
					// Same as the refresh button: re-arm the 20 s timeout, clear the cache, then
					// reload.
					handler.removeMessages(MSG_ID_CANCEL_PROGRESS);
					handler.sendEmptyMessageDelayed(MSG_ID_CANCEL_PROGRESS, 20 * 1000);
					clearCache();
					if (wv != null) {
						wv.reload();
					}

				}
			});
			tvErrorTitle = (TextView) mRootView.findViewById(R.id.webbrowse_err_title);
		}

	}

	class Webviewclient extends WebViewClient {
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.d(TAG, "oldScale : " + oldScale + ", newScale : " + newScale);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, "onReceivedError() : " + description + ", code : " + errorCode);

			isError = true;

			try {
				view.stopLoading();
				view.clearView();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!CldPhoneNet.isNetConnected()) {
				errType = 1;
			} else {
				errType = 2;
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading() : " + url);
			if (!loadingFinished) {
				redirect = true;
			}
			loadingFinished = false;

			if (url.startsWith("tel:")) {
				// A tel: link is dialled only if the touch listener armed the flag on a finger
				// lift; the flag is cleared after the call, so one tap gives at most one call.
				synchronized (javaScriptInterface.getJSLock()) {
					if (!javaScriptInterface.isCanJS()) {
						return true;
					}
				}
				Log.d(TAG, "打电话: " + url);
				CldJavaScriptInterface.makePhoneCalls(getApplication(), url.substring(4));
				javaScriptInterface.setCanJS(false);
			} else {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished : " + url);
			super.onPageFinished(view, url);

			if (!redirect) {
				loadingFinished = true;
			}

			if (loadingFinished && !redirect) {
				Log.d(TAG, "load end!!");

				javaScriptInterface.setCanJS(false);

				if (isError) {
					view.stopLoading();
					view.clearView();
					showError(errType);

				} else {
					showWebView();
				}
				isError = false;

				// The first completed load clears history so Back cannot return to the blank state
				// before the start page.
				if (isIndexPage) {
					view.clearHistory();
					isIndexPage = false;
				}

				// Titles depend on the result code; the bottom guide bar is shown once there is a
				// page to go back to.
				if (view.canGoBack()) {
					// 还有上一页可以返回
					if (web_resultCode == RESULT_CODE_RETEAMBUY) {
						tvTitle.setText("团购详情");
					}
					if (web_resultCode == RESULT_CODE_RECOUPON) {
						tvTitle.setText("优惠详情");
					}
					if (web_resultCode == RESULT_CODE_QUESTIONNAIRE_SURVEY) {
						tvTitle.setText("问卷调查");
					}
					if (web_resultCode == RESULT_CODE_OTHER) {
						tvTitle.setText(web_title);
					}
					vGroupGuide.setVisibility(View.VISIBLE);
				} else {
					// 已经是第一页了
					if (web_resultCode == RESULT_CODE_RETEAMBUY) {
						tvTitle.setText("团购");
					}
					if (web_resultCode == RESULT_CODE_RECOUPON) {
						tvTitle.setText("优惠");
					}
					if (web_resultCode == RESULT_CODE_QUESTIONNAIRE_SURVEY) {
						tvTitle.setText("问卷调查");
					}
					if (web_resultCode == RESULT_CODE_OTHER) {
						tvTitle.setText(web_title);
					}
				}

				if (view.canGoForward()) {

				}

				// The progress toast is dismissed only while the fragment is not being removed.
				if (SyncToast.isShow() && !mMode.isRemoving()) {
					SyncToast.dismiss();
				}

			} else {
				redirect = false;
			}

			// Runs on every finish, redirects included, so images load once any page has finished.
			view.getSettings().setBlockNetworkImage(false);
			view.invalidate();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted : " + url);
			loadingFinished = false;

			view.getSettings().setBlockNetworkImage(false);
			wv.setVisibility(View.VISIBLE);
			vLoading.setVisibility(View.VISIBLE);
			vGroupError.setVisibility(View.GONE);

			if (TextUtils.isEmpty(indexURL)) {
				wv.setVisibility(View.GONE);
				isError = true;
				errType = 2;
			} else {
				// 网址需带协议头
				Pattern pattern = Pattern.compile("^.*:");
				Matcher match = pattern.matcher(indexURL);
				if (match.find()) {

					if (!CldPhoneNet.isNetConnected()) {
						wv.setVisibility(View.GONE);
						isError = true;
						errType = 1;
					}

				} else {
					wv.setVisibility(View.GONE);
					isError = true;
					errType = 2;
				}
			}

			// Pages after the index page keep the WebView hidden while loading; onPageFinished
			// shows it again through showWebView.
			if (!isIndexPage) {
				if (wv.getVisibility() == View.VISIBLE) {
					wv.setVisibility(View.GONE);
				}
			} else {
				wv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			// Cancelling stops the load of any page whose certificate fails.
			handler.cancel();
		}

	}

	/**
	 * Created in webviewInit and shared by the touch listener and Webviewclient for the tel: flag.
	 */
	private CldJavaScriptInterface javaScriptInterface;

	@Override
	public void onDestroy() {
		super.onDestroy();

		exitWebView();
	}

	/**
	 * When isForResult is set, an empty RESULT_OK intent is returned; loading is stopped before
	 * super.finish.
	 */
	@Override
	public void finish() {
		Log.d(TAG, "finish");
		if (isForResult) {
			Intent intent = new Intent();
			this.setResult(Activity.RESULT_OK, intent);
		}
		exitWebView();
		super.finish();
	}

	/**
	 * Stops any load and dismisses the progress toast; called from both finish and onDestroy.
	 */
	private void exitWebView() {
		if (wv != null) {
			Log.d(TAG, "退出浏览器,清理缓存");
			wv.stopLoading();
		}
		SyncToast.dismiss();
	}

	// 控件点击监听事件类
	protected class HMIOnCtrlClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

		@Override
		public void onClick(HFBaseWidget arg0) {

			switch (arg0.getId()) {
			case WIDGET_ID_BTN_LEFT:
				// Both branches finish the mode, so the left button always leaves the browser.
				if (wv.canGoBack()) {
					wv.goBack();
					finish();
				} else {
					wv.stopLoading();
					finish();
				}
				break;
			case WIDGET_ID_BTN_REFRESH:
				// Re-arms the 20 s timeout before reloading so a hanging reload still ends in the
				// timeout handling.
				handler.removeMessages(MSG_ID_CANCEL_PROGRESS);
				handler.sendEmptyMessageDelayed(MSG_ID_CANCEL_PROGRESS, 20 * 1000);
				clearCache();
				if (wv != null) {
					wv.reload();
				}

				break;
			case WIDGET_ID_BTN_BACK:

				if (wv.canGoBack()) {
					wv.goBack();

				}

				break;
			case WIDGET_ID_BTN_FORWARD:

				if (wv.canGoForward()) {
					wv.goForward();
				}

				break;
			case WIDGET_ID_BTN_CANCEL:
				if (wv != null) {
					wv.stopLoading();
					finish();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * May be called from any thread; the mode switch happens on handler's thread. For example,
	 * x=100, y=200, name "A" opens CldModeHome with those three extras.
	 */
	public void locateToMap(long x, long y, String name) {
		Message message = Message.obtain();
		message.what = MSG_ID_LOCATION_TO_MAP;
		message.getData().putLong("x", x);
		message.getData().putLong("y", y);
		message.getData().putString("name", name);
		handler.sendMessage(message);
	}

	/**
	 * Downloads are not handled in the WebView; the URL goes to an ACTION_VIEW intent for another
	 * app.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * On cancel the history index decides the title: index 1 or more means a detail page, with
	 * detail titles and the guide bar shown. Index 0 or -1 marks the index page again: isIndexPage
	 * is set and the guide bar is hidden for three of the codes. Loading is stopped either way.
	 */
	private void createProgress(String sText) {
		SyncToast.show(HFModesManager.getContext(), sText, new SyncToast.OnCancelListener() {

			@Override
			public void onCancel() {
				WebBackForwardList mWebBackForwardList = wv.copyBackForwardList();
				int currentIndex = mWebBackForwardList.getCurrentIndex();
				Log.d(TAG, "currentIndex : " + currentIndex);
				if (-1 != currentIndex && 0 != currentIndex) {
					if (web_resultCode == RESULT_CODE_RETEAMBUY) {
						tvTitle.setText("第三方团购网站");
					}
					if (web_resultCode == RESULT_CODE_RECOUPON) {
						tvTitle.setText("优惠详情");
					}
					if (web_resultCode == RESULT_CODE_QUESTIONNAIRE_SURVEY) {
						tvTitle.setText("问卷调查");
					}
					if (web_resultCode == RESULT_CODE_OTHER) {
						tvTitle.setText(web_title);
					}
					vGroupGuide.setVisibility(View.VISIBLE);
				} else {
					isIndexPage = true;
					if (web_resultCode == RESULT_CODE_RETEAMBUY) {
						tvTitle.setText("团购");
						vGroupGuide.setVisibility(View.GONE);
					}
					if (web_resultCode == RESULT_CODE_RECOUPON) {
						tvTitle.setText("优惠");
						vGroupGuide.setVisibility(View.GONE);
					}
					if (web_resultCode == RESULT_CODE_QUESTIONNAIRE_SURVEY) {
						tvTitle.setText("问卷调查");
						vGroupGuide.setVisibility(View.GONE);
					}
					if (web_resultCode == RESULT_CODE_OTHER) {
						tvTitle.setText(web_title);
					}
				}
				wv.stopLoading();

			}
		});
	}

	/**
	 * Receives only CheckThread results: true shows the page, false shows error type 1.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			boolean validResponse = msg.getData().getBoolean("validResponse");
			if (validResponse) {
				showWebView();
			} else {
				showError(1);
			}

		}
	};

}
