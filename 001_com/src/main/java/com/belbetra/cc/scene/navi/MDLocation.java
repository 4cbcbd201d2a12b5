/*
 * Shows a "my location" panel. The module loads the "Location" layout, hides its road-section and
 * k-code child layers, and builds a vertical group of labels inside the group layer. Each message
 * the module receives goes first to the base class and then to that group. The group fills its
 * labels from the first POI detail result, including a spaced k-code converted from the result's
 * coordinates, or resets them to placeholder text when the view becomes active. On back, when the
 * map cursor mode is not 1, the module hides itself and refreshes whichever go-back module variant
 * is enabled.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ICustomUI;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

/**
 * 功能：我的位置
 * 
 */
public class MDLocation extends BaseMDLocation implements HFBaseWidget.HFOnWidgetClickInterface {


    public MDLocation(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        // Name of the layout file. The inner group also uses it as the key for every widget
        // storage lookup, so the two must stay in step.
        return "Location";
    }

    @Override
    public void onLoadChildLayer() {
        super.onLoadChildLayer();
        // The base class's layers are added first, then these two. onBindCtrl hides both as soon
        // as they are bound.
        addChildLayer("RoadSectionLayer");
        addChildLayer("KcodeLayer");
    }

    @Override
    public void onSetChildLayerAttr(String strChildLayName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(strChildLayName, attr);

        // Only the child layer named "ModeLayer" gets a shadow effect. Every other layer keeps the
        // attributes the base class set.
        if (strChildLayName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    /**
     * This override has no body and does not call super. Any base-class work in this hook
     * therefore does not run for this module, and the group content is built in onBindCtrl
     * instead.
     */
    @Override
    public void addChildGroupLayer(HMIModule hmiModule) {

    }

    /**
     * Stays null until the layer named "GroupLayer" is bound. onReciveMsg forwards every message
     * to it.
     */
    ClidGroup2 viewGroup = null;

    @Override
    public void onBindCtrl(HMILayer layer) {

        super.onBindCtrl(layer);

        // Layers are matched by exact name. A layer with any other name gets only the base-class
        // binding.
        if (layer.getName().equals("GroupLayer")) {
            viewGroup = new ClidGroup2(getContext());
            viewGroup.inflateUI(layer.getLayerAttr());
            layer.addView(viewGroup, -1, -2);
        } else if (layer.getName().equals("RoadSectionLayer")) {
            layer.setVisible(false);
        } else if (layer.getName().equals("KcodeLayer")) {
            layer.setVisible(false);
        }
    }

    @Override
    public void onClick(HFBaseWidget paramHFBaseWidget) {
        super.onClick(paramHFBaseWidget);
    }

    @Override
    public void onReciveMsg(int msgId, Object value) {
        super.onReciveMsg(msgId, value);
        // The base class handles the message first, so the labels are updated after the base class
        // has reacted.
        viewGroup.onChildGroupReciveMsg(msgId, value);
    }

    @Override
    public boolean onKeyBack() {
        // Both branches end by calling the base onKeyBack. Hiding this module and refreshing a
        // go-back module happen only when the cursor mode differs from 1.
        if (CldMapApi.getMapCursorMode() != 1) {
            mModuleMgr.setModuleVisible(MDLocation.class, false);
            // The static flag picks the variant to refresh. The module lookup is null-checked
            // because that module may not be registered.
            if (MDGoBackNew.ENBALE_THIS) {
                if (mModuleMgr.getModule(MDGoBackNew.class)!=null) {
                    mModuleMgr.getModule(MDGoBackNew.class).updateModule();
                }
            }else {
                if (mModuleMgr.getModule(MDGoBack.class)!=null) {
                    mModuleMgr.getModule(MDGoBack.class).updateModule();
                }
            }

            return super.onKeyBack();
        }

        return super.onKeyBack();
    }

    /**
     * Vertical stack of the title, POI name, area/address and a horizontal k-code row. It is
     * filled by onChildGroupReciveMsg and restyled by onSizeChange and onDayChange.
     */
    class ClidGroup2 extends LinearLayout implements ICustomUI {
        static final String STR_MY_LOCATION = "我的位置";
        /**
         * These labels are null until inflateUI runs, which is why the message handler checks each
         * one before writing to it.
         */
        public TextView mlblGeneral, mlblPOI, mlblAreaRoad, mlblkeycode,
                mlblKeycodeIcon;

        public ClidGroup2(Context context) {
            super(context);
        }

        /**
         * Handles two message ids and ignores every other id. A POI detail message must carry a
         * List of PoiSpec, and an activation message must carry a non-null Integer.
         */
        public void onChildGroupReciveMsg(int msgId, Object value) {

            List<Spec.PoiSpec> specList = null;
            Spec.PoiSpec spec = null;
            if (msgId == BaseMDLocation.MSG_ID_GET_POI_DETAIL) {
                    spec = null;
                    specList = (List<Spec.PoiSpec>) value;
                    // A null or empty result shows the fixed map-point caption and an empty area
                    // text. Because spec stays null, the k-code label keeps whatever text it had
                    // before.
                    if (specList == null || specList.size() == 0) {
                        if (mlblPOI != null)
                            mlblPOI.setText("地图上的点");
                        String areaName = "";
                        if (mlblAreaRoad != null)
                            mlblAreaRoad.setText(areaName);

                    } else {

                        // Only the first result is shown, and any further entries are ignored.
                        spec = specList.get(0);
                        // Newlines are stripped from the name and a trailing space is appended, so
                        // a name like "A\nB" is displayed as "AB ".
                        if (mlblPOI != null)
                            mlblPOI.setText(spec.getName().replace("\n", "")
                                    + " ");
                        String areaName = spec.getAddress();
                        if (mlblAreaRoad != null)
                            mlblAreaRoad.setText(areaName);
                    }

                    // The k-code is recomputed only when a result exists and the label has been
                    // built.
                    if (mlblkeycode != null) {
                        if (spec != null) {
                            HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
                            mPoint.setX(spec.getXy().getX());
                            mPoint.setY(spec.getXy().getY());

                            // The spec's x and y are copied into an HPWPoint, which is then
                            // converted to a k-code string with spaces using the system
                            // environment.
                            String kcode = CldCoordinateConvert
                                    .cld2KcodeWithSpace(
                                            CldNvBaseEnv.getHpSysEnv(),
                                            mPoint);
                            mlblkeycode.setText(kcode);
                            requestLayoutGroup();
                        }
                    }

            } else if (msgId == BaseMDLocation.MSG_ID_VIEW_ONACTIVE) {
                    // Only the value 1 triggers the reset. The reset restores the title, shows the
                    // map-point caption and a loading message, and clears the k-code until POI
                    // details arrive.
                    Integer aa = (Integer) value;
                    if (aa.intValue() == 1) {
                        if (mlblGeneral != null)
                            mlblGeneral.setText(STR_MY_LOCATION);
                        if (mlblPOI != null)
                            mlblPOI.setText("地图上的点");
                        String areaName = "正在获取数据...";
                        if (mlblAreaRoad != null)
                            mlblAreaRoad.setText(areaName);
                        if (mlblkeycode != null) {
                            String kcode = "";
                            mlblkeycode.setText(kcode);
                        }
                    }
            }
        }

        /**
         * Builds each label from the widget storage entry for this layout, layer and widget,
         * scaled by the layer's base X and Y scale. It must run before messages can fill the
         * labels.
         */
        public void inflateUI(HMILayerAttr layAttr) {

            String strLayFileName = getLayFileName();
            UiToolUtils mUtils = UiToolUtils.getInstance();
            mlblGeneral = (TextView) mUtils.getViewByWidgetStorage(mUtils
                            .getWidgetStorage(strLayFileName, "GeneralLayer",
                                    "lblGeneral"), layAttr.getBaseScaleX(),
                    layAttr.getBaseScaleY());
            mlblGeneral.setSingleLine(true);

            mlblPOI = (TextView) mUtils.getViewByWidgetStorage(mUtils
                            .getWidgetStorage(strLayFileName, "POILayer", "lblPOI"),
                    layAttr.getBaseScaleX(), layAttr.getBaseScaleY());

            // The POI name may wrap to 2 lines. The area text below may use up to 3.
            mlblPOI.setSingleLine(false);
            mlblPOI.setMaxLines(2);

            // When the one-key-back button is visible, the POI label's right padding grows by half
            // of the button's width.
            if (btnOnekeyBack != null && btnOnekeyBack.getVisible()) {
                mlblPOI.setPadding(
                        mlblPOI.getPaddingLeft(),
                        mlblPOI.getPaddingTop(),
                        mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth() / 2,
                        mlblPOI.getPaddingBottom());
            }

            mlblAreaRoad = (TextView) mUtils.getViewByWidgetStorage(mUtils
                            .getWidgetStorage(strLayFileName, "AreaRoadLayer",
                                    "lblAreaRoad"), layAttr.getBaseScaleX(),
                    layAttr.getBaseScaleY());
            mlblAreaRoad.setSingleLine(false);
            mlblAreaRoad.setMaxLines(3);

            setOrientation(LinearLayout.VERTICAL);

            // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so each label spans the
            // group's width. The order of the addView calls sets the top-to-bottom order of the
            // labels.
            addView(mlblGeneral, -1, -2);
            addView(mlblPOI, -1, -2);
            addView(mlblAreaRoad, -1, -2);

            // Holds the k-code icon and k-code text side by side as the last row of the vertical
            // stack.
            LinearLayout keycodeLayout = new LinearLayout(getContext());
            keycodeLayout.setOrientation(LinearLayout.HORIZONTAL);
            mlblKeycodeIcon = (TextView) mUtils
                    .getViewByWidgetStorage(mUtils
                                    .getWidgetStorage(strLayFileName, "KcodeLayer",
                                            "lblKcodeIcon"), layAttr.getBaseScaleX(),
                            layAttr.getBaseScaleY());

            mlblkeycode = (TextView) mUtils.getViewByWidgetStorage(mUtils
                            .getWidgetStorage(strLayFileName, "KcodeLayer",
                                    "lblKcode"), layAttr.getBaseScaleX(),
                    layAttr.getBaseScaleY());

            keycodeLayout.addView(mlblKeycodeIcon);
            keycodeLayout.addView(mlblkeycode);
            addView(keycodeLayout);

            // Once measured, widen the k-code icon by half and space the row from its width
            mlblKeycodeIcon.post(new Runnable() {
                @Override
                public void run() {

                    // The work is posted so it runs later on the UI thread, when the icon already
                    // has a width. For example, an icon 40 px wide gives ih 20, a new width of 60,
                    // and a top margin and left margin of 10 each.
                    int iw = mlblKeycodeIcon.getWidth();
                    int ih = iw / 2;
                    int w = iw + ih;

                    mlblKeycodeIcon.setWidth(w);

                    // The cast holds because views added to a LinearLayout get
                    // LinearLayout.LayoutParams, which extend MarginLayoutParams.
                    android.view.ViewGroup.MarginLayoutParams keycodeLayoutParams = (MarginLayoutParams) keycodeLayout.getLayoutParams();
                    keycodeLayoutParams.topMargin = ih / 2;

                    android.view.ViewGroup.MarginLayoutParams lblKeycodeParams = (MarginLayoutParams) mlblkeycode.getLayoutParams();
                    lblKeycodeParams.leftMargin = ih / 2;
                }
            });
        }

        @Override
        public void onSizeChange() {
            // Re-applies the stored geometry of the three text labels using the group layer's
            // current scale. The k-code row is not touched here.
            HMILayerAttr groupAtr = getLayer("GroupLayer").getLayerAttr();
            HFWidgetStorage.HFBaseStorage generalDetailData = UiToolUtils
                    .getInstance()
                    .getWidgetStorage(getLayFileName(), "GeneralLayer",
                            "lblGeneral");
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblGeneral,
                    generalDetailData, groupAtr.getBaseScaleX(),
                    groupAtr.getBaseScaleY());

            HFWidgetStorage.HFBaseStorage POIDetailData = UiToolUtils
                    .getInstance()
                    .getWidgetStorage(getLayFileName(), "POILayer", "lblPOI");
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblPOI,
                    POIDetailData, groupAtr.getBaseScaleX(),
                    groupAtr.getBaseScaleY());
            // Runs on every size change and adds half of the one-key-back button's width to the
            // current right padding. Unlike inflateUI, it does not check the button's visibility.
            mlblPOI.setPadding(
                    mlblPOI.getPaddingLeft(),
                    mlblPOI.getPaddingTop(),
                    mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth() / 2,
                    mlblPOI.getPaddingBottom());

            HFWidgetStorage.HFBaseStorage AreaRoadDetailData = UiToolUtils
                    .getInstance().getWidgetStorage(getLayFileName(),
                            "AreaRoadLayer", "lblAreaRoad");
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblAreaRoad,
                    AreaRoadDetailData, groupAtr.getBaseScaleX(),
                    groupAtr.getBaseScaleY());
        }

