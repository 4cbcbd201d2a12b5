/*
 * Hosts an in-app browser screen that reads a start URL, loading text, title and result code from
 * the launching Intent, then loads the page in a configured WebView. A 20-second timeout message
 * is sent to handler; it shows the error panel or the page if no load has finished by then.
 * Callbacks in Webviewclient share the flags loadingFinished, redirect, isError and errType to
 * decide, after each page finishes, whether to show the page or the error panel. They also set the
 * title and enable the back and forward buttons. Only handler processes exit, map-location and
 * toast messages, including those posted through the JavaScript bridge. mHandler only receives the
 * result of CheckThread's HEAD check.
 */
package com.belbetra.cc.ui.webbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.base.BaseActivity;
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

public class CldWebBrowser extends BaseActivity {
    private static final String TAG = "WebBrowse";
    /**
     * Intent extra keys read by initData; WEB_RESULTCODE selects which fixed title texts and
     * behaviours apply.
     */
    public static String OPEN_URL    = "OPEN_URL";
    public static String PROGRESS_TEXT = "PROGRESS_TEXT";
    public static String WEB_TITLE = "WEB_TITLE";
    public static String WEB_RESULTCODE = "WEB_RESULTCODE";
    /**
     * Static, so shared by every instance; set to 1 by the MSG_ID_LOCATION_TO_MAP branch and not
     * reset anywhere in this class.
     */
    public static int location2map = 0; 
    /**
     * RECOMMEND skips the custom WebViewClient and shows the page on timeout; the other codes
     * choose title texts in the cancel listener and in onPageFinished.
     */
    public static final int RESULT_CODE_RECOMMEND = 102;
    public static final int RESULT_CODE_RETEAMBUY = 200;
    public static final int RESULT_CODE_RECOUPON = 201;
    public static final int RESULT_CODE_QUESTIONNAIRE_SURVEY =202;
    public static final int RESULT_CODE_OTHER = 203;
    
    /**
     * Defaults only; initData replaces them with the Intent's values, which are null when an extra
     * is absent.
     */
    private String indexURL = "http://www.navi.example"; // 要加载的网页首地址
    private String progress_text = "页面加载中,请稍候...";
    private String web_title = "示例导航";
    private int    web_resultCode = 0;
    
    /**
     * When true, finish returns RESULT_OK with an empty Intent.
     */
    private boolean isForResult;// 是否有界面返回结果 true(是),false(否)

    private TextView  tvTitle;// 标题
    private Button btnUpdate; // 更新
    private Button btnForward; // 前进
    private Button btnBack; // 后退
    private Button btn_Exit;// 退出
    private TextView  tvErrorTitle;// 错误信息
    
    private WebView wv;
    private View vLoading;// 加载中
    private ViewGroup vGroupError;// 加载错误
    private ViewGroup vGroupGuide;// 底部一栏按钮
    private View btnExit;// 退回上一个界面

    
    /**
     * Message ids switched on in handler, which also handles id 1000 for toasts.
     */
    private final int MSG_ID_CANCEL_PROGRESS = 0;// 加载超时
    private final int MSG_ID_EXIT = 1;// 退出
    private final int MSG_ID_LOCATION_TO_MAP = 2;// 定位到地图

    private BtnOnClickListener btnListener;
    
    /**
     * Stays true until the first finished load clears history; the loading-toast cancel listener
     * sets it back to true when no history exists.
     */
    private boolean isIndexPage = true;// 是否第一次加载
    private boolean loadingFinished;// 判断webView是否加载完毕

    /**
     * Set when a new navigation starts before the previous one finished, so that page's
     * onPageFinished is treated as intermediate.
     */
    private boolean redirect;// 是否出现了链接重定向的现象
    private int errType;// err类型
    private boolean isError;// 页面加载是否出现了异常
    /**
     * Static, so the app cache path is set only by the first instance created in the process.
     */
    private static boolean firstSetCachePath = true;
    private DefaultHttpClient mHttpClient;
    
    private CldJavaScriptInterface javaScriptInterface;
    
