/*
 * Builds the startup logo screen that holds the device-registration status views, and drives
 * online license registration. getInstance hands out a single lazily created instance. The loading
 * and success views are static fields filled by getLogoContentView and used by the visibility
 * setters and the animation methods, so those calls need that view built first.
 * isNeedOnlineRegister checks the stored license locally, while onlineRegister gathers version,
 * device and map-location data into LicenseGetParams and asks for a license asynchronously.
 */
package cld.proj.scene.startup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cld.proj.config.ProjConfig;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.kglicense.LicenseAPI;
import com.belbetra.kglicense.LicenseGetParams;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.proj.R;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;

import java.security.SecureRandom;

public class ProjAutoOnlineRegisterHelper {
	
	private ImageView logo_imgViewNew;
	private ImageView logo_imgView_foot;
	public static boolean isHandRegister = false;
	private static TextView mLoadingText;
	private static ImageView mLoadingImage;
	private static TextView  mSuccessText;
	private static ImageView mSuccessImage;
	
	static class InstanceHolder  
	{  
	    /**
	     * Created when InstanceHolder is first loaded, which is the first getInstance call; JVM
	     * class initialisation gives one instance even across threads.
	     */
	    private static ProjAutoOnlineRegisterHelper instance = new ProjAutoOnlineRegisterHelper();  
	}  
      
	/** 
	 * 提供唯一的公共出口 
	 * @return 
	 */  
	public static ProjAutoOnlineRegisterHelper getInstance() {  
	    return InstanceHolder.instance;  
	}  
	
	public void setAnimControlVisible(int visibility){
		// Does nothing until getLogoContentView has looked up these views.
		if(mLoadingText != null && mLoadingImage != null){
			mLoadingText.setVisibility(visibility);
			mLoadingImage.setVisibility(visibility);
		}
	}
	public void setPromptControlVisible(int visibility){
		if(mSuccessImage != null && mSuccessText != null){
			mSuccessImage.setVisibility(visibility);
			mSuccessText.setVisibility(visibility);
		}
	}
	
	/**
	 * 获取引导页容器视图。
	 * @param context
	 * @return 返回容器的LinearLayout，context不是Activity时返回null
	 */
	public View getLogoContentView(Context context) {
		LinearLayout main_view = null;
		if (context != null && context instanceof Activity ) {
			main_view = new LinearLayout(context);
			// The background resource set a few lines below replaces this color.
			main_view.setBackgroundColor(0xffebebeb);
			main_view.setOrientation(LinearLayout.VERTICAL);
			main_view.setGravity(Gravity.CENTER);
			main_view.setBackgroundResource(R.drawable.logo_bg);
			logo_imgView_foot = new ImageView(context);
			logo_imgView_foot.setScaleType(ScaleType.CENTER_INSIDE);
			logo_imgViewNew = new ImageView(context);
			logo_imgViewNew.setScaleType(ScaleType.CENTER_INSIDE);
			
			// Weights 4, 1 and 1 go to the logo, the registration layout and the footer, so
			// leftover vertical space is split 4/6, 1/6 and 1/6.
			final int[] lWeightArry = new int[]{4,1};
			// Inflated with a null parent, so the layout params given in addView below are the
			// ones applied.
			RelativeLayout relativeLayout = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.layout_devices_register, null);
			mLoadingText = (TextView) relativeLayout.findViewById(R.id.tv_loading_text);
			mLoadingImage = (ImageView) relativeLayout.findViewById(R.id.iv_loading_image);

			mSuccessText = (TextView) relativeLayout.findViewById(R.id.tv_success_text);
			mSuccessImage = (ImageView) relativeLayout.findViewById(R.id.iv_success_image);
			main_view.addView(logo_imgViewNew, new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT,lWeightArry[0]));
			