        /**
         * Re-colors the three text labels from their stored normal color for day or night mode.
         * Labels that are missing, and storage entries that are missing, are skipped.
         */
        @Override
        public void onDayChange(boolean isDay) {
            int color;
            String layFileName = getLayFileName();
            // title
            TextView labelTitle = mlblGeneral;

            if (labelTitle != null) {
                HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                        .getInstance().getWidgetStorage(layFileName,
                                "GeneralLayer", "lblGeneral");
                if (labelStorage != null) {
                    color = labelStorage.getNormalColor();
                    // Maps the stored color id to the day or night variant, depending on isDay.
                    color = HFBaseWidget.getColorById(color, isDay);
                    labelTitle.setTextColor(color);
                }
            }
            TextView POI = mlblPOI;
            if (POI != null) {
                HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                        .getInstance().getWidgetStorage(layFileName, "POILayer",
                                "lblPOI");
                if (labelStorage != null) {
                    color = labelStorage.getNormalColor();
                    color = HFBaseWidget.getColorById(color, isDay);
                    POI.setTextColor(color);
                }
            }
            TextView AreaRoad = mlblAreaRoad;
            if (AreaRoad != null) {
                HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                        .getInstance().getWidgetStorage(layFileName,
                                "AreaRoadLayer", "lblAreaRoad");
                if (labelStorage != null) {
                    color = labelStorage.getNormalColor();
                    color = HFBaseWidget.getColorById(color, isDay);
                    AreaRoad.setTextColor(color);
                }
            }
        }

    }
}