    /**
     * Receives CheckThread results under the "validResponse" key: valid shows the page, anything
     * else shows error type 1.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		boolean validResponse = msg.getData().getBoolean("validResponse");
    		if(validResponse) {
    			showWebView();
    		} else {
    			showError(1);
    		}
    	};
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initData, because btnInit and webviewInit look up views in
		// it.
		setContentView(R.layout.webbrowser);
		initData();
	}

	private void initData() {
    	Intent intent = getIntent();
		if (intent != null) {
			indexURL = intent.getStringExtra(OPEN_URL); // 页面加载的首地址
			progress_text = intent.getStringExtra(PROGRESS_TEXT);// 等待界面显示的文字
			web_title     = intent.getStringExtra(WEB_TITLE);
			web_resultCode = intent.getIntExtra(WEB_RESULTCODE, 0);
		}
		// The toast is shown before wv exists; its cancel listener reads wv only when it fires
		// later.
		createProgress(progress_text);// 创建加载进度框
		btnInit();// 按钮初始化

        try {
    			webviewInit();// 浏览器初始化
    			CldLog.i("load url: " + indexURL);
    			wv.loadUrl(indexURL);
    			// Removing any pending timeout first keeps only one 20000 ms timeout queued.
    			handler.removeMessages(MSG_ID_CANCEL_PROGRESS);
    			handler.sendEmptyMessageDelayed(MSG_ID_CANCEL_PROGRESS, 20000);
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        // For the recommend page, the loading toast is dismissed if the activity is already
        // finishing.
        if (web_resultCode == RESULT_CODE_RECOMMEND ){
            if (isFinishing())
            {
                SyncToast.dismiss();
            }
        }
	}
	/**
	 * 清除缓存
	 */
	public void clearCache(){
		// Clears both the resource cache (including disk files) and the back/forward history, so
		// back is disabled after a refresh.
		if(wv != null){
			wv.clearCache(true);
			wv.clearHistory();
		}

	}

