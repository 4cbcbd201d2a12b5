/*
 * Runs the startup logo screen: it builds the logo view with a registration status panel, then
 * waits for both message 1 (which sets isInitFinish) and message 2 (which sets isRecerviTime)
 * before choosing between online registration and enterNext. Only the free version installs
 * AppInitHandlerEx, so only it reaches the online path. onlineRegister sends a request through
 * LicenseAPI, whose callback posts success, failure or hide-animation messages back to the
 * handler. A failure sets the static isHandRegister flag so that enterNext opens
 * ProjCldOnlineLincense. enterNext checks resources, screen size, map files and licenses, then
 * opens the license, welcome or home scene. The static view fields are shared between the layout
 * code and the handler.
 */
package cld.proj.scene.startup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cld.navi.voice.service.NavigationService;
import cld.proj.config.ProjAppConfig;
import cld.proj.config.ProjConfig;
import cld.proj.init.ProjInitManager;
import cld.proj.scene.map.ProjModeMap;
import cld.proj.util.ProjSchemeUtil;
import cld.proj.util.ProjStartUpUtil;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldAppEngMode;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.startup.CldCheckMapFailure;
import com.belbetra.cc.scene.startup.CldLicense;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.scene.startup.CldSceneW;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.util.CldStartUpUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.ivr.CldNaviClient;
import com.belbetra.file.CldDirectory;
import com.belbetra.kglicense.LicenseAPI;
import com.belbetra.kglicense.LicenseGetParams;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.proj.R;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;

import java.io.File;
import java.security.SecureRandom;

public class ProjLogoActivity extends CldLogoActivity {

    /**
     * Message codes 6 to 8 follow the codes 1 to 5 that AppInitHandlerEx also handles.
     */
    public static final int MSG_APP_ONLINE_REGISTER_SUCCESS = 6;
    public static final int MSG_APP_ONLINE_REGISTER_FAIL = 7;

    public static final int MSG_APP_HIDE_ANIMATION = 8;

    /**
     * These are static so the static animation helpers can reach them. They stay null until
     * getLogoContentView has run, yet handler cases 1, 2 and MSG_APP_HIDE_ANIMATION use them.
     */
    private static TextView mSuccessText;
    private static TextView mLoadingText;
    private static ImageView mLoadingImage;
    private static ImageView mSuccessImage;

    /**
     * Created and given its callback once, on the first onlineRegister call; later calls reuse it
     * with the same callback.
     */
    private static LicenseAPI testLicenseAPI;
    /**
     * Set by a failed registration and read by enterNext, which then opens ProjCldOnlineLincense
     * instead of checking licenses. Being static, it outlives this activity instance.
     */
    private static boolean isHandRegister = false;