			main_view.addView(relativeLayout, new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT,1));
			
			main_view.addView(logo_imgView_foot, new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT,lWeightArry[1]));
			
			logo_imgViewNew.setAdjustViewBounds(true);
			logo_imgViewNew.setMaxWidth(400);
			logo_imgViewNew.setMaxHeight(208);
			logo_imgViewNew.setBackgroundResource(R.drawable.logo_main);
			logo_imgView_foot.setAdjustViewBounds(true);
			logo_imgView_foot.setMaxWidth(400);
			logo_imgView_foot.setMaxHeight(40);
			logo_imgView_foot.setBackgroundResource(R.drawable.logo_foot);
			
		}
		return main_view;
	}

	/**
	 * 返回是否需要自动注册，true表示需要, false 表示不需要
	 * @return
	 */
	public boolean isNeedOnlineRegister() {
		boolean bRet = false;
		// Returns false without reading the stored license when online registration is off in
		// ProjConfig.
		if (ProjConfig.getIns().isOnlineRegister()) {
			String key = CldSetting.getString("cld_license", "");
			// Spaces are stripped, so a key stored with spaces is checked the same as one without.
			key = key.replaceAll(" ", "");
			// Set immediately before checkLicense on every call.
			OsalAPI.setMapMagicCode(118958);
			if (!OsalAPI.checkLicense(key)) {
				bRet = true;
			}
		}
		return bRet;
	}

	private static LicenseAPI licenseAPI = null;
	/**
	 * 请求远程注册
	 * @param callback 异步回调，参见{@link LicenseAPI.IGetLicenseCallback}
	 */
	public void onlineRegister(LicenseAPI.IGetLicenseCallback callback) {
		// The API is created and initialised once; only the callback passed on that first call is
		// registered, and later callbacks are not.
		if (licenseAPI == null) {
			licenseAPI = LicenseAPI.getInstance();
			licenseAPI.init(CldNaviUtil.isTestVerson());
			licenseAPI.registerCallBack( callback);
		}
		String strVerNum = OsalAPI.projectVer();
		String strUniqueNum = OsalAPI.getDeviceID();
		// 6位随机密钥，每位为1-9
		SecureRandom random = new SecureRandom();
		String sRand = "";
		for (int i = 0; i < 6; i++) {
			// nextInt(10) gives 0 to 9 and 0 is raised to 1, so draws 0,5,9,0,3,7 give "159137";
			// with no zero digits the value is always 111111 to 999999 and fits an int.
			int retmp = random.nextInt(10);
			if (retmp == 0) {
				retmp++;
			}
			sRand = sRand + String.valueOf(retmp);
		}
		// The current map center, converted to a K-code string, is sent as the request location.
		HPDefine.HPWPoint hpwPoint = CldMapApi.getNMapCenter();
		String kCode = CldCoordinateConvert.cld2Kcode(CldNvBaseEnv.getHpSysEnv(), hpwPoint);
		String safeCode = CldNaviCtx.getNaviSafeCode();
		String deviceInfo = Build.MODEL + Build.VERSION.RELEASE;
		LicenseGetParams pm = new LicenseGetParams();
		pm.setPversion(strVerNum);
		pm.setkCode(kCode);
		pm.setDeviceType(deviceInfo);
		pm.setSafeCode(safeCode);
		pm.setDeviceCode(strUniqueNum);
		pm.setKey(Integer.valueOf(sRand));
		// The result arrives through the callback registered on the first call.
		licenseAPI.getDeviceLicense(pm);
	}
	
	public static void startLoadingAnimation() {
		// A linear interpolator makes the rotation run at a constant rate; mLoadingImage must
		// already have been set by getLogoContentView.
		Animation operatingAnim = AnimationUtils.loadAnimation(CldNaviCtx.getAppContext(), R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
        	mLoadingImage.startAnimation(operatingAnim);
        }
	}
	
	public static void stopLoadingAnimation() {
		// Does nothing if the logo view was never built.
		if (mLoadingImage != null) {
			mLoadingImage.clearAnimation();
		}
	}


}