	/**
	 * 浏览器初始化
	 */
	private void webviewInit() {
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBlockNetworkImage(true);
		// The bridge is given handler, so messages it posts are handled by that handler's switch.
		javaScriptInterface = new CldJavaScriptInterface(getApplication(),handler);
		wv.addJavascriptInterface(javaScriptInterface,"cmwebbrowsetojs");
		wv.setDownloadListener(new MyWebViewDownLoadListener());
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条样式
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条样式
		// Same values as RESULT_CODE_RETEAMBUY and RESULT_CODE_RECOUPON.
		if(web_resultCode == 200 || web_resultCode == 201){
			wv.setVerticalScrollBarEnabled(true);
		}
		// A scale of 0 leaves the initial zoom to the WebView default.
		wv.setInitialScale(0);
		
		// Without Webviewclient, no flag, title or button logic runs for RECOMMEND; the page
		// becomes visible only through the timeout branch.
		if(web_resultCode != RESULT_CODE_RECOMMEND ){
			wv.setWebViewClient(new Webviewclient());
			Log.d(TAG, "添加WebView Client监听");
		}
		
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				wv.requestFocus();

			}
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Requests twice the space needed, e.g. 5 MB needed gives a 10 MB quota.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
			
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The dialog answers the callback asynchronously when the user picks a button.
				askGeolocation(CldWebBrowser.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 支持 HTML5，要用到数据库
		WebSettings webSettings = wv.getSettings();
		webSettings.setDatabaseEnabled(true);
		String dir = getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setBlockNetworkImage(true);
		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setAppCacheEnabled(false);// 不使用appCache
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置appCache的缓存路径，只设置一次
		if (firstSetCachePath) {
			String appCacheDir = getApplication().getDir("cache", Context.MODE_PRIVATE).getPath();
			webSettings.setAppCachePath(appCacheDir);
			firstSetCachePath = false;
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true);// 宽视角,先全图显示，然后放大，在调用前提是overviewMode为true,缺省为false
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		// Consuming the long press blocks the default text selection and context menu.
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 拦截长按事件
				return true;
			}
		});
		wv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger-up event sets canJS to true, and any other event sets it to false.
				// shouldOverrideUrlLoading reads this flag to allow a tel: link only right after a
				// tap. Returning false still lets the WebView handle the touch.
				if(event.getAction() == MotionEvent.ACTION_UP){
					javaScriptInterface.setCanJS(true);
				}else{
					javaScriptInterface.setCanJS(false);
				}
				return false;
			}
		});
	}
	
	/**
	 * 显示错误
	 * @param type 错误类型 1(网络连接失败) 2(加载网页发生错误) 3(加载网页超时)
	 */
	private void showError(int type) {
		// Type 1 and type 3 use size 20 and type 2 uses size 16, each times the smaller scale
		// factor. For example, factors 1.5 and 1.2 give 20 × 1.2 = 24. Any other type keeps the
		// previous text but still shows the panel.
		Log.d(TAG, "加载异常");
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (1 == type) {
			tvErrorTitle.setText("网络连接失败");
			tvErrorTitle.setTextSize(Math.min(mode.getXScaleFactor(), mode.getYScaleFactor()) * 20);
		} else if (2 == type) {
			tvErrorTitle.setText("加载网页发生错误，请检查网络连接或网址是否正确");
			tvErrorTitle.setTextSize(16 * Math.min(mode.getXScaleFactor(), mode.getYScaleFactor()));
		} else if (3 == type) {
			tvErrorTitle.setText("加载网页超时");
			tvErrorTitle.setTextSize(Math.min(mode.getXScaleFactor(), mode.getYScaleFactor()) * 20);
		}
		vGroupError.setVisibility(View.VISIBLE);
		vLoading.setVisibility(View.GONE);
		wv.setVisibility(View.GONE);
	}
	
	/**
	 * 显示WebView
	 */
	private void showWebView() {
		Log.d(TAG, "加载成功");
		vGroupError.setVisibility(View.GONE);
		vLoading.setVisibility(View.GONE);
		wv.setVisibility(View.VISIBLE);
	}
	
	private boolean validStatusCode(String url) {
		// Sends a HEAD request on the calling thread, so it is run from CheckThread. A status
		// whose text starts with 4 or 5 is invalid, e.g. 404 gives false and 301 gives true. Any
		// exception also returns false. The client is created lazily and reused.
		boolean valid = false;
		if(mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
		}
		try {


			HttpHead httpGet = new HttpHead(url);
			HttpResponse response = mHttpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			String statusText = String.valueOf(statusCode);
			if(statusText.startsWith("4") || statusText.startsWith("5")) {
				Log.d(TAG, "err : 4 or 5");
			} else {
				Log.d(TAG, "ok");
				valid = true;
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
		return valid;
	}

	private void btnInit() {
		btnListener = new BtnOnClickListener();
		// A non-empty title shorter than 7 characters uses the first title view; an empty, null or
		// longer title uses webbrowse_tv_title1.
		if(!TextUtils.isEmpty(web_title) && web_title.length()<7)
				tvTitle = (TextView) findViewById(R.id.webbrowse_tv_title);
		else tvTitle = (TextView) findViewById(R.id.webbrowse_tv_title1);
		tvTitle.setText(web_title);
		btnExit = findViewById(R.id.back);// 顶部返回上个界面
		btnExit.setOnClickListener(btnListener);

		vGroupGuide = (ViewGroup) findViewById(R.id.webbrowse_layout_bottom);// 底部一栏按钮

		btnUpdate = (Button) findViewById(R.id.webbrowse_btn_update);// 刷新
		btnUpdate.setOnClickListener(btnListener);

		btnForward = (Button) findViewById(R.id.webbrowse_btn_forward);// 前进按钮
		btnForward.setOnClickListener(btnListener);
		
		btn_Exit = (Button) findViewById(R.id.webbrowse_btn_exit);// 退出
		btn_Exit.setOnClickListener(btnListener);

		btnBack = (Button) findViewById(R.id.webbrowse_btn_back);// 后退
		btnBack.setOnClickListener(btnListener);

		// Both history buttons start with their disabled backgrounds; onPageFinished switches them
		// once history exists.
		btnForward.setBackgroundResource(R.drawable.btn_424b);// 前进不可用背景
		btnBack.setBackgroundResource(R.drawable.btn_423b);// 后退不可用背景

		vLoading = findViewById(R.id.webbrowse_tv_loading);// 加载页面时显示的界面
		vLoading.setVisibility(View.VISIBLE);
		vGroupError = (ViewGroup) findViewById(R.id.webbrowse_layout_error);// 加载遇到异常的界面
		vGroupError.setVisibility(View.GONE);
		vGroupError.setOnClickListener(btnListener);
		tvErrorTitle = (TextView) findViewById(R.id.webbrowse_err_title);
	}

	private void createProgress(String text) {
		SyncToast.show(HFModesManager.getContext(), text, new SyncToast.OnCancelListener() {
			@Override
			public void onCancel() {
				// A current index of -1 (empty history) or 0 (first page) counts as the index
				// page, so the bottom bar stays hidden for codes 200–202. A deeper index shows the
				// bar and the detail titles.
				WebBackForwardList mWebBackForwardList = wv.copyBackForwardList();
				int currentIndex = mWebBackForwardList.getCurrentIndex();
				Log.d(TAG, "currentIndex : " + currentIndex);
				if((-1 !=currentIndex) && (currentIndex != 0)){
					if(web_resultCode == 200){
						tvTitle.setText("第三方团购网站");
					}
					if(web_resultCode == 201){
						tvTitle.setText("优惠详情");
					}
					if(web_resultCode == 202){
						tvTitle.setText("问卷调查");
					}
					if(web_resultCode == 203){
						tvTitle.setText(web_title);
					}
					vGroupGuide.setVisibility(View.VISIBLE);
				}else{
					isIndexPage = true;
					if(web_resultCode == 200){
						tvTitle.setText("团购");
						vGroupGuide.setVisibility(View.GONE);
					}
					if(web_resultCode == 201){
						tvTitle.setText("优惠");
						vGroupGuide.setVisibility(View.GONE);
					}
					if(web_resultCode == 202){
						tvTitle.setText("问卷调查");
						vGroupGuide.setVisibility(View.GONE);
					}
					if(web_resultCode == 203){
						tvTitle.setText(web_title);
					}
				}
				// Cancelling the toast also stops the load in progress.
				wv.stopLoading();
			}
		});
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after finish has already called exitWebView; it repeats stopLoading and the toast
		// dismissal.
		exitWebView();
	}
	
	@Override
	public void finish() {
		Log.d(TAG, "finish");
		if(isForResult) {
			Intent intent = new Intent();
			// The result must be set before super.finish so the caller receives it.
			this.setResult(Activity.RESULT_OK, intent);
		}
		exitWebView();
		super.finish();
	}
	
	private void exitWebView() {
		if (wv != null) {
			Log.d(TAG, "退出浏览器,清理缓存");
			wv.stopLoading();
		}
		SyncToast.dismiss();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_CANCEL_PROGRESS: {
				// Acts only if no load has completed within the delay. It dismisses the toast,
				// then shows the page for RECOMMEND and the timeout error for every other code.
				if (!loadingFinished) {
					//取消toast
					SyncToast.dismiss();
					if (web_resultCode == RESULT_CODE_RECOMMEND) {
						showWebView();
					} else {
						showError(3);
					}
				}
				break;
			}
			case MSG_ID_EXIT: {
				finish();
				break;
			}
			case MSG_ID_LOCATION_TO_MAP: {
				// Coordinates and name come from locateToMap and are handed to CldModeHome as
				// extras through HFModesManager.createMode.
				long x = msg.getData().getLong("x");
				long y = msg.getData().getLong("y");
				String name = msg.getData().getString("name");
				location2map = 1;
				Intent intent = new Intent(CldWebBrowser.this, CldModeHome.class);
				intent.putExtra("x", x);
				intent.putExtra("y", y);
				intent.putExtra("name", name);
				HFModesManager.createMode(intent);
				Log.d("locationg", x + ":" + y + ":" + name);
				break;
			}
			case 1000:
				// A message with id 1000 must carry a String in obj; any other object type throws
				// ClassCastException here.
				CldToast.showToast(CldWebBrowser.this, (String)msg.obj, Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	
	/**
	 * 所有超链接跳转页面在本WebView中显示
	 */
	class Webviewclient extends WebViewClient {

		// 缩放变化时记录日志
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.d(TAG, "oldScale : " + oldScale + ", newScale : " + newScale);
		}

		public void onReceivedError(WebView view, int errorCode, String des,
				String failingUrl) {
			Log.d(TAG, "onReceivedError() : " + des + ", code : " + errorCode);
			// Only records the error; the error panel itself is shown in onPageFinished, which
			// reads isError and errType. errType 1 means no network and 2 means a page error.
			isError = true;
			try { // 清理界面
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
			
			super.onReceivedError(view, errorCode, des, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading() : " + url);
			// A new URL arriving before the last page finished marks a redirect, and
			// loadingFinished is cleared for the new load.
			if (!loadingFinished)
				redirect = true;
			loadingFinished = false;
			
			if(url.startsWith("tel:")){
				// canJS is read under the interface's lock; if the last touch was not a finger-up
				// event, the tel: link is swallowed without dialing.
				synchronized (javaScriptInterface.getJSLock()) {
					if(!javaScriptInterface.isCanJS())
						return true;
				}
					
				Log.d(TAG,"打电话: "+url);
				// substring(4) strips the scheme, e.g. "tel:12345" gives "12345".
				CldJavaScriptInterface.makePhoneCalls(getApplication(), url.substring(4));
				// Resetting the flag means one tap dials at most once.
				javaScriptInterface.setCanJS(false);
			}else{
				if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                	// 无协议头的地址补上http://
                	view.loadUrl("http://" + url);
                }
			}
			
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished : " + url);
			super.onPageFinished(view, url);
			// Trace: page A redirects to B before A finishes. onPageFinished(A) sees redirect true
			// and takes the else branch, clearing it. onPageFinished(B) then sets loadingFinished
			// and updates the UI once.
			if (!redirect) { // 只有没有跳转过是，才能说明load结束了！
			    loadingFinished = true;
			}

			if (loadingFinished && !redirect) {
				Log.d(TAG, "load end!!");
				javaScriptInterface.setCanJS(false);
				if (isError) {
					view.stopLoading();
					view.clearView();
					showError(errType);
				} else { // 正常显示界面
					showWebView();
				}
				// Cleared after each completed load so the next page starts without the error.
				isError = false;
				
				// Clearing history on the first completed load makes the start page the root, so
				// canGoBack is false there.
				if (isIndexPage) {
					view.clearHistory();
					isIndexPage = false;
				}
				if (!view.canGoBack()) {
					if(web_resultCode == 200){
						tvTitle.setText("团购");
					}
					if(web_resultCode == 201){
						tvTitle.setText("优惠");
					}
					if(web_resultCode == 202){
						tvTitle.setText("问卷调查");
					}
					if(web_resultCode == 203){
						tvTitle.setText(web_title);
					}
				} else {// 二级或二级以下界面
					if(web_resultCode == 200){
						tvTitle.setText("团购详情");
					}
					if(web_resultCode == 201){
						tvTitle.setText("优惠详情");
					}
					if(web_resultCode == 202){
						tvTitle.setText("问卷调查");
					}
					if(web_resultCode == 203){
						tvTitle.setText(web_title);
					}

					vGroupGuide.setVisibility(View.VISIBLE);
				}

				if (view.canGoBack()) {// 可后退
					btnBack.setBackgroundResource(R.drawable.web_back);
					btnBack.setOnClickListener(btnListener);
				} else {// 不可后退
					btnBack.setBackgroundResource(R.drawable.btn_423b);
					btnBack.setOnClickListener(null);
				}
				
				if (view.canGoForward()) { // 可前进
					btnForward.setBackgroundResource(R.drawable.web_forward);
					btnForward.setOnClickListener(btnListener);
				} else {// 不可前进
					btnForward.setBackgroundResource(R.drawable.btn_424b);
					btnForward.setOnClickListener(null);
				}
				//关闭加载提示
				if(SyncToast.isShow() && !isFinishing()){
					SyncToast.dismiss();
				}
			} else {
				redirect = false;
			}

			// Network images blocked in webviewInit are unblocked after every finish callback,
			// intermediate or final.
			view.getSettings().setBlockNetworkImage(false);
			view.invalidate();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted : " + url);
			// A page start marks the load as unfinished, which arms the timeout branch in handler.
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
				String pt = "^.*:";
				Pattern p = Pattern.compile(pt);
				Matcher m = p.matcher(indexURL);
				if (!m.find()) {
					wv.setVisibility(View.GONE);
					isError = true;
					errType = 2;
				} else {
					if (!CldPhoneNet.isNetConnected()) {
						wv.setVisibility(View.GONE);
						isError = true;
						errType = 1;
					}
				}
			}
			
			// After the index page, the WebView stays hidden during loads until onPageFinished or
			// the timeout shows it.
			if (!isIndexPage) {
				if (wv.getVisibility() == View.VISIBLE) {
					wv.setVisibility(View.GONE);
				}
			} else {
				wv.setVisibility(View.VISIBLE);
			}
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every SSL error cancels the request without asking the user.
			handler.cancel();
		}

	}

	class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on view id. Refresh and the error panel both restart the timeout, clear
			// the cache and history, then reload.
			int id = v.getId();
			if (id == R.id.webbrowse_btn_exit) {// 关闭界面
				if (wv != null) {
					wv.stopLoading();
					finish();
				}
			} else if (id == R.id.webbrowse_btn_forward) {// 前进
				if (wv.canGoForward()) {
					wv.goForward();
				}
			} else if (id == R.id.back) {// 退出
				// The top back control finishes the activity in both branches; with history it
				// first steps the WebView back.
				if (wv.canGoBack()) {
					wv.goBack();
					finish();
				} else {
					wv.stopLoading();
					finish();
				}

			} else if (id == R.id.webbrowse_btn_back) { // 后退
				if (wv.canGoBack()) {
					wv.goBack();
				}
			} else if (id == R.id.webbrowse_btn_update) { // 刷新
				handler.removeMessages(MSG_ID_CANCEL_PROGRESS);
				handler.sendEmptyMessageDelayed(MSG_ID_CANCEL_PROGRESS, 20000);
				clearCache();
				if (wv != null) {
					wv.reload();
				}
			} else if (id == R.id.webbrowse_layout_error) { // 遇到错误时，点击刷新界面
				handler.removeMessages(MSG_ID_CANCEL_PROGRESS);
				handler.sendEmptyMessageDelayed(MSG_ID_CANCEL_PROGRESS, 20000);
				clearCache();
				if (wv != null) {
					wv.reload();
				}
			}
		}
	}
	
	public void locateToMap(long x, long y, String name) {
		// Posting to handler moves the work onto the handler's thread, so callers on other threads
		// can use this.
		Message message = Message.obtain();
		message.what = MSG_ID_LOCATION_TO_MAP;
		message.getData().putLong("x", x);
		message.getData().putLong("y", y);
		message.getData().putString("name", name);
		handler.sendMessage(message);
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {
		 
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			
			// Downloads are handed to whichever app handles ACTION_VIEW for the URL; nothing is
			// saved here.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			
		}
	}

	/**
	 * Runs validStatusCode off the UI thread and posts the boolean result to mHandler.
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
			Bundle bundle = new Bundle();
			bundle.putBoolean("validResponse", ifValid);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * 询问用户是否允许网页获取位置，按用户的选择回复网页（不记住该选择）
	 */
	static void askGeolocation(Context context, final String origin,
			final GeolocationPermissions.Callback callback) {
		// The dialog cannot be dismissed without a choice. The callback's third argument false
		// means the decision is not remembered, so every request asks again.
		new AlertDialog.Builder(context)
				.setMessage(origin + " 请求获取您的位置，是否允许？")
				.setCancelable(false)
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false); // 同意地理位置权限
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				}).show();
	}
}
