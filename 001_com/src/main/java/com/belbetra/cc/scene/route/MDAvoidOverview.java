/*
 * Shows how a planned route that avoids a chosen road compares with the current one, then either
 * commits or rolls back that avoidance when the module goes inactive. On a type 1 activation,
 * distance and time differences, a bounding rect and a center are read from the route plan API
 * into reusable result holders. The same activation toggles the compared-route display and speaks
 * the distance change. Labels and the map fit are rebuilt from those holders on update, size
 * change and map rect change. The confirm button sets isAvoid, which onInActive reads to either
 * save the avoided roads or recover the route and drop the first avoid entry.
 */
package com.belbetra.cc.scene.route;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

public class MDAvoidOverview extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Ordinals are the widget ids bound in onBindCtrl and mapped back by toEnum in onClick, so the
     * constant order must match.
     */
    enum Widgets {
        btnReturn, btnCanceAll, btnOnekeyBack, imgOnekeyBack;
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }

    public MDAvoidOverview(HMIModuleFragment f) {
        super(f);
    }

    @Override
    public String getLayFileName() {
        return "AvoidOverview.lay";
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
        if(layerName.equals("ModeLayer")){
            layerAttr.setShadowEffect(true);
        }
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        for (Widgets ctrl : Widgets.values()) {
            layer.bindWidgetListener(ctrl.name(), ctrl.ordinal(), this);
        }
        // ModeLayer is skipped; a layer named AvoidManageLayer gets the one-key back button bound
        // or hidden depending on config.
        if (!layer.getName().equals("ModeLayer")) {
            if (layer.getName().equals("AvoidManageLayer")) {
                if (CldConfig.getIns().isShow1KeyBack()) {
                    layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
                } else {
                    layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
                }
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        Widgets wid = Widgets.toEnum(id);
        switch (wid) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
            case btnCanceAll:
                // 回到主菜单，并开始执行回避
                mFragment.notifySceneChanged(CldModeRoute.NTF_ID_ROUTE_CHANGED, null);
                isAvoid = true;
                HFModesManager.exitMode();
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Zoom level saved on a type 1 activation and restored in onInActive.
     */
    private int bkMapScaleIdx = 0;
    HPRoutePlanAPI pRpApi;
    /**
     * Out-parameters filled by getComparedResult on a type 1 activation and reread by onUpdate,
     * onSizeChanged and onMaxMapRectChanged.
     */
    HPDefine.HPLongResult lpDistance = new HPDefine.HPLongResult();
    HPDefine.HPLongResult lpTime = new HPDefine.HPLongResult();
    HPDefine.HPLongResult lpContainFerry = new HPDefine.HPLongResult();
    HPDefine.HPLRect ptWorldRect = new HPDefine.HPLRect();
    HPDefine.HPWPoint ptWCenter = new HPDefine.HPWPoint();
    boolean isAvoid = false;

    /**
     * Builds a sign-based three-character prefix (two characters and a space) followed by the
     * absolute distance, with a space inserted before each unit. The prefix is sized 28 × scale,
     * while each numeric piece is 42 × scale, bold, and red, with one shade for day and another
     * for night. For example, a formatted text of 2公里 at scale 1.5 gives 增加 2 公里, with the prefix
     * at 42 px and the 2 at index 3 in 63 px.
     */
    private SpannableString getFormatDis(int diff){
        String title;
        if(diff >= 0){
            title = "增加 ";
        }else{
            title = "减少 ";
        }
        String sDis = CldDataFormat.formatDis(Math.abs(diff), CldDataFormat.FormatDisUnit.DisUnitChina);
        // Splitting on the unit words before spaces are added leaves only the numbers;
        // String.split drops trailing empty strings, so text ending in a unit adds no empty piece.
        String[] args = sDis.split("公里|米");
        sDis = sDis.replaceAll("公里"," 公里").replaceAll("米"," 米");
        SpannableString spannableString = new SpannableString(title + sDis);


        // The smaller base scale keeps the text inside both dimensions; scales of 1.5 and 2.0 give
        // 1.5.
        float scale = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
        int size = (int) Math.floor(28 * scale);
        // 设置部分字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < args.length; i++) {
            // Each number is located with indexOf in the spaced text, so its spans cover that
            // number's first occurrence.
            int start = (title + sDis).indexOf(args[i]);
            size = (int) Math.floor(42 * scale);
            spannableString.setSpan(new AbsoluteSizeSpan(size), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (HFModesManager.isDay()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0xe6, 0x26, 0x26)), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0xa0, 0x36, 0x36)), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Same layout as getFormatDis for a time difference. The replace puts spaces around the hour
     * unit and before 分, which also turns 分钟 into " 分钟". For example, 1小时20分钟 splits into 1 and 20
     * and becomes 增加 1 小时 20 分钟.
     */
    private SpannableString getFormatTime(int diff){
        String title;
        if(diff >= 0){
            title = "增加 ";
        }else{
            title = "减少 ";
        }
        String sDis = CldDataFormat.formatTime(Math.abs(diff), CldDataFormat.FormatTimeType.TimeUnitChina);
        String[] args = sDis.split("小时|分钟|分");
        sDis = sDis.replaceAll("小时"," 小时 ").replaceAll("分"," 分");
        SpannableString spannableString = new SpannableString(title + sDis);


        float scale = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
        int size = (int) Math.floor(28 * scale);
        // 设置部分字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < args.length; i++) {
            int start = (title + sDis).indexOf(args[i]);
            size = (int) Math.floor(42 * scale);
            spannableString.setSpan(new AbsoluteSizeSpan(size), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (HFModesManager.isDay()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0xe6, 0x26, 0x26)), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0xa0, 0x36, 0x36)), start, start+args[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * The labels are rebuilt from the stored results; the route plan API is not queried again.
     */
    public void onUpdate(int notifyType) {
        super.onUpdate(notifyType);
        getLabel("lblDistanceAdd").setText(getFormatDis(lpDistance.getData()));
        getLabel("lblDistanceAdd1").setText(getFormatTime(lpTime.getData()));
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // These display settings are applied on every activation, while only type 1 re-reads the
        // comparison and saves the zoom.
        CldMapApi.setMapCursorMode(1);
        mFragment.getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eSymbolIgnoreRoute, true);
        mFragment.getSceneParams().setNeedPlayGDVoice(false);
        if (type == 1){
            bkMapScaleIdx = CldMapApi.getZoomLevel();
            pRpApi = mSysEnv.getRoutePlanAPI();

            // onInActive calls pRpApi, so a type 1 activation must have run before the module goes
            // inactive.
            pRpApi.getComparedResult(lpDistance, lpTime,
                    lpContainFerry, ptWorldRect, ptWCenter);
            // 切换显示
            pRpApi.displayComparedRoute(!pRpApi.isDispComparedRoute(), false);
            // The spoken prompt reuses the formatted distance as plain text, without its spans.
            CldVoiceApi.PlayVoice("本次回避将" + getFormatDis(lpDistance.getData()).toString() + "，请确认是否要回避。", 2);
            CldModeUtils.updateMap();
        }
    }

    @Override
    public boolean onMaxMapRectChanged(Rect newMaxMapRect) {
        CldMapApi.setBMapCenter(ptWCenter);
        // Centers on the compared routes and picks the zoom that fits their rect into 7/8 of the
        // new map rect; an 800 × 480 rect gives 700 × 420.
        mSysEnv.getMapView().setScaleIndexByRect(ptWorldRect, (newMaxMapRect.width() * 7 / 8), (newMaxMapRect.height() * 7 / 8));
        return super.onMaxMapRectChanged(newMaxMapRect);
    }

    @Override
    public void onInActive() {
        // The compared route is hidden on both branches, and isAvoid then chooses commit or
        // rollback.
        mFragment.getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eSymbolIgnoreRoute, false);

        pRpApi.displayComparedRoute(false, false);
        // Not confirmed: the route plan is recovered and the first avoid entry is dropped, while
        // an empty list is left untouched.
        if (isAvoid == false) {
            pRpApi.recover();
            // 同时更新回避列表
            if (CldDriveRouteUtil.getAvoidBeanLst().size() > 0) {
                CldDriveRouteUtil.getAvoidBeanLst().remove(0);
            }
        } else {
            // Confirmed: the planned item is saved, then the avoided roads, and a toast is shown.
            mSysEnv.getAvoidedRoadsAPI().saveRpItem();
            mSysEnv.getAvoidedRoadsAPI().save();
            CldToast.showToast(getContext(), "已回避选定路段", 17);
        }
        // Restores the zoom saved at the type 1 activation.
        CldMapApi.setZoomLevel(bkMapScaleIdx);
    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        // Span sizes depend on the module scale, so both labels are rebuilt after a size change.
        getLabel("lblDistanceAdd").setText(getFormatDis(lpDistance.getData()));
        getLabel("lblDistanceAdd1").setText(getFormatTime(lpTime.getData()));
    }
}