    /**
     * Returns true only when the project is set for online registration and the stored license,
     * with its spaces removed, fails OsalAPI.checkLicense. Every other case returns false, and
     * startup goes on to enterNext.
     */
    private static boolean whetherOnlineRegister() {
        if (ProjConfig.getIns().isOnlineRegister()) {
            String license = CldSetting.getString("cld_license", "").replaceAll(" ",
                    "");// 默认在有License值的情况下，各种渠道均根本不走获取授权的流程
            // Set before the check, matching the rule noted in enterNext that this call must come
            // before license validation.
            OsalAPI.setMapMagicCode(0x1D0AEL);
            if (!OsalAPI.checkLicense(license)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Every outcome ends in a handler message: with no network, failure is posted at once;
     * otherwise the answer comes through the callback registered below.
     */
    private void onlineRegister() {

        if (!CldNaviUtil.isNetConnected()) {
            if (handler != null)
                handler.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
            return;
        }

        if (testLicenseAPI == null) {
            testLicenseAPI = LicenseAPI.getInstance();
            testLicenseAPI.init(CldNaviUtil.isTestVerson());

            testLicenseAPI.registerCallBack(new LicenseAPI.IGetLicenseCallback() {
                @Override
                public void getLicenseCallback(int resultCode, String resultMsg, String license,
                        String deviceCode) {
                    // Result code 1 means a license came back; any other code posts failure.
                    if (resultCode == 1) {// 获取授权后先校验授权，不通过则转入手动注册
                        if (!OsalAPI.checkLicense(license)) {
                            if (handler != null)
                                handler.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
                            return;
                        }
                        // The accepted license is stored in four places: the ASN file under the
                        // app path, the cld_license setting read by whetherOnlineRegister and
                        // enterNext, the map-version store and the SN info.
                        OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), license);
                        CldSetting.put("cld_license", license);
                        OsalAPI.saveLicense4MapVer(license);
                        CldNaviSNInfo.saveNaviSNInfo(license);

                        if (handler != null) {
                            // The success views appear first and the success message follows 1000
                            // ms later, so the success icon stays on screen for a second before
                            // enterNext switches scenes.
                            handler.sendEmptyMessage(MSG_APP_HIDE_ANIMATION);
                            handler.sendEmptyMessageDelayed(MSG_APP_ONLINE_REGISTER_SUCCESS, 1000);
                        }

                    } else {
                        if (handler != null)
                            handler.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
                        return;
                    }
                }
            });
        }

        String strVerNum = OsalAPI.projectVer();
        String strUniqueNum = OsalAPI.getDeviceID();
        String strRand = "";

        // 六位随机数字（1-9）作为请求密钥
        SecureRandom random = new SecureRandom();
        int temp = 0;
        // A draw of 0 becomes 1, so every digit is 1 to 9; draws 0, 5, 9, 2, 0, 7 give "159217".
        // With no zero digit the key always lies between 111111 and 999999, so Integer.valueOf
        // cannot overflow or drop a leading zero.
        for (int i = 0; i < 6; i++) {
            temp = random.nextInt(10);
            if (temp == 0)
                temp++;

            strRand = strRand + String.valueOf(temp);
        }

        // The current map centre goes into the request as a K-code, alongside the version, device
        // model plus release, safe code and device ID.
        HPDefine.HPWPoint hpwPoint = CldMapApi.getNMapCenter();
        String kCode = CldCoordinateConvert.cld2Kcode(CldNvBaseEnv.getHpSysEnv(), hpwPoint);
        String safeCode = CldNaviCtx.getNaviSafeCode();
        String deviceInfo = android.os.Build.MODEL + android.os.Build.VERSION.RELEASE;

        LicenseGetParams params = new LicenseGetParams();
        params.setPversion(strVerNum);
        params.setkCode(kCode);
        params.setDeviceType(deviceInfo);
        params.setSafeCode(safeCode);
        params.setDeviceCode(strUniqueNum);
        params.setKey(Integer.valueOf(strRand));

        testLicenseAPI.getDeviceLicense(params);
    }

    /**
     * Loads the rotate animation and runs it on mLoadingImage, so getLogoContentView must have set
     * that view first.
     */
    private static void startLoadingAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(CldNaviCtx.getAppContext(),
                R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mLoadingImage.startAnimation(operatingAnim);
        }
    }

    private static void stopLoadingAnimation() {
        if (mLoadingImage != null) {
            mLoadingImage.clearAnimation();
        }
    }

    /**
     * Only the free version replaces the inherited handler, so only it reaches the online
     * registration path; other versions keep the base handler.
     */
    @Override
    protected boolean onBeforeInit() {
        if (ProjConfig.getIns().isFreeVer()) {
            handler = new AppInitHandlerEx();
        }
        return super.onBeforeInit();
    }

    /**
     * Stacks three children vertically with weights 4, 1 and 1: the logo, the registration panel
     * from layout_devices_register, and the footer image.
     */
    @Override
    protected View getLogoContentView() {
        LinearLayout bg = new LinearLayout(this);
        bg.setBackgroundColor(0xffebebeb);
        bg.setOrientation(LinearLayout.VERTICAL);
        bg.setGravity(Gravity.CENTER);

        logo_imgView_foot = new ImageView(this);
        logo_imgView_foot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo_imgViewNew = new ImageView(this);
        logo_imgViewNew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        int[] lWeightArry = new int[] {
            4, 1
        };

        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.layout_devices_register, null);

        // The loading and success views are kept statically here for the handler; their starting
        // visibility comes from the layout.
        mLoadingText = (TextView) relativeLayout.findViewById(R.id.tv_loading_text);
        mLoadingImage = (ImageView) relativeLayout.findViewById(R.id.iv_loading_image);
        mSuccessText = (TextView) relativeLayout.findViewById(R.id.tv_success_text);
        mSuccessImage = (ImageView) relativeLayout.findViewById(R.id.iv_success_image);

