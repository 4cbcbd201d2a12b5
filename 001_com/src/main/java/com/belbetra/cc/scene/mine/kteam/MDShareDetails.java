/*
 * Shows a friend's shared trip and lets the user join that friend's car team or navigate to the
 * team's destination. onBindCtrl reads the Intent extras and binds the labels and the embedded
 * WebView, one layer at a time. onActive then labels the enter button and parses the message
 * content, which fills the labels and loads the share page into the WebView. The page reports the
 * trip state back through the JavaScript bridge to the handler, which updates the labels and
 * shareState. onClick then uses shareState and the button text to join or enter the team, and the
 * join result arrives later through onReciveMsg.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.webbrowser.CldJavaScriptInterface;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

public class MDShareDetails extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface {
	/**
	 * Each label and button is bound in onBindCtrl from its own layer, and stays null until that
	 * layer has been bound; the handler and the query callbacks write to them later.
	 */
	private HFLabelWidget lblTitle,lblTimeRemainAndDistance,lblInvitorAddrss,lblTeamDestAddress,lblExpectArrive,lblAbortPrompt;
	private HFButtonWidget btnEnter,btnNavigation;
	
	/**
	 * Intent extra keys read in onBindCtrl; a missing tid or kuid becomes -1, and onClick refuses
	 * to join when tid is -1.
	 */
	public static final String KEY_TID = "tid";
	public static final String KEY_INVITOR_NAME = "invitorName";
	public static final String KEY_MSG_CONTENT = "msgContent";
	public static final String KEY_MSG_TYPE = "msgType";
	public static final String KEY_INVITOR_KUID = "invitorKuid";
	
	/**
	 * subType is the first "::" field of the content; when it is "3" the trip is treated as a
	 * location-only share, and the handler ignores every page message.
	 */
	private String 	subType,invitorName;
	private WebView webView;
	
	private String msgContent;
	private int msgType;
	private int tid;
	/**
	 * Guards setAppCachePath so it runs at most once per module instance.
	 */
	private boolean firstSetCachePath = true; 
	private long invitorKuid;
	// 当前车队的共享状态：-1 已失效，0 加载中，1 可加入
	private int shareState;
	
	/**
	 * Navigation target built only for non-"3" shares; it stays null otherwise, and btnNavigation
	 * then shows an error toast.
	 */
	private HMIRPPosition destForNavi;
	
	/**
	 * Receives messages that the JavaScript bridge posts from the share page; each of codes 2000,
	 * 3000 and 4000 marks the share as ended (shareState -1) and hides the arrival labels, while
	 * 1000 marks it joinable. The no-argument Handler binds to the looper of the thread that
	 * constructs the module.
	 */
	private Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!TextUtils.isEmpty(subType)&&subType.equals("3")){
			}else{
				String invitorNameSimplified = simplifyInvitorName();
				switch (msg.what) {
				case 1000:
					shareState = 1;
					
					Bundle bundle = msg.getData();
				
					int remainTime = bundle.getInt("remainTime");
					double remainDistance = bundle.getDouble("remainDistance");
					// The distance arrives in metres and is shown in kilometres with two decimals;
					// for example 12345 becomes "12.35".
					remainDistance = remainDistance/1000;
					String remainDisStr=String.format("%.2f", remainDistance);
					
					String frindAddr = bundle.getString("friendAddr");
					String formatDate = formatDate(remainTime);
					lblTimeRemainAndDistance.setText("剩余"+formatDate+" "+remainDisStr+"公里");
					
					// A missing address, or the literal "undefined" string passed from the page
					// script, is blanked rather than shown.
					if(TextUtils.isEmpty(frindAddr)||"undefined".equals(frindAddr)){
						frindAddr = "";
					}
					lblInvitorAddrss.setText(frindAddr);
					
					break;
				case 2000:
					shareState = -1;
					lblExpectArrive.setVisible(false);
					lblTimeRemainAndDistance.setVisible(false);
					Bundle bundle2 = msg.getData();
					String tripDesc2 = bundle2.getString("tripDesc");
					String friendAddr = bundle2.getString("friendAddr");
					lblAbortPrompt.setText(tripDesc2);
					lblInvitorAddrss.setText(friendAddr);
					break;
				case 3000:
					shareState = -1;
					lblExpectArrive.setVisible(false);
					lblTimeRemainAndDistance.setVisible(false);
					Bundle bundle3 = msg.getData();
					String tripDesc3 = bundle3.getString("tripDesc");
					String friendAddr3 = bundle3.getString("friendAddr");
					
					// The simplified inviter name is prefixed here, so the page's description text
					// is expected to omit it; code 2000 above shows its description as is.
					lblAbortPrompt.setText(invitorNameSimplified+tripDesc3);
					lblInvitorAddrss.setText(friendAddr3);
					break;
				case 4000:
					shareState = -1;
					lblExpectArrive.setVisible(false);
					lblTimeRemainAndDistance.setVisible(false);
					String abortDescStr3 = (String) msg.obj;
					lblAbortPrompt.setText(invitorNameSimplified+abortDescStr3);
					lblInvitorAddrss.setText("已失效");
					((TextView)lblInvitorAddrss.getObject()).setTextColor(Color.RED);
					break;
				default:
					break;
				}
			}
			
		};
	};
	private CldJavaScriptInterface javaScriptInterface;
	
	public MDShareDetails(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}
	/**
	 * Each widget's ordinal is used as its widget id in onBindCtrl, and toEnum maps a clicked id
	 * back by ordinal. The constants must therefore stay in the same order, and an id outside 0..2
	 * throws ArrayIndexOutOfBoundsException.
	 */
	enum Widgets {
		btnReturn,btnEnter,btnNavigation;
		public static Widgets toEnum(int id) {
			return values()[id];
		}
	}
	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		super.onSetModuleAttr(moduleAttr);
		moduleAttr.setLayoutWidth(-2);
		moduleAttr.setLayoutHeight(-2);
	}
	
	@Override
	public String getLayFileName() {
		return "ShareDetails.lay";
	}
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
		super.onSetChildLayerAttr(layerName, layerAttr);
		if (layerName.equals("Null")) {
			layerAttr.setLayoutWidth(-2);
			layerAttr.setLayoutHeight(-2);
		} else if (layerName.equals("Background")) {
            layerAttr.setShadowEffect(true, HMILayerAttr.ShadowEffect.getShadowEffect(HMILayerAttr.ShadowEffect.ShadowType.eHalfScreenShadow));
        } 
	}
	
	@Override
	public void onUpdate(int updateType) {
		super.onUpdate(updateType);
	}
	
	@Override
	public void onBindCtrl(HMILayer baseLayer) {
		// Listeners for all three button names are registered on every layer as it is bound,
		// rather than only on the layer that owns each button.
		for (Widgets element : Widgets.values()) {
			baseLayer.bindWidgetListener(element.name(), element.ordinal(), this);
		}
		String layerName = baseLayer.getName();
		if (layerName.equals("TitleLayer")) {
			lblTitle = baseLayer.getLabel("lblTitle");
			// Title and message data come only from the Intent passed as module params; without it
			// tid stays 0 and msgType stays 0, so parseContentAndShow shows nothing.
			Intent intent = (Intent) getParams();
			if (intent != null) {
				tid = intent.getIntExtra(KEY_TID, -1);
				invitorName = intent.getStringExtra(KEY_INVITOR_NAME);
				String invitorNameSimplified = simplifyInvitorName();
				
				lblTitle.setText(invitorNameSimplified+"的共享行程");
				msgContent = intent.getStringExtra(KEY_MSG_CONTENT);
				CldLog.i("info", "msg content="+msgContent);
				msgType = intent.getIntExtra(KEY_MSG_TYPE, -1);
				invitorKuid = intent.getLongExtra(KEY_INVITOR_KUID, -1);
			}
		} else if (layerName.equals("TimeLayer")) {
			lblExpectArrive = baseLayer.getLabel("lblPrompt");
			lblExpectArrive.setText("预计到达");
			
			lblTimeRemainAndDistance = baseLayer.getLabel("lblTime");
			lblTimeRemainAndDistance.setText("");
			lblAbortPrompt = baseLayer.getLabel("lblPrompt1");
			
		} else if (layerName.equals("Null")) {
			// The WebView is created only when the "Null" layer is bound; formatUrlForRouteShare
			// uses it, so this layer must be bound before onActive runs.
			initWebViewLayer(baseLayer);

		}else if (layerName.equals("LocationLayer")) {
			baseLayer.getLabel("lblLocation").setText("好友位置");
			lblInvitorAddrss = baseLayer.getLabel("lblArea");
		} else if (layerName.equals("Destination")) {
			baseLayer.getLabel("lblDestination").setText("目的地");
			lblTeamDestAddress = baseLayer.getLabel("lblArea1");
			btnNavigation = baseLayer.getButton("btnNavigation");
		} else if (layerName.equals("Background")) {
			baseLayer.setClickable(true);
			btnEnter = baseLayer.getButton("btnEnter");
		}
	}

	@Override
	public void onActive(int type) {
		super.onActive(type);
		//判断当前是否在车队中，根据this.tid来设置按钮
		CldKJoinTeam kTeam = CldDalKTeam.getInstance().getMyTeam();
		if(kTeam==null){
			btnEnter.setText("加入车队");
		}else{
			if(kTeam.tid != tid){
				btnEnter.setText("加入车队");
			}else{
				btnEnter.setText("进入车队");
			}
		}
		
		parseContentAndShow(msgType,msgContent);
	}
	
	/**
	 * Converts seconds to a readable duration. Zero or negative gives "00:00"; 59 gives "0分钟";
	 * 3725 seconds is 62 minutes, which becomes "1 小时 2 分钟 ".
	 */
	private String formatDate(int time) {
		String timeStr = "00:00";
		if (time <= 0) {
			timeStr = "00:00";
		} else {
			int minute = time / 60;
			if (minute < 60) {
				timeStr = minute + "分钟";
			} else {
				int h = minute / 60;
				minute = minute % 60;
				timeStr = h + " 小时 " + minute + " 分钟 ";
			}
		}
		return timeStr;
	}
	
	/**
	 * Only message type 1011 is handled; any other type leaves the labels and the WebView
	 * untouched.
	 */
	private void parseContentAndShow(int type,String contentString){
		switch (type) {
		case 1011:
			// subType::fromX::fromY::toX::toY::duid::...::...::目的地地址::scode
			long fromXL,fromYL,toXL,toYL;
			try {
				// The content needs at least ten "::" fields, and fields 6 and 7 are skipped. Too
				// few fields, or non-numeric coordinates, throw an exception that the catch below
				// swallows, so labels set before the failure keep their new text.
				String[] split = contentString.split("::");
				subType = split[0];
				String fromX = split[1];
				String fromY = split[2];
				String toX = split[3];
				String toY = split[4];
				String duid = split[5];
				String destAddr = split[8];
				String scode = split[9];
				
				lblTeamDestAddress.setText(destAddr);
				
				fromXL = Long.parseLong(fromX);
				fromYL = Long.parseLong(fromY);
				
				// For subType "3" the share is marked joinable at once, with no page callback
				// needed; the from-point is resolved as the friend's position, and destination and
				// navigation are hidden.
				if(!TextUtils.isEmpty(subType)&&subType.equals("3")){
					shareState = 1;
					
					lblTimeRemainAndDistance.setText("---");
					lblTeamDestAddress.setText("---");
					btnNavigation.setVisible(false);
					//用fromx来显示对方的位置信息
					HPDefine.HPWPoint point1 = new HPDefine.HPWPoint();
					point1.x = fromXL;
					point1.y = fromYL;
					queryFriendAdrress(point1);
					
					formatUrlForRouteShare(fromX, fromY, toX, toY, duid,
							scode);
				}else{
					// The to-coordinates are parsed only here, so a "3" share may carry
					// non-numeric to-values without failing.
					toXL = Long.parseLong(toX);
					toYL = Long.parseLong(toY);
					formatUrlForRouteShare(fromX, fromY, toX, toY, duid,
							scode);
					destForNavi= new HMIRPPosition();
					HPDefine.HPWPoint point = new HPDefine.HPWPoint();
					point.x = toXL;
					point.y = toYL;
					// The address lookup is asynchronous. destForNavi gets its point right away,
					// while the destination label keeps the content's address until the lookup
					// callback replaces it.
					queryPoiAdrr(point);
					destForNavi.setPoint(point);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}
	
	//用点查pos
	private void queryPoiAdrr(HPDefine.HPWPoint point) {
		// The callback may arrive off the UI thread, so the label update is posted. A failed
		// lookup, or one with no positive district id, leaves the label unchanged.
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL, point, new CldPositonInfos.PositionListener() {
			@Override
			public void onPositionCallBack(final CldPositonInfos.PositionInfor positionInfor, boolean isResult, SomeArgs object) {
				// 地址 + 道路 + poi
				if (isResult && positionInfor.getDistrictId() > 0) {
					String fullAddr = "";			
					Spec.PoiSpec spec= CldPoiSearchUtil.positionInfoToPoiSpec(positionInfor);
					String address = spec.getAddress();
					String roadName = positionInfor.getRoadName();
					String poiName = positionInfor.getPoiName();
					fullAddr = address + roadName + poiName;
					final String fullAddr2FinalUse = fullAddr;
					post(new Runnable() {
						@Override
						public void run() {
							lblTeamDestAddress.setText(fullAddr2FinalUse);
						}
					});
				
				}
			}
		}, 7, false);
	
	}
	
	/**
	 * Same reverse lookup as queryPoiAdrr, but it writes the friend's address label, and it drops
	 * the road name when it is empty or is the placeholder "地图上的点".
	 */
	private void queryFriendAdrress(HPDefine.HPWPoint point) {
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL, point, new CldPositonInfos.PositionListener() {
			@Override
			public void onPositionCallBack(final CldPositonInfos.PositionInfor positionInfor, boolean isResult, SomeArgs object) {
				// 地址 + 道路 + poi
				if (isResult && positionInfor.getDistrictId() > 0) {
					String fullAddr = "";			
					Spec.PoiSpec spec= CldPoiSearchUtil.positionInfoToPoiSpec(positionInfor);
					String address = spec.getAddress();
					String roadName = positionInfor.getRoadName();
					String poiName = positionInfor.getPoiName();
					if(TextUtils.isEmpty(roadName)||roadName.equals("地图上的点")){
						fullAddr = address + poiName;
					}else{
						fullAddr = address + roadName + poiName;
					}
					final String fullAddr2FinalUse = fullAddr;
					CldLog.i("info", "query friend position,fullAddr="+fullAddr);
					post(new Runnable() {
						@Override
						public void run() {
							lblInvitorAddrss.setText(fullAddr2FinalUse);
						}
					});
				}
			}
		}, 7, false);
	}
	
	/**
	 * Builds the share-page URL from the message fields plus the inviter's kuid and the team tid,
	 * which fill the two %d slots. The remaining values are inserted as the strings given.
	 */
	private void formatUrlForRouteShare(String fromX, String fromY, String toX,
			String toY, String duid,String scode) {
		String url1 = CldKTUtils.getInstance().getShareUrlHead();
		String urlWithRoute = url1 +
		"?tp=2&fromx=%s&fromy=%s&tox=%s&toy=%s&duid=%s&kuid=%d&itemid=%d&name=%s&scode=%s";
			
		String formatUrl = String.format(urlWithRoute, fromX, fromY, toX, toY, duid,invitorKuid,tid,invitorName,scode);
		CldLog.i("info", "url with route="+formatUrl);
		webView.loadUrl(formatUrl);
	}

	/**
	 * Returns true only for an http or https URL whose host matches the host of the share URL
	 * head, ignoring case; an empty or null URL gives false. shouldOverrideUrlLoading uses this to
	 * decide whether to stay in the WebView.
	 */
	private boolean isShareSiteUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(CldKTUtils.getInstance().getShareUrlHead());
		String scheme = target.getScheme();
		String host = target.getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(base.getHost());
	}

	/**
	 * Names up to 6 characters are kept whole, and longer ones are cut to 6 characters plus "...";
	 * for example "ABCDEFGH" becomes "ABCDEF...". A null or empty name falls back to "好友".
	 */
	private String simplifyInvitorName() {
		String invitorNameSimplified;
		if(!TextUtils.isEmpty(invitorName)){
			if(invitorName.length()<=6){
				invitorNameSimplified = invitorName;
			}else{
				String subInviteName = invitorName.substring(0,6);
				invitorNameSimplified = subInviteName+"...";
			}
		}else{
			invitorNameSimplified="好友";
		}
		return invitorNameSimplified;
	}
	
	  private void initWebViewLayer(final HMILayer baseLayer) {
		  baseLayer.setBackgroundColor(Color.GRAY);
		  webView = new WebView(getContext());
		  baseLayer.addView(webView,-1,-1);
		  webviewInit(webView);
		}
	  
	  private void webviewInit(final WebView wv) {
	        wv.getSettings().setLoadsImagesAutomatically(true);
	        wv.getSettings().setJavaScriptEnabled(true);
	          //如果wv支持js脚本,则可与js脚本交互
	        wv.getSettings().setBlockNetworkImage(true);
	        
	        // The bridge is given the module's handler, so the page's script reaches handleMessage
	        // under the JavaScript name "cmwebbrowsetojs".
	        javaScriptInterface = new CldJavaScriptInterface(mFragment.getApplication(), handler);
	        wv.addJavascriptInterface(javaScriptInterface,"cmwebbrowsetojs");
	        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        //设置滚动条显示风格
	        wv.setInitialScale(0);
	        wv.setWebViewClient(new Webviewclient());
	        //重载WebViewClient使得在此webview中打开网页
	        wv.setWebChromeClient(new WebChromeClient() {
	        	@Override    
	        	public void onProgressChanged(WebView view, int newProgress) {   
	            	super.onProgressChanged(view, newProgress);  
	                wv.requestFocus();
	        	} 
	        	// 应用缓存空间不足时扩大配额
	        	@Override
	        	public void onReachedMaxAppCacheSize(long requiredStorage,
	        			long quota, WebStorage.QuotaUpdater quotaUpdater) {
	        		// Each quota request is granted twice the size asked for, so the next growth
	        		// needs no further prompt.
	        		quotaUpdater.updateQuota(requiredStorage * 2);
	        	}
	        	@Override
	        	public void onExceededDatabaseQuota(String url,
	        			String databaseIdentifier, long currentQuota,
	        			long estimatedSize, long totalUsedQuota,
	        			WebStorage.QuotaUpdater quotaUpdater) {
	        		quotaUpdater.updateQuota(estimatedSize * 2);
	        	}
	        	
	        	/**
	        	 * 设置网站是否允许获取gps
	        	 */
	        	@Override
	        	public void onGeolocationPermissionsShowPrompt(String origin,
	        			GeolocationPermissions.Callback callback) {
	        		// Location is granted to any origin that asks, and the false flag means the
	        		// grant is not remembered between prompts.
	        		callback.invoke(origin, true, false); // true 表示允许定位
	        		super.onGeolocationPermissionsShowPrompt(origin, callback);
	        	}
	        });
	        
	        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	          //提高渲染的优先级
	        WebSettings ws = wv.getSettings();    
	        ws.setDatabaseEnabled(true);    //启用数据库
	        String databasePath = CldNaviCtx.getApplication().getDir("database",
	         Context.MODE_PRIVATE).getPath();
	        ws.setDatabasePath(databasePath); //设置  数据库缓存路径
	        // Network images stay blocked at first and are unblocked by the client in
	        // onPageStarted and onPageFinished.
	        ws.setBlockNetworkImage(true);
	        ws.setGeolocationEnabled(true);        
	        ws.setGeolocationDatabasePath(databasePath);//启用地理定位
	        ws.setAppCacheEnabled(true);        //设置可以使用 应用缓存
	        //设置资源缓存模式
	         ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
	         
	         if(firstSetCachePath){
	        	 String appCachePath = mFragment.getApplication().getDir("cache", 0).getPath();
	        	 ws.setAppCachePath(appCachePath);        //加载离线cache 
		         firstSetCachePath = false;
	         }
	        
	        ws.setDomStorageEnabled(true);  // 启用DOM存储 
	        ws.setDefaultTextEncodingName("UTF-8");
	        ws.setUseWideViewPort(true);        
	        ws.setLoadWithOverviewMode(true);
	        //设置适应屏幕，加载网页的布局方式，一个是网页自适应，一个是与图片等宽
	        ws.setTextSize(WebSettings.TextSize.NORMAL);
	        //设置webview中字体大小
	        wv.setOnLongClickListener(new View.OnLongClickListener() { 
	        	
	        	@Override 
	        	public boolean onLongClick(View v) {    
	        		return true; //屏蔽长按事件 
	        	}
	        }); 
	        
	        // The bridge is allowed to run script calls only right after a finger is lifted, and
	        // every other touch action disables it. Returning false lets the WebView still handle
	        // the touch.
	        wv.setOnTouchListener(new View.OnTouchListener() {
	        	@Override
	        	public boolean onTouch(View v, MotionEvent event) {
	        	
	        		if(event.getAction()==MotionEvent.ACTION_UP)
	        		{
	        			javaScriptInterface.setCanJS(true);
	        		}
	        		else
	        		{
	        			javaScriptInterface.setCanJS(false);
	        		}
	        		return false;
	        	}
	        });
	    }
	  
	 /**
	  * Keeps share-site pages inside the WebView, sends other links to an external viewer, and
	  * refuses pages with certificate errors.
	  */
	 class Webviewclient extends WebViewClient {        
	    	
	    	@Override
	    	public void onScaleChanged(WebView view, float oldScale, float newScale) {
	    		
	    	}
	    	
	    	@Override
	          public void onReceivedError(WebView view, int errorCode,
	                  String description, String failingUrl) {
	              try { 
	            	  view.stopLoading();
	            	  // Stopping and clearing the view drops the partial page after a load error.
	            	  view.clearView(); 
	              } catch (Exception e) { 
	            	  e.printStackTrace(); 
	              }   
	              super.onReceivedError(view, errorCode, description, failingUrl);
	          }
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {               
	        // Always returns true, so the WebView never loads the URL on its own: share-site links
	        // are reloaded here and any other URL goes to an ACTION_VIEW activity.
	        if (isShareSiteUrl(url)) {
	            view.loadUrl(url);
	        } else {
	            try {
	                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                // NEW_TASK is needed when the context used to start the activity is not an
	                // Activity; the catch covers the case where no app can open the URL.
	                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                getContext().startActivity(browserIntent);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return true;            
	    }  
	    @Override       
	    public void onPageFinished(WebView view, String url)                
	    {                   
	        super.onPageFinished(view, url);                   
	        view.getSettings().setBlockNetworkImage(false);
	        view.invalidate();                   
	    }                
	    @Override              
	    public void onPageStarted(WebView view, String url, Bitmap favicon) 
	    {                   
	        super.onPageStarted(view, url, favicon);                   
	        view.getSettings().setBlockNetworkImage(false);               
	    }   
//	    处理 SSL 认证
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,
	    SslError error) 
	    {
	    	handler.cancel(); // 拒绝证书无效的网站
	    }
	  }

	@Override
	public void onClick(HFBaseWidget iWidgetView) {
		int id = iWidgetView.getId();
		Widgets element = Widgets.toEnum(id);
		switch (element) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnEnter:
			String buttonText = ((HFButtonWidget) iWidgetView).getText().toString();
			if(buttonText.equals("加入车队")){
				// Joining depends on the page-reported state: -1 ended, 0 still loading (the
				// field's initial value before any page message), 1 joinable.
				switch (shareState) {
				case -1:
					CldToast.showToast(getContext(), "车队已经结束共享，无法加入");
					break;
					
				case 0:
					CldToast.showToast(getContext(), "车队共享状态加载中...");
					break;
					
				case 1:
					if(tid!=-1){
						CldKJoinTeam tTeam = CldDalKTeam.getInstance().getMyTeam();
						// If the user is already in another team, joining asks for confirmation
						// first; with no current team it joins directly. The result comes back
						// through onReciveMsg.
						if(tTeam!=null&&tTeam.tid!=tid){
							showActiveTeamChangeDialog();
						}else{
							CldKTUtils.getInstance().joinTeam(tid);
						}
					}else{
						CldToast.showToast(getContext(), "车队信息错误，无法加入车队");
					}
					break;

				default:
					break;
				}
			}else if(buttonText.equals("进入车队")){
				// Reached only when onActive found the user already in this team.
				HFModesManager.createMode(CldModeTeamHome.class);
			}
			break;
		case btnNavigation:
			if(destForNavi!=null){
				// destForNavi exists only for non-"3" shares, whose content was parsed
				// successfully as far as the to-coordinates.
				CldDriveRouteUtil.calRoute(destForNavi, CldKTUtils.getInstance().routeListenerForKT);
			}else{
				CldToast.showToast(getContext(), "车队目的地无效，导航失败");
			}
			break;
		default:
			break;
		}
	}
	
	private void showActiveTeamChangeDialog() {
		// Dialog button ids follow this array's order, so id 0 is "btnSure", the one that confirms
		// the join.
		String msgIdArray[] = new String[] { "btnSure","btnCancel5" };
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", msgIdArray) {
			@Override
			public void onInitDlg(HMILayer baseLayer) {
				baseLayer.getLabel("lblKeep").setText("当前已有车队正在共享，该操作会停止当前共享，是否继续？");
				baseLayer.getButton("btnSure").setText("继续");
			}
			
			@Override
			public void onClickDlg(HFBaseWidget iWidgetView) {
				switch (iWidgetView.getId()) {
				// Confirming joins this module's tid; any other button only dismisses the dialog.
				case 0:
					CldKTUtils.getInstance().joinTeam(tid);
					dismiss();
					break;
				default:
					dismiss();
					CldLog.d("info", "recv share msg,join tid="+tid);
					break;
				}
			}
		}.show();
	}
	@Override
	public void onReciveMsg(int what, Object param) {
		if (what == MDRefresh.MSG_ID_REFRESH_OPERATION) {
          
		} else if(what == CldKTUtils.KTMsgID.MSG_ID_KT_JOIN_TEAM){
			// A result flag of 0 means the join succeeded and opens the team home screen; any
			// other flag is ignored here with no message.
			int resultFlag = (Integer) param;
			switch (resultFlag) {
			case 0:
				CldToast.showToast(getContext(), "加入车队成功");
				HFModesManager.createMode(CldModeTeamHome.class);
				break;

			default:
				break;
			}
		}
	}
}
