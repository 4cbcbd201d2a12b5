/*
 * Builds the startup logo screen with its loading and success indicators, and requests an online
 * device license. getLogoContentView inflates the indicator layout and stores its four views in
 * static fields. The visibility setters and the animation methods use those fields, so
 * getLogoContentView must run first. isNeedOnlineRegister checks the stored license, and
 * onlineRegister gathers version, device and map-position data and sends one license request
 * through a LicenseAPI created on first use.
 */
package cld.proj.scene.startup.onlineregister;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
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

public class ProjAutoOnlineRegisterHelper {

	private static LicenseAPI licenseAPI = null;

	private static TextView mLoadingText;
	private static ImageView mLoadingImage;

	private static TextView mSuccessText;
	private static ImageView mSuccessImage;
    
    private ImageView logo_imgViewNew;
    private ImageView logo_imgView_foot;

    /**
     * Holder idiom: the instance is created when getInstance first loads InstanceHolder, and JVM
     * class initialization makes that happen once even with concurrent callers.
     */
    static class InstanceHolder {
        private static ProjAutoOnlineRegisterHelper instance = new ProjAutoOnlineRegisterHelper();
    }

    public static ProjAutoOnlineRegisterHelper getInstance() {
        return InstanceHolder.instance;
    }

	/**
	 * Does nothing until getLogoContentView has filled both fields.
	 */
	public void setAnimControlVisible(int visibility) {

		if (mLoadingText != null && mLoadingImage != null) {
			mLoadingText.setVisibility(visibility);
			mLoadingImage.setVisibility(visibility);
		}
	}

	public void setPromptControlVisible(int visibility) {

		if (mSuccessImage != null && mSuccessText != null) {
			mSuccessImage.setVisibility(visibility);
			mSuccessText.setVisibility(visibility);
		}

	}

	
	public View getLogoContentView(Context context) {
		
		LinearLayout mLayout = null;
		// Returns null for a null or non-Activity context, because the inflater comes from the
		// Activity; the static view fields then keep their earlier values.
		if (context != null && context instanceof Activity) {
			mLayout = new LinearLayout(context);
			mLayout.setBackgroundColor(0xffebebeb);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setGravity(Gravity.CENTER);

			mLayout.setBackgroundResource(R.drawable.logo_bg);

			logo_imgView_foot = new ImageView(context);
			logo_imgView_foot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			logo_imgViewNew = new ImageView(context);
			logo_imgViewNew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			// Spare height is split 4:1:1 among the top logo, the indicator block and the foot
			// logo, so 600 spare pixels give 400, 100 and 100.
			int[] lWeightArry = new int[]{4, 1};


			RelativeLayout viewLoading = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.layout_devices_register, null);

			mLoadingText = (TextView) viewLoading.findViewById(R.id.tv_loading_text);
			mLoadingImage = (ImageView) viewLoading.findViewById(R.id.iv_loading_image);

			mSuccessText = (TextView) viewLoading.findViewById(R.id.tv_success_text);
			mSuccessImage = (ImageView) viewLoading.findViewById(R.id.iv_success_image);

			mLayout.addView(logo_imgViewNew, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, lWeightArry[0]));
			mLayout.addView(viewLoading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			mLayout.addView(logo_imgView_foot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, lWeightArry[1]));
		}
		return mLayout;
	}

	
	public boolean isNeedOnlineRegister() {

		if (!ProjConfig.getIns().isOnlineRegister()) {
			return false;
		} 
		// A missing setting yields an empty string. Spaces are stripped before the check.
		String  license = CldSetting.getString("cld_license", "")
				.replaceAll(" ", "");
		OsalAPI.setMapMagicCode(118958L);
		return !OsalAPI.checkLicense(license);
	}
	
	public void onlineRegister(LicenseAPI.IGetLicenseCallback callback){
		// The LicenseAPI is set up only on the first call. Every call registers the given
		// callback, and this happens before the request is sent.
		if (licenseAPI == null) {
			licenseAPI = LicenseAPI.getInstance();
			licenseAPI.init(CldNaviUtil.isTestVerson());
		}
		licenseAPI.registerCallBack(callback);
		
		//项目版本号
		String strVerNum = OsalAPI.projectVer();
		
		//设备唯一编码
		String strUniqueNum = OsalAPI.getDeviceID();
		
		//随机6位数
		String strRand = "";
		// Each digit is 0..9 after truncation, and a 0 becomes 1, so all six digits are 1..9. For
		// example, draws 4,0,9,2,0,7 give "419217". The key stays within 111111..999999, which
		// Integer.valueOf parses without overflow.
		for(int i=0;i<6;i++){
			int temp = (int)(Math.random()*10);
			if(temp == 0){
				temp = temp+1;
			}
			strRand = strRand+String.valueOf(temp);
		}
				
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
		pm.setKey(Integer.valueOf(strRand));
		licenseAPI.getDeviceLicense(pm);
	}

    /**
     * Uses a linear interpolator so the rotation keeps a constant speed. mLoadingImage must
     * already be set by getLogoContentView.
     */
    public static void startLoadingAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(CldNaviCtx.getAppContext(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
        	mLoadingImage.startAnimation(operatingAnim);
        }
    }

    public static void stopLoadingAnimation() {
        if(mLoadingImage!=null){
        	mLoadingImage.clearAnimation();//停止动画
        }
    }
}