        bg.addView(logo_imgViewNew, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, lWeightArry[0]));
        bg.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        bg.addView(logo_imgView_foot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, lWeightArry[1]));
        Bitmap logoBitmap = CldStartUpUtil.fromReadLogoAssets(CldNaviCtx.getAppContext()
                .getApplicationContext());
        // A logo from the assets is capped at 400 by 208 pixels. Without one, the drawable
        // HFModesManager returns for 40000 becomes the background; if that is also null, the logo
        // stays empty.
        if (logoBitmap != null) {
            logo_imgViewNew.setAdjustViewBounds(true);
            logo_imgViewNew.setMaxWidth(400);
            logo_imgViewNew.setMaxHeight(208);
            logo_imgViewNew.setImageBitmap(logoBitmap);
        } else {
            CldLog.w("Cannot read logo, use default");
            Drawable drawable = HFModesManager.getDrawable(40000);
            if (drawable != null) {
                logo_imgViewNew.setBackgroundDrawable(drawable);
            }
        }

        Bitmap footBitmap = CldStartUpUtil.fromReadFootAssets(CldNaviCtx.getAppContext()
                .getApplicationContext());
        // With no footer asset the footer view stays empty.
        if (footBitmap != null) {
            logo_imgView_foot.setAdjustViewBounds(true);
            logo_imgView_foot.setMaxHeight(40);
            logo_imgView_foot.setImageBitmap(footBitmap);
        }

        return bg;
    }

    /**
     * Test builds and PUBLIC app types pass. CR accepts only a width of at most 800 or a height of
     * at most 480, excluding exactly 800 by 480: 800x600 passes, while 1024x600 and 800x480 fail.
     * CC accepts any size except 800 by 480, and other types pass.
     */
    @Override
    protected boolean checkRunEnv() {
        CldDisplayUtils.checkScreenWH(getContext().getResources().getConfiguration().orientation);
        // 测试版或公版不做限制
        if (CldNaviUtil.isTestVerson()
                || ProjConfig.getAppConfig().CLD_APP_TYPE == ProjAppConfig.ProjCldAppType.PUBLIC) {
            return true;
        }

        if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)) {
            return (CldDisplayUtils.rawScreenWidth <= 800 || CldDisplayUtils.rawScreenHeight <= 480)
                    && (CldDisplayUtils.rawScreenWidth != 800 || CldDisplayUtils.rawScreenHeight != 480);
        } else if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)) {
            return CldDisplayUtils.rawScreenWidth != 800 || CldDisplayUtils.rawScreenHeight != 480;
        }
        return true;
    }

    /**
     * Called once startup finishes or online registration ends. It picks the first scene and
     * finishes the logo activity, except on the early returns below.
     */
    @Override
    protected void enterNext() {

        ProjInitManager.getInstance().initAfterCore();
        // initManager is null after this point, so nothing later in startup may use it.
        initManager.releseReference();
        initManager = null;

        CldNvBaseEnv.getAppContext().sendBroadcast(new Intent("android.NaviOne.AskLightStatus"));

        // The resource and screen checks run before any scene is created; either failure shows a
        // toast and exits the app.
        if (!checkResExist()) {// 没有待机图片或者没有皮肤包，不进入模式
            CldToast.showToast(getContext(), getContext().getString(R.string.err_check_resdata));

            exitAppSafety();
            return;
        }
        if (!checkRunEnv()) {
            CldToast.showToast(this, R.string.non_auth_tip, Toast.LENGTH_LONG);
            exitAppSafety();
            return;
        }

        ProtocolUtils.requestLightStatus(this);

        NavigationService.naviClient = new CldNaviClient(getApplicationContext());

        CldLog.i("Voice", "Navigation client is setted");
        FontAttr.setDayChange(HFModesManager.isDay());
        checkMapVer();
        /** 判断是开机是否恢复回车道线 */
        if (CldRoute.isPlannedRoute() && CldConfig.getIns().isNeedPopLastRoute()) {
            CldModeHome.bPopLastNavi = true;
            CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().display(0);
        }

        // The default map mode class is set only if none was set already.
        if (!isAlreadySetMapCls) {
            HFModesManager.setMapModeClass(ProjModeMap.class);
        }
        OsalAPI.setMapMagicCode(0x1D0AEL);// 校验License前设置

        // 检查License
        boolean bCheckLicense = false;
        boolean bAutoLicense = false;
        boolean bLicense4MapVer = false;
        String license = CldSetting.getString("cld_license", "").replaceAll(" ", "");
        String license4MapVer = OsalAPI.getLicense4MapVer().replaceAll(
                " ", "");
        // When checkMapExist returns true, the method returns here without checking licenses or
        // finishing this activity.
        if (checkMapExist()) // 检查地图是否存在
            return;

        // The full map-file check runs only with a district file, full map data and the NaviConfig
        // switch on. It runs only until it first passes, since success stores
        // is_already_check_map_file.
        if (CldMapMgrUtil.isDistrictFileExist() && !CldMapMgrUtil.isUsePartMapData()
                && NaviConfig.bCheckMapData
                && !CldSetting.getBoolean("is_already_check_map_file", false)) { // 检查一些必要的图文件是否完整
            boolean bOk = CldEngine.getInstance().checkMapFileEx(sysEnv);
            if (!bOk) {
                HFModesManager.createMode(CldCheckMapFailure.class, true, 0);
                finish();
                return;
            } else {
                CldSetting.put("is_already_check_map_file", true);
            }
        }

        // Free versions without a district file skip the license check and go straight to the
        // welcome or home scene.
        boolean isNeedCheckLicense = true;
        if (ProjConfig.getIns().isFreeVer()) {
            if (!CldMapMgrUtil.isDistrictFileExist()) {
                isNeedCheckLicense = false;
            }
        }
        /** 进行自动校验授权文件 */
        if (isHandRegister) {// 授权失败进入手动注册
            HFModesManager.createMode(ProjCldOnlineLincense.class, true, 0);
        } else if (isNeedCheckLicense && !(bCheckLicense = OsalAPI.checkLicense(license)) && !(bAutoLicense = OsalAPI.autoLicense(CldNaviCtx.getAppPath()))) {
            HFModesManager.createMode(CldLicense.class, true, 0);
        } else if (isNeedCheckLicense && !bCheckLicense && !bAutoLicense
                && !(bLicense4MapVer = OsalAPI.checkLicense(license4MapVer))) {
            HFModesManager.createMode(CldLicense.class, true, 0);
        } else {
            if (bLicense4MapVer) {
                OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), license4MapVer);
                CldSetting.put("cld_license", license4MapVer);
                // 保存
                CldNaviSNInfo.saveNaviSNInfo(license4MapVer);
            }
            // The welcome scene CldSceneW opens until w_is_checked is set, unless appStartType is
            // 2; otherwise the home scene opens directly. Both paths play the welcome text.
            if (2 != appStartType && !CldSetting.getBoolean("w_is_checked", false)) {// 第一次启动弹出确认界面
                CldLog.d("logo", "1");
                HFModesManager.createMode(CldSceneW.class, true, 0);
                CldPerformanceCheck.checkSingle("WELCOME");
                CldModeUtils.PlayVoice(CldSceneW.SRT_WELCOME_TEXT, -1);
            } else {// 直接进入主页面，并播出欢迎信息
                CldLog.d("logo", "3");
                CldPerformanceCheck.checkSingle("WELCOME");
                CldModeUtils.PlayVoice(CldSceneW.SRT_WELCOME_TEXT, -1);
                HFModesManager.createMode(CldModeHome.class, false, 0);
            }
        }

        if (CldNaviUtil.isTestVerson()) {
            CldLog.d("logo", "4");
            CldToast.showToast(getApplicationContext(), R.string.common_test_version,
                    Toast.LENGTH_LONG);
        }
        // Warns when partial map data is in use but the district file is missing; this does not
        // stop startup.
        if (CldMapMgrUtil.isUsePartMapData() && !CldMapMgrUtil.isDistrictFileExist()) {
            CldLog.d("logo", "5");
            CldToast.showToast(getApplicationContext(), R.string.err_check_basedata,
                    Toast.LENGTH_LONG);
        }
        // A file named StartLog4Luncher in the app path turns on GPS emulation.
        File file = new File(CldNvBaseEnv.getAppPath(), "StartLog4Luncher");
        if (file.exists()) {
            CldAppEngMode.openGpsEmu(getApplicationContext());
        }
        CldLog.d("logo", "6");
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Free versions copy asset files unless a directory named empty exists under the app path. The
     * HlydV99 and FeigeA900 schemes get a scene padding config of 150 before the base init runs.
     */
    @Override
    protected boolean onInit() {
        if (ProjConfig.getIns().isFreeVer()) {
            if (!CldDirectory.isExist(CldNaviCtx.getAppPath() + File.separator
                    + "empty")) {
                ProjStartUpUtil.copyFileFromAssets();
            }
        }
        // 特定方案增加场景边距
        if (ProjSchemeUtil.isSpecialScheme("HlydV99")) {
            ProjStartUpUtil.createScenePaddingCfg(150);
        }
        if (ProjSchemeUtil.isSpecialScheme("FeigeA900")) {
            ProjStartUpUtil.createScenePaddingCfg(150);
        }
        return super.onInit();
    }

    /**
     * Messages 1 and 2 must both arrive, in either order. Each case sets its own flag and checks
     * the other, so whichever arrives second decides between online registration and enterNext.
     */
    private class AppInitHandlerEx extends CldLogoActivity.AppInitHandler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isInitFinish = true;
                    if (isRecerviTime) {
                        if (whetherOnlineRegister()) {
                            mLoadingText.setVisibility(View.VISIBLE);
                            mLoadingImage.setVisibility(View.VISIBLE);
                            startLoadingAnimation();
                            onlineRegister();
                        } else {
                            enterNext();
                        }

                    }
                    break;
                case 2:
                    isRecerviTime = true;
                    if (isInitFinish) {
                        if (whetherOnlineRegister()) {
                            mLoadingText.setVisibility(View.VISIBLE);
                            mLoadingImage.setVisibility(View.VISIBLE);
                            startLoadingAnimation();
                            onlineRegister();
                        } else {
                            enterNext();
                        }
                    }
                    break;
                // Starts the inherited initManager with the inherited listener.
                case 3:
                    initManager.init(listener);
                    break;
                // Progress report with arg1 done out of arg2. Equal values fill the bar and stop
                // the message-5 ticker. Otherwise, once message 2 has arrived and the bar is at
                // 90% or more, the last 10% follows the ratio: with max 100, arg1 3 and arg2 6,
                // the bar goes to 90 + 10 * 3 / 6 = 95.
                case 4:
                    ProgressBar pb = logoProgress;
                    if (pb != null) {
                        if (msg.arg1 == msg.arg2) {
                            pb.setProgress(pb.getMax());

                            removeMessages(5);
                        } else if (isRecerviTime && pb.getProgress() >= pb.getMax() * 0.9) {
                            pb.setProgress((int) (pb.getMax() * 0.9 + pb.getMax() * 0.1 * msg.arg1
                                    / msg.arg2));
                        }
                    }
                    break;
                // Ticker that adds 9 every 200 ms while the bar is under 90% of max, then stops
                // reposting; with max 100 it climbs 0, 9, ..., 90 in ten ticks.
                case 5:
                    ProgressBar pb1 = logoProgress;
                    if (pb1 != null) {
                        if (pb1.getProgress() < pb1.getMax() * 0.9) {
                            pb1.setProgress(pb1.getProgress() + 9);

                            sendEmptyMessageDelayed(5, 200);
                        }
                    }
                    break;
                case MSG_APP_ONLINE_REGISTER_SUCCESS:
                    enterNext();
                    break;
                // Failure sets isHandRegister before calling enterNext, so enterNext opens
                // ProjCldOnlineLincense.
                case MSG_APP_ONLINE_REGISTER_FAIL:
                    isHandRegister = true;
                    enterNext();
                    break;
                case MSG_APP_HIDE_ANIMATION:
                    stopLoadingAnimation();
                    mLoadingText.setVisibility(View.INVISIBLE);
                    mLoadingImage.setVisibility(View.INVISIBLE);
                    mSuccessText.setVisibility(View.VISIBLE);
                    mSuccessImage.setVisibility(View.VISIBLE);
                    break;
                // Messages not listed here go to the base AppInitHandler.
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
