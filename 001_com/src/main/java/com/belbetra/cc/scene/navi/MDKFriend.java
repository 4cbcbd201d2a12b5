/*
 * Shows a detail panel for a friend hotspot tapped on the map: nickname, speed, a nearby place
 * name, distance and a K code string. Activation refills the shared kFellowList from CldKNvUser,
 * and deactivation empties it. onBindCtrl binds widgets layer by layer, and it rebuilds the K code
 * and distance rows by hand. A hotspot message fills the name and speed, then starts an
 * asynchronous position lookup whose callback posts MSG_ID_GET_POI_INFO back through
 * HFModesManager. onReciveMsg routes that message to onHandleGetPoiInfo, which fills in the place,
 * distance and code, so a hotspot click must come first to set currCldSpot.
 */
package com.belbetra.cc.scene.navi;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class MDKFriend extends BaseMDLocation implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Widget ids are the ordinal plus lEnumOffset, so none maps to lEnumOffset itself and imgPhoto
     * maps to lEnumOffset + 1.
     */
    enum Widgets implements IWidgetsEnum {
        none,

        imgPhoto,
        lblNickname,
        lblGrade,
        imgMedal,
        lblSpeed1,
        lblAreaRoad,
        lblKcode,
        lblRoute,
        MAX;

        public int id() {
            return ordinal() + lEnumOffset;
        }
    }

    public static final int lEnumOffset = lOffsetAllWidgetId;
    /**
     * Taken once from CldMsgId.getAutoMsgID when the class loads, and used only to carry the
     * position lookup result back into onReciveMsg.
     */
    public static final int MSG_ID_GET_POI_INFO = CldMsgId.getAutoMsgID();

    protected HFLabelWidget lblNickname, lblGrade;
    protected HFLabelWidget lblSpeed1;
    protected HFLabelWidget lblAreaRoad;
    protected HFImageWidget imgPhoto, imgMedal;

    /**
     * Static, so every instance shares it; it is filled on each activation and cleared on
     * deactivation, and is empty the rest of the time.
     */
    public static List<CldSapKPParm.CldKFellow> kFellowList = new ArrayList<CldSapKPParm.CldKFellow>();
    /**
     * Set by onClickHotspot and read later by onHandleGetPoiInfo, which takes the coordinates for
     * distance and code from it.
     */
    CldSpot currCldSpot;

    /**
     * Created in onBindCtrl only when the KcodeLayer or RoadSectionLayer is bound, and null until
     * then.
     */
    public TextView mlblDistance, mlblKeycode;
    public TextView mlblDistanceIcon, mlblKeycodeIcon;

    public MDKFriend(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        return "KFriend";
    }

    @Override
    public void onActive(int time) {
        super.onActive(time);
        // The K code text is cleared only when time is 1; later activations keep whatever it last
        // showed.
        if (time == 1) {
            if (mlblKeycode != null) {
                mlblKeycode.setText("");
            }
        }

        // Clearing before addAll replaces the list instead of appending, so a second activation
        // does not duplicate entries.
        kFellowList.clear();
        kFellowList.addAll(CldKNvUser.getInstance().getViewKFellow());
    }

    @Override
    public void onInActive() {
        super.onInActive();
        kFellowList.clear();
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void addChildGroupLayer(HMIModule module) {

    }

    @Override
    public void onSetChildLayerAttr(String lName, HMILayerAttr lAttr) {
        super.onSetChildLayerAttr(lName, lAttr);

        // Only ModeLayer gets the shadow effect; other layers keep the attributes set by the base
        // class.
        if (lName.equals("ModeLayer")) {
            lAttr.setShadowEffect(true);
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer == null)
            return;

        super.onBindCtrl(layer);
        // Each known layer name binds its own widgets; any other layer gets only the base class
        // binding.
        if (layer.getName().equals("ModeLayer")) {
            imgPhoto = layer.getImage(Widgets.imgPhoto.toString());
        } else if (layer.getName().equals("NicknameLayer")) {
            imgMedal = layer.getImage(Widgets.imgMedal.toString());
            // The medal starts hidden, and nothing in this class shows it again.
            imgMedal.setVisible(false);
            lblNickname = layer.getLabel(Widgets.lblNickname.toString());
            lblGrade = layer.getLabel(Widgets.lblGrade.toString());
        } else if (layer.getName().equals("SpeedLayer")) {
            lblSpeed1 = layer.getLabel(Widgets.lblSpeed1.toString());
        } else if (layer.getName().equals("AreaRoadLayer")) {
            lblAreaRoad = layer.getLabel(Widgets.lblAreaRoad.toString());
        } else if (layer.getName().equals("KcodeLayer")) {
            // The layer's views are removed and rebuilt from the stored layout definition, scaled
            // by the base scale factors, so the icon and text can sit side by side in a horizontal
            // LinearLayout.
            layer.removeAllViews();

            mlblKeycodeIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                    UiToolUtils.getInstance().getWidgetStorage(getLayFileName(), "KcodeLayer", "lblKcodeIcon"),
                    getLayerAttr().getBaseScaleX(), getLayerAttr().getBaseScaleY());

            mlblKeycode = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                    UiToolUtils.getInstance().getWidgetStorage(getLayFileName(), "KcodeLayer", "lblKcode"),
                    getLayerAttr().getBaseScaleX(), getLayerAttr().getBaseScaleY());

            LinearLayout kecodeLayout = new LinearLayout(getContext());
            kecodeLayout.setOrientation(LinearLayout.HORIZONTAL);
            kecodeLayout.addView(mlblKeycodeIcon);
            kecodeLayout.addView(mlblKeycode);

            // Posted so it runs after layout, when widths are known. It gives the K code icon the
            // same width as the distance icon so the two rows line up, with the text offset by a
            // quarter of half that width: for example, an 80 px icon gives a 10 px left margin. If
            // RoadSectionLayer was not bound, nothing is adjusted.
            mlblKeycodeIcon.post(new Runnable() {
                public void run() {
                    if (mlblDistanceIcon != null) {
                        int iw = mlblDistanceIcon.getWidth();
                        mlblKeycodeIcon.setWidth(iw);
                        ViewGroup.MarginLayoutParams lpLable = (ViewGroup.MarginLayoutParams) mlblKeycode
                                .getLayoutParams();
                        lpLable.leftMargin = iw / 8;
                        mlblKeycodeIcon.setPadding(mlblDistanceIcon.getPaddingBottom(),
                                mlblDistanceIcon.getPaddingTop(), mlblDistanceIcon.getPaddingBottom(),
                                mlblDistanceIcon.getPaddingBottom());
                    }
                }
            });

            layer.addView(kecodeLayout);
        } else if (layer.getName().equals("RoadSectionLayer")) {
            // Same rebuild as the K code row: stored definitions are scaled and placed in a
            // horizontal LinearLayout.
            layer.removeAllViews();

            mlblDistanceIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                    UiToolUtils.getInstance().getWidgetStorage(getLayFileName(), "RoadSectionLayer",
                            "lblDistanceIcon"),
                    getLayerAttr().getBaseScaleX(), getLayerAttr().getBaseScaleY());

            mlblDistance = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                    UiToolUtils.getInstance().getWidgetStorage(getLayFileName(), "RoadSectionLayer",
                            "lblRoute"),
                    getLayerAttr().getBaseScaleX(), getLayerAttr().getBaseScaleY());

            LinearLayout distanceLayer = new LinearLayout(getContext());
            distanceLayer.setOrientation(LinearLayout.HORIZONTAL);
            distanceLayer.addView(mlblDistanceIcon);
            distanceLayer.addView(mlblDistance);

            // Runs after layout. The text margin is one eighth of the icon width, and the side
            // padding becomes twice the bottom padding: for example, bottom padding 4 gives left
            // and right padding 8, top unchanged and bottom 4.
            mlblDistanceIcon.post(new Runnable() {
                public void run() {
                    int padding = mlblDistanceIcon.getPaddingBottom();
                    ViewGroup.MarginLayoutParams lpLable = (ViewGroup.MarginLayoutParams) mlblDistance
                            .getLayoutParams();
                    int width = mlblDistanceIcon.getWidth();
                    lpLable.leftMargin = width / 8;
                    mlblDistanceIcon.setPadding(padding * 2, mlblDistanceIcon.getPaddingTop(), padding * 2, padding);
                }
            });

            layer.addView(distanceLayer);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null)
            return;
        int lCtrlID = widget.getId();

        // Ids from the settings layer all go to the base class, because the switch has no cases of
        // its own.
        WidgetsOfSetLayer widgetSetLayer = WidgetsOfSetLayer.toEnum(lCtrlID);
        if (widgetSetLayer != null) {
            switch (widgetSetLayer) {
                default:
                    break;
            }
            super.onClick(widget);
            return;
        }
        // An id found in neither enum is ignored.
        WidgetsOfOtherLayer widgetOtherLayer = WidgetsOfOtherLayer.toEnum(lCtrlID);
        if (widgetOtherLayer == null) {
            return;
        }

        switch (widgetOtherLayer) {
            case btnOnekeyBack:
                // Hides this module, then asks the home mode to run its MSG_ID_SHOW_WATER_FINGER
                // handling.
                mModuleMgr.setModuleVisible(MDKFriend.class, false);
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SHOW_WATER_FINGER, null, null);
                break;

            default:
                super.onClick(widget);
                break;
        }
    }

    @Override
    public void onReciveMsg(int message, Object wParam) {
        // 2036: a hotspot on the map was clicked
        if (message == 2036) {
            onClickHotspot(wParam);
            // The state is 1 once a lookup may have been started, and 2 after its result has been
            // handled.
            mGetPoiInfoState = 1;
        } else if (message == MSG_ID_GET_POI_INFO) {
            onHandleGetPoiInfo(wParam);

            mGetPoiInfoState = 2;
        } else {
            super.onReciveMsg(message, wParam);
        }
    }

    @SuppressWarnings("unchecked")
    void onClickHotspot(Object wParam) {
        // The point gets coordinates only on the friend branch, where it is passed to the lookup.
        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
        List<CldSpot> mlistHotSpots = (List<CldSpot>) wParam;
        // Only the first hotspot in the list is used. A null or empty list hides the whole
        // location group instead.
        if (mlistHotSpots != null && mlistHotSpots.size() > 0) {
            currCldSpot = mlistHotSpots.get(0);
            // Spots of other types still replace currCldSpot but leave the labels unchanged.
            if (currCldSpot.getType() == CldSpot.HotSpotType.KFELLOW) {
                CldSapKPParm.CldKFellow cldKFellow = (CldSapKPParm.CldKFellow) currCldSpot.getData();
                // An empty nickname shows a fixed anonymous placeholder instead of blank text.
                if (cldKFellow.getKuName().length() == 0) {
                    lblNickname.setText("匿名");
                } else {
                    lblNickname.setText(cldKFellow.getKuName());
                }
                // The converted speed is truncated by the int cast, so 57.8 shows as "57 km/h".
                int KFellowSpeed = (int) CldKNvUser.getInstance().getKspeed(cldKFellow.getSpeed());
                String strTmp = String.format("%d km/h", KFellowSpeed);
                lblSpeed1.setText(strTmp);

                // The area label shows a loading placeholder until the lookup result arrives.
                strTmp = String.format("%s", "正在获取数据...");
                lblAreaRoad.setText(strTmp);
                mPoint.setX(cldKFellow.getX());
                mPoint.setY(cldKFellow.getY());
                // The callback does not touch widgets itself; it wraps the result as param1 and
                // the success flag as param2 and posts them, and onHandleGetPoiInfo reads that
                // same order. The three-argument overload does nothing.
                CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT, mPoint,
                        new CldPositonInfos.PositionListener() {
                            @Override
                            public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
                                    boolean isSuccessGet) {
                                CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null,
                                        mPositionInfor, isSuccessGet);
                                HFModesManager.sendMessage(null, MSG_ID_GET_POI_INFO, hmiMsgData, null);
                            }

                            @Override
                            public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
                                    boolean isSuccessGet, Object arg) {
                            }
                        }, 6, false);

            }

        } else {
            /* 调用关闭对话框，调用此函数会直接关闭对话框 */
            mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
        }
    }

    void onHandleGetPoiInfo(Object wParam) {
        // Assumes wParam is the HMIMsgData built by the lookup callback; param2 is unboxed to a
        // boolean.
        CldMapMsgHandler.HMIMsgData msgData = (CldMapMsgHandler.HMIMsgData) wParam;
        CldPositonInfos.PositionInfor mPositionInfor = (CldPositonInfos.PositionInfor) msgData.param1;
        boolean isSuccessGet = (Boolean) msgData.param2;

        // The current spot is checked again because another hotspot click may have replaced it
        // while the lookup ran.
        if (currCldSpot.getType() != CldSpot.HotSpotType.KFELLOW)
            return;
        CldSapKPParm.CldKFellow cldKFellow = (CldSapKPParm.CldKFellow) currCldSpot.getData();

        String poiName;
        // On failure a fixed failure text is shown; on success the POI name gets a "nearby"
        // suffix.
        if (!isSuccessGet) {
            poiName = "获取数据失败";
        } else {
            poiName = mPositionInfor.getPoiName() + "附近";
        }
        // Distance is measured to the friend's stored coordinates, not to the position returned by
        // the lookup.
        String strDis = SearchTools.getDistance(cldKFellow.getX(), cldKFellow.getY(), true);

        if (lblAreaRoad != null)
            lblAreaRoad.setText(poiName);

        mlblDistance.setText(strDis);
        if (mlblKeycode != null) {
            HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
            mPoint.setX(cldKFellow.getX());
            mPoint.setY(cldKFellow.getY());
            // The K code text comes from CldCoordinateConvert.cld2KcodeWithSpace, using the system
            // environment from CldNvBaseEnv and the friend's point.
            String strTmp = CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), mPoint);
            mlblKeycode.setText(strTmp);
        }
    }
}
