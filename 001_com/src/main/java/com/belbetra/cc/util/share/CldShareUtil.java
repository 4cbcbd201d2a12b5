/*
 * Holds the most recent share payload in public static fields (bean, POI, route, search results,
 * short URL) for other screens to read, and provides the helpers that fill them. It also opens the
 * system SMS composer, draws QR code bitmaps with ZXing, and converts world coordinates to K-codes
 * through the navigation engine's common API. Short URLs arrive asynchronously:
 * getCldShortShareUrl sets shareShortUrl first and only then posts MSG_ID_GET_SHORTURL_SUCCESS, so
 * a receiver of that message should read the field. sharePoi2KFriend stores the POI before it
 * creates the share mode.
 */
package com.belbetra.cc.util.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.share.CldModeShare;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.share.CldShareBean.CldPoiInfo;
import com.belbetra.cc.util.share.CldShareBean.CldRouteInfo;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.nv.route.CldBusLine;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKUrlTransAPI;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Spec.PoiSpec;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CldShareUtil {
	private final static String TAG = "";

	public final static String shareTag = "share_tag";

	public final static String shareRouteTag = "share_route";

	public final static String sharePoiTag = "share_poi";

	public final static String sharePushTag = "share_push";

	public final static String shareTextTag = "share_text";

	public final static String isSendTag = "isSendShare";
	/**
	 * sendWebMediaShare (non-null beans only) and sendPushMedia each replace this field; nothing
	 * here clears it.
	 */
	public static CldShareBean cldShareBean; //本地保存上一次分享到bean

	/**
	 * Written by createPoiShare and sharePoi2KFriend; each call overwrites the previous POI.
	 */
	public static CldPoiInfo cldSharePoi = null;

	public static CldRouteInfo cldShareRoute = null;

	/**
	 * Replaced, not appended to, by createChoosePoiShare when the device is online and there is
	 * more than one result.
	 */
	public static List<PoiSpec> cldShareSearchResult = new ArrayList<Spec.PoiSpec>();

	/**
	 * Always set before MSG_ID_GET_SHORTURL_SUCCESS is posted; it holds the short URL, or else the
	 * long URL, or "" when there was no URL.
	 */
	public static String shareShortUrl;

	// 避免连续点击
	private static long lastClickTime;
	
	//发送短信
	public static void sendSystemSMS(String mobile,String msg){
		if(!CldPhoneManager.isSimReady()){
			 
		}
		CldLog.p("sendSystemSMS---"+msg);
		// When checkPhoneNum rejects the number, the composer opens with no recipient but with the
		// body still filled in.
		String phone = "";
		if (CldShareKUtil.checkPhoneNum(mobile)) {
			phone = mobile;
		}
		if(TextUtils.isEmpty(msg)){
			msg = "";
		}
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
        sendIntent.putExtra("sms_body",msg);
        Context context = HFModesManager.getCurrentContext();
        // Without this check, startActivity would throw ActivityNotFoundException on a device that
        // has no SMS handler.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        }
	}
	
	
	/**
	 * Offline, the long URL is used as it is and the message is posted right away. Online, the
	 * listener runs later; an empty result falls back to the original URL. Both paths post the
	 * same message id, so a receiver cannot tell whether shortening worked.
	 */
	public synchronized static void getCldShortShareUrl(final String mUrl1) {
		String mUrl = mUrl1;
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = "";
		}
		boolean bNetConn = CldNaviUtil.isNetConnected();
		if (!bNetConn) {
			shareShortUrl = mUrl;
			HFModesManager.sendMessage(null,
					CLDMessageId.MSG_ID_GET_SHORTURL_SUCCESS, null, null);
			return;
		}
		CldKUrlTransAPI.getInstance().long2shortUrl(mUrl,
				new CldKUrlTransAPI.ICldUrlTransListener() {
					@Override
					public void onGetResult(int ernum, String resultstr) {
						if (TextUtils.isEmpty(resultstr)) {
							CldLog.d("ols", "null");
							// Reads the parameter, not mUrl, because mUrl is reassigned and cannot
							// be captured; a null or empty input becomes "".
							if (TextUtils.isEmpty(mUrl1)) {
								shareShortUrl = "";
							} else {
								shareShortUrl = mUrl1;
							}
						} else {
							CldLog.d("ols", resultstr);
							shareShortUrl = resultstr;
						}
						CldLog.p("longUrl2shortUrl---"+shareShortUrl);
						HFModesManager.sendMessage(null,
								CLDMessageId.MSG_ID_GET_SHORTURL_SUCCESS, null, null);
					}
				});
	}
	
	
	public static void sendWebMediaShare(CldShareBean bean){
		if(bean != null){
		    HFModesManager.getCurrentContext();
			cldShareBean = bean;
		}
	}
	
	//分享推送消息
    public static void sendPushMedia(String cldurl,String text,int mediatype){
    	// Only fills cldShareBean with the app icon, a title and the text; nothing is sent here.
    	// Media type 2 appends a tab and a hashtag to the text.
    	if(TextUtils.isEmpty(text)){
    		text = "";
    	}
    	Context context = HFModesManager.getCurrentContext();
    	CldShareBean bean = new CldShareBean();
    	Bitmap bt =  BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
    	bean.setMediaType(mediatype);
    	if(mediatype == 2){
    		text = text+ "\t #星途#";
    	}
    	bean.setText(text);
    	bean.setTitle("快乐出行就用星途导航");
    	bean.setBmp(bt);
    	bean.setUrl(cldurl);
    	cldShareBean = bean;
    }
	
	//分享路线 
	public static void sendRouteMedia(CldRouteInfo info,int mediatype){
	}
	
	//分享位置
	public static void sendPosMedia(CldPoiInfo info,int mediatype){
	}
	
	
	//生成二维码
    public synchronized static Bitmap createQRBitmap(String qrUrl,int QR_WIDTH){
    	String sUrl = qrUrl;
    	// A null or empty URL is encoded as an empty string, so ZXing never receives null content.
    	if(TextUtils.isEmpty(qrUrl)){
    		sUrl = "";
    	}
        //图像数据转换，使用了矩阵转换  
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();     
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
            BitMatrix matrix = new MultiFormatWriter().encode(sUrl,BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH,hst);  
            // The margin scales with the screen's base scale, e.g. scale 2.0 gives 10. The matrix
            // is replaced by the result of updateBit, so its size can differ from QR_WIDTH, which
            // is why there is a rescale below.
            int marginLeft = (int) (5 * CldBaseGlobalvas.getInstance().getBaseScal());
            matrix = HMIQRCode.updateBit(matrix, marginLeft);
            
            int width = matrix.getWidth();  
            int height = matrix.getHeight();  
            //二维矩阵转为一维像素数组,也就是一直横着排了  
            int[] pixels = new int[width * height];  
           
            // Row-major fill with opaque black or white; for width 300, module (x=5, y=2) goes to
            // index 2*300+5 = 605.
            for (int y = 0; y < height; y++) {  
                for (int x = 0; x < width; x++) {  
                    if(matrix.get(x, y)){  
                    	 pixels[y * width + x] = 0xff000000;
                    } else {
                    	 pixels[y * width + x] = 0xffffffff;
                    }
                }  
            }  
            
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  

            //尺寸与指定大小不符时进行缩放
            if(width != QR_WIDTH){
                return Bitmap.createScaledBitmap (bitmap,QR_WIDTH, QR_WIDTH, false); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  
        
        return bitmap;
	}
    
 	//生成二维码
 	public synchronized static Bitmap createQRBitmap(String qrUrl){
 		// Uses a default size of 300 pixels.
 		return createQRBitmap(qrUrl, 300);
 	}
	
    //判断是否登录
    public static boolean isLogin(){
    	return CldKAccountUtil.getInstance().isLogined();
    }
    
	
    public static String getLoginName(){
		CldKAccountAPI accountApi = CldKAccountAPI.getInstance();
		String name = accountApi.getUserInfoDetail().getUserName();
		// A null or empty user name is returned as "".
		if(TextUtils.isEmpty(name)){
			name = "";
		} 
    	return name;
    }
    
    //c转k码
	public static String cld2Kcode(CldPoiInfo locInfo) {
		String kcode = "";
		if(locInfo == null){
			return kcode; 
		}
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.setX(locInfo.getPoiX());
		point.setY(locInfo.getPoiY());
		kcode = cld2Kcode(point);
		return kcode;
	}
	
	//c转k码
	public static String cld2Kcode(HPDefine.HPWPoint point) {
		String kcode = "";
		if(point == null){
			return kcode; 
		}  
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv(); 
		if(sysEnv == null){
			return kcode;
		}
		HPCommonAPI cmmonApi = sysEnv.getCommonAPI();
		if (cmmonApi == null) {
			return kcode;
		} 
		kcode = cmmonApi.worldToKCode(point);
		return kcode;
	}

	
	
	//分享位置到好友
	public static void sharePoi2KFriend(CldPoiInfo cldSharePos){
		// A null POI is ignored. The share_poi extra under share_tag tells the created mode which
		// kind of share this is.
		if(cldSharePos != null){
			Intent intent = new Intent();
			cldSharePoi = cldSharePos;
			intent.setClass(HFModesManager.getContext(), CldModeShare.class);
			intent.putExtra(shareTag,sharePoiTag);
			HFModesManager.createMode(intent, 0);
		}
	}
	
	//分享位置到车机
	public static void sharePoi2Car(CldPoiInfo cldSharePos) {

	}
	
	

	//发送到车机包
	
	public static void send2WifiApOp(final CldPoiInfo cldSharePos,boolean isCallback){
		
	}
	
	
	
	private synchronized static void handleSendCarCallBack(final CldPoiInfo cldSharePos){
		
	}
	
	//发送到车机服务
	public static void sendMsg2Car(CldPoiInfo cldSharePos){
		if(cldSharePos != null){
			HPDefine.HPWPoint point = new HPDefine.HPWPoint();
			point.setX(cldSharePos.getPoiX());
			point.setY(cldSharePos.getPoiY());
			String name = cldSharePos.getPoiName();
			// Long names are cut to 16 characters plus "...", so a 20-character name becomes 19
			// characters.
			if(!TextUtils.isEmpty(name) && name.length()>16){
				name = name.substring(0, 16)+"...";
			}
			CldCloudDestination.getInstance().sendToCar(point, name);
			CldNvStatistics.onShareTo(0 , 1, 0, 1);
			send2WifiApOp(cldSharePos, false);
			handleSendCarCallBack(cldSharePos);
		}
	}
	
  



	
	/**
	 * Uses type 0 by default.
	 */
	public static void createPoiShare(String poiName,String dis,long x,long y){
		createPoiShare(poiName,dis,0,x,y);
	}

	/**
	 * Only records the POI in cldSharePoi; it launches nothing.
	 */
	public static void createPoiShare(String poiName,String dis,int type,long x,long y){
		CldPoiInfo locInfo;
		locInfo = new CldPoiInfo(poiName, dis, type, x, y);
		CldLog.p("createPoiShare---"+locInfo.toString());
		cldSharePoi = locInfo;
	}


    public static void createPoiShare(PoiSpec mPoiSpec){
    	if(mPoiSpec != null){
    		createPoiShare(mPoiSpec.getName(), mPoiSpec.getAddress(), mPoiSpec.getTypeCode(), mPoiSpec.getXy().getX(), mPoiSpec.getXy().getY());
    	}
    }

	//搜索选取
	public static void createChoosePoiShare(List<PoiSpec> mList){
		// The list is copied, so later changes to the caller's list do not touch the stored
		// results. Online with several results, the whole list is kept. Offline, or with exactly
		// one result, the first entry becomes the shared POI with type 0, even if there are more.
		if (mList != null && mList.size()>0) {
			String name = "";
			String dis = "";
			long x=0,y = 0;
			List<Spec.PoiSpec> mPoiSpecs = new ArrayList<Spec.PoiSpec>();
			mPoiSpecs.addAll(mList);
			boolean bNetCon = CldNaviUtil.isNetConnected();
			if(bNetCon && mPoiSpecs.size() != 1){
				cldShareSearchResult = mPoiSpecs;
			} else {
				PoiSpec mPoiSpec = mPoiSpecs.get(0);
				name = mPoiSpec.getName();
				dis = mPoiSpec.getAddress();
				x = mPoiSpec.getXy().getX();
				y = mPoiSpec.getXy().getY();
				createPoiShare(name, dis, x, y);   
			}
			CldLog.p("createChoosePoiShare---"+mList.size());
		}
	}

	//创建公交路线
	private static void createBusRouteShare(CldBusLine busRoute){
	}
	
	
	//创建路线
	public static void createRouteShare(int typecode){
	
			// Type code 2 takes the bus line path. Any other code builds a route from the current
			// start and destination and stores it in cldShareRoute.
			if (2 == typecode) {
				createBusRouteShare(CldBusLine.getInstance());
			} else { 
				CldRouteInfo routeInfo;
				routeInfo = new CldRouteInfo();
				routeInfo.setTypeCode(typecode);
				routeInfo.setStartName(CldRoute.getStart().getName()); 
				routeInfo.setDesName(CldRoute.getDestination().getName());
				routeInfo.setStartP(CldRoute.getStart().getPoint());
				routeInfo.setDesP(CldRoute.getDestination().getPoint()); 
				cldShareRoute = routeInfo;  
				HFModesManager.getCurrentContext();
				Intent intent = new Intent();
				intent.putExtra(shareTag,shareRouteTag);
				
			}
	}
	
	/**
	 * Reset on each createLocationShare call and set to true when the user cancels the loading
	 * toast.
	 */
	private static boolean isCancelRequest = false;

	//创建位置分享
	public static void createLocationShare(Spec.PoiSpec locPoi) {
		if (locPoi == null) {
			CldLog.p("createLocationShare---locPoi is null");
			return;
		} 
		isCancelRequest = false;

		SyncToast.show(HFModesManager.getCurrentContext(),
				R.string.loading,new SyncToast.OnCancelListener(){
			@Override
			public void onCancel() {
				isCancelRequest = true;
			}
		});
		
	}


	/**
	 * A null or empty input returns an empty list even when mLocPoi is given. Otherwise, entries
	 * whose name and address both match mLocPoi are dropped, and mLocPoi is put first when
	 * isFirstMerge is true. For example, [A, B, L'], where L' matches L, becomes [L, A, B].
	 */
	public static List<Spec.PoiSpec> getFiltPoiSpecs(List<Spec.PoiSpec> mPoiSpecs,Spec.PoiSpec mLocPoi,boolean isFirstMerge) {
		List<Spec.PoiSpec> mList = new ArrayList<Spec.PoiSpec>();
		if(mPoiSpecs == null || mPoiSpecs.size() == 0){
			return mList;
		}
		if(mLocPoi == null){
			mList.addAll(mPoiSpecs);
		} else {
			if(isFirstMerge){
				mList.add(0, mLocPoi);
			}
			for(Spec.PoiSpec mPoi:mPoiSpecs){
				if(mPoi.getName().equals(mLocPoi.getName()) && mPoi.getAddress().equals(mLocPoi.getAddress())){
					continue;
				}
				mList.add(mPoi);
			}
		}
		return mList;
	}

	public static String getKCodeSubString(String mContent) {
		String mKyards = "";
		// Only strings of exactly 9 characters are grouped: "123456789" becomes "123 456 789". Any
		// other length gives "".
		if(!TextUtils.isEmpty(mContent) && mContent.length() == 9){
			mKyards = mContent.substring(0, 3)+" "+mContent.substring(3, 6)+" "+mContent.substring(6, 9);
		} 
		return mKyards;
	}
	
	public static void setShareShortUrl(final Spec.PoiSpec mPoiSpec){
	}
	
	// 防止快速点击 
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click that is rejected does not update lastClickTime, so the 800 ms window counts from
        // the last accepted click. A zero or negative gap (same millisecond, or the clock moved
        // back) is accepted.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    public static String filtCloudVoiceString(String msg) {
		// Cuts at the first '<', so "Turn left<x>" becomes "Turn left". A '<' at index 0 leaves
		// the message unchanged.
		if(!TextUtils.isEmpty(msg) && msg.contains("<")){
			int indexof = msg.indexOf("<");
			if(indexof>0){
				msg = msg.substring(0,indexof);
			}
			CldLog.p("filtCloudVoiceString-newMsg--"+msg); 
		}
		return msg;
	}

}
