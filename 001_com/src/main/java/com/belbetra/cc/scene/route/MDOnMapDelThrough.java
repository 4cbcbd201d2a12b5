/*
 * Shows details of a point the user picked on the map: its name, its distance and address, and its
 * K-code. The visible labels live in the inner ClidGroup2, which onBindCtrl builds and attaches to
 * the layer named GroupLayer. onReciveMsg forwards each message to that group. A view-active
 * message of type 1 resets the labels to placeholders, and a POI-detail message fills them from
 * the first result. ChildGroup fills a parallel set of label widgets bound from named child
 * layers, using the same message handling.
 */
package com.belbetra.cc.scene.route;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMILinearLayout;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

/**
 * A location module whose back key hides the location group, and whose text comes from messages
 * passed to its ClidGroup2.
 */
public class MDOnMapDelThrough extends BaseMDOnMapDelThrough implements HFBaseWidget.HFOnWidgetClickInterface {

    ChildGroup mChildGroup;

    /**
     * Base for this module's widget ids, taken from BaseMDLocation so the ids here continue its
     * numbering.
     */
    public static final int lEnumOffset = BaseMDLocation.lOffsetAllWidgetId;
    /**
     * Stays null until onBindCtrl sees the GroupLayer layer, and onReciveMsg uses it without a
     * check, so messages must not arrive before that binding.
     */
    ClidGroup2 viewGroup = null;

    /**
     * Widget ids run from lEnumOffset (none) to lEnumOffset + 1 (MAX). ChildGroup.Widgets starts
     * its own ids from MAX.id() so the two ranges do not overlap.
     */
    enum Widgets implements IWidgetsEnum {

        none, // 用于占位置
        MAX;

        @Override
        public int id() {
            return this.ordinal() + lEnumOffset;
        }
    }

    public MDOnMapDelThrough(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    /**
     * 提供布局文件的名字
     */
    @Override
    public String getLayFileName() {
        // Layout name shared by the whole module: ChildGroup reads it through mMainModule, and
        // ClidGroup2.inflateUI resolves its unqualified getLayFileName call to this method.
        return "DelThrough";
    }

    /**
     * Adds no child group; the label group is built in onBindCtrl instead.
     */
    @Override
    public void addChildGroupLayer(HMIModule root) {

    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer != null) {

            // Only the layer named GroupLayer receives the label group, filling its width (-1) and
            // wrapping its content height (-2).
            if (hmiLayer.getName().equals("GroupLayer")) {
                viewGroup = new ClidGroup2(getContext());
                viewGroup.inflateUI();
                hmiLayer.addView(viewGroup, -1, -2);
            }
            // Runs for every bound layer, including GroupLayer after the group has been added.
            super.onBindCtrl(hmiLayer);

        }
    }

    @Override
    public void onClick(HFBaseWidget hfwidget) {

        super.onClick(hfwidget);
    }

    @Override
    public boolean onKeyBack() {
        // Hides every module in the location group and returns true, which consumes the back key.
        mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
        return true;
    }

    //添加子view
    static class ChildGroup extends HMILinearLayout implements HFBaseWidget.HFOnWidgetClickInterface {

        /**
         * Child layer names. Their ids are the plain ordinals, with no offset. Space is never
         * added as a layer; onLoadChildLayer only reads its height.
         */
        enum Layouts implements IWidgetsEnum {
            none, // 用于占位置
            POILayer,
            StarLayer,
            PerCapitaLayer,
            AreaRoadLayer,
            KcodeLayer,
            BusLayer,
            Space,
            MAX;

            @Override
            public int id() {
                return this.ordinal();
            }
        }

        /**
         * Ids continue after MDOnMapDelThrough.Widgets.MAX. For example, lblAreaRoad (ordinal 1)
         * gets lEnumOffset + 1 + 1.
         */
        enum Widgets implements IWidgetsEnum {

            none, // 用于占位置
            lblAreaRoad, lblKcode, lblPOI, lblBus, lblPerCapita, lblDishNames,

            MAX;

            @Override
            public int id() {
                return this.ordinal() + MDOnMapDelThrough.Widgets.MAX.id();
            }
        }

        /**
         * Filled by onBindCtrl from layers matched by name; each stays null if no layer with that
         * name is bound, hence the null checks in updataLayout.
         */
        HMILayer mPOILayer;
        HMILayer mStarLayer;
        HMILayer mPerCapitaLayer;
        HMILayer mAreaRoadLayer;
        HMILayer mKcodeLayer;
        HMILayer mBusLayer;
        protected HFLabelWidget lblPOI;
        protected HFLabelWidget lblAreaRoad;
        protected HFLabelWidget lblKcode;
        protected HFLabelWidget lblBus;
        protected HFLabelWidget lblPerCapita;
        protected HFLabelWidget lblDishNames;

        public ChildGroup(Context context, HMIModule module) {
            super(context, module, true);
        }

        /**
         * 提供布局文件的名字
         */
        @Override
        public String getLayFileName() {
            // Uses the owning module's layout file, so the child layers are looked up in the same
            // file.
            return mMainModule.getLayFileName();
        }

        /**
         * 更新布局文件信息
         */
        public void updataLayout(Object eUpdateType) {

            // Both update types show the POI and area/road layers and hide the star, per-capita
            // and bus layers. The K-code layer's visibility is left unchanged.
            if (eUpdateType == UpdateFGLayoutType.eUpdateType_Init) {
                if (mPOILayer != null) {
                    mPOILayer.setVisibility(View.VISIBLE);
                }
                if (mStarLayer != null) {
                    mStarLayer.setVisibility(View.GONE);
                }
                if (mPerCapitaLayer != null) {
                    mPerCapitaLayer.setVisibility(View.GONE);
                }
                if (mAreaRoadLayer != null) {
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                }
                if (mBusLayer != null) {
                    mBusLayer.setVisibility(View.GONE);
                }
            } else if (eUpdateType == UpdateFGLayoutType.eUpdateType_Change) {
                if (mPOILayer != null) {
                    mPOILayer.setVisibility(View.VISIBLE);
                }
                if (mStarLayer != null) {
                    mStarLayer.setVisibility(View.GONE);
                }
                if (mPerCapitaLayer != null) {
                    mPerCapitaLayer.setVisibility(View.GONE);
                }
                if (mAreaRoadLayer != null) {
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                }
                if (mBusLayer != null) {
                    mBusLayer.setVisibility(View.GONE);
                }

            }
            // Re-lays out the group after the visibility changes, since hidden layers use GONE and
            // no longer take space.
            requestLayoutGroup();
        }



        @Override
        public void onClick(HFBaseWidget hfwidget) {

        }

        @Override
        public void onLoadChildLayer() {
            // Adds the layers in this order, which sets their stacking order in the linear group;
            // the Space layer is left out.
            addChildLayer(Layouts.POILayer.name(), -1, true, null);
            addChildLayer(Layouts.StarLayer.name(), -1, true, null);
            addChildLayer(Layouts.BusLayer.name(), -1, true, null);
            addChildLayer(Layouts.PerCapitaLayer.name(), -1, true, null);
            addChildLayer(Layouts.AreaRoadLayer.name(), -1, true, null);
            addChildLayer(Layouts.KcodeLayer.name(), -1, true, null);

            // The gap between items is the Space layer's design height scaled to the screen. For
            // example, a height of 20 at a base Y scale of 1.5 gives a 30-pixel gap; without a
            // Space layer the gap is 0.
            int height = 0;
            HMILayerAttr layerAttr = getChildLayerAttr(Layouts.Space.name());
            if (layerAttr != null) {
                height = (int) (layerAttr.getLayerData().getBound().getHeight() * getLayerAttr().getBaseScaleY());
            }

            setItemGap(height);
        }

        @Override
        public void onSetGroupAttr(HMIGroupAttr attr) {
            super.onSetGroupAttr(attr);

        }

        @Override
        public void onBindCtrl(HMILayer hmiLayer) {

            // Matches each bound layer by name, keeps the layer and fetches its labels by widget
            // name. A label stays null if the layer lacks it.
            if (hmiLayer.getName().equals(Layouts.POILayer.name())) {
                mPOILayer = hmiLayer;
                this.lblPOI = mPOILayer.getLabel(Widgets.lblPOI.name());
            } else if (hmiLayer.getName().equals(Layouts.AreaRoadLayer.name())) {
                mAreaRoadLayer = hmiLayer;
                this.lblAreaRoad = mAreaRoadLayer.getLabel(Widgets.lblAreaRoad.name());
            } else if (hmiLayer.getName().equals(Layouts.KcodeLayer.name())) {
                mKcodeLayer = hmiLayer;
                this.lblKcode = mKcodeLayer.getLabel(Widgets.lblKcode.name());
            } else if (hmiLayer.getName().equals(Layouts.StarLayer.name())) {
                // The star layer has no label bound; it is only shown or hidden.
                mStarLayer = hmiLayer;
            } else if (hmiLayer.getName().equals(Layouts.PerCapitaLayer.name())) {
                this.mPerCapitaLayer = hmiLayer;
                this.lblPerCapita = mPerCapitaLayer.getLabel(Widgets.lblPerCapita.name());
                this.lblDishNames = mPerCapitaLayer.getLabel(Widgets.lblDishNames.name());
            } else if (hmiLayer.getName().equals(Layouts.BusLayer.name())) {
                mBusLayer = hmiLayer;
                this.lblBus = mBusLayer.getLabel(Widgets.lblBus.name());
            }

        }

        /**
         * Selects the visibility pass in updataLayout.
         */
        enum UpdateFGLayoutType {
            eUpdateType_Init,
            eUpdateType_Change
        }

        public void onChildGroupReciveMsg(int msgId, Object eventObj) {

            BaseMDLocation mLbsMD = (BaseMDLocation) mMainModule;

            // eventObj is taken to be a list of PoiSpec; only its first entry is shown. The day or
            // night font follows the current display mode.
            if (msgId == BaseMDLocation.MSG_ID_GET_POI_DETAIL) {
                @SuppressWarnings("unchecked")
                List<Spec.PoiSpec> res = (List<Spec.PoiSpec>) eventObj;
                Object[] textFontAttr = null;
                if (HFModesManager.isDay()) {
                    textFontAttr = FontAttr.LOCATION_AREA_TEXT_DAY;
                } else {
                    textFontAttr = FontAttr.LOCATION_AREA_TEXT_NIGHT;
                }

                Spec.PoiSpec poi = null;
                // Applies the visibility rules before the text is set, so the POI and area layers
                // are shown for the new text.
                updataLayout(UpdateFGLayoutType.eUpdateType_Change);
                if (lblAreaRoad != null) {
                    // A null or empty list shows the placeholder name ("point on the map") with a
                    // blank address. poi then stays null, so the K-code is left unchanged.
                    if (res == null || res.size() == 0) {
                        lblPOI.setText("地图上的点");
                        lblAreaRoad.setText("");
                    } else {

                        poi = res.get(0);
                        lblPOI.setText(poi.getName().replace("\n", "") + " ");
                        String dis = SearchTools.getStrByMeterDis(poi.getDistance(), true);
                        String strDis = "距离" + dis + " | ";
                        String strTmp = poi.getAddress();
                        SpannableString effectsTest = FontAttr.createSpan1(strDis, FontAttr.BOLD, strTmp,
                                textFontAttr);

                        CldSpannableUtils.set(lblAreaRoad, effectsTest);

                    }
                }

                // Runs only when a POI was taken above, which also requires lblAreaRoad to be
                // bound. The POI's coordinates are copied into an HPWPoint and converted to a
                // spaced K-code string.
                if (lblKcode != null && poi != null) {
                    HPDefine.HPWPoint tmpPos = new HPDefine.HPWPoint();
                    tmpPos.setX(poi.getXy().getX());
                    tmpPos.setY(poi.getXy().getY());
                    String strTmp = "";

                    strTmp = CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), tmpPos);

                    SpannableString effectsTest = FontAttr.createSpan1("K码:", FontAttr.BOLD, strTmp, textFontAttr);
                    CldSpannableUtils.set(lblKcode, effectsTest);
                }

            } else if (msgId == BaseMDLocation.MSG_ID_VIEW_ONACTIVE) {
                // eventObj must be an Integer here; only type 1 resets the labels to the
                // placeholder name, a "fetching data..." notice and a blank K-code.
                int type = ((Integer) eventObj).intValue();
                if (type == 1) {

                    updataLayout(UpdateFGLayoutType.eUpdateType_Init);
                    if (lblPOI != null) {
                        lblPOI.setText("地图上的点");
                    }

                    if (lblAreaRoad != null) {
                        lblAreaRoad.setText("正在获取数据...");
                    }

                    if (lblKcode != null) {
                        lblKcode.setText("");
                    }

                }
            }

        }

    }

    @Override
    public void onReciveMsg(int msgId, Object eventObj) {
        super.onReciveMsg(msgId, eventObj);
        // Forwards messages to ClidGroup2, not ChildGroup.
        viewGroup.onChildGroupReciveMsg(msgId, eventObj);

    }

    /**
     * Vertical group of three plain TextViews taken from the widget storage of this module's
     * layout; they hold the text shown for the chosen point.
     */
    class ClidGroup2 extends LinearLayout {
        public TextView mlblPOI;
        public TextView mlblAreaRoad;
        public TextView mlblKcode;

        public ClidGroup2(Context context) {
            super(context);
        }

        /**
         * Same flow as ChildGroup.onChildGroupReciveMsg, working on TextViews and with no
         * visibility pass.
         */
        public void onChildGroupReciveMsg(int msgId, Object eventObj) {

            if (msgId == BaseMDLocation.MSG_ID_GET_POI_DETAIL) {
                @SuppressWarnings("unchecked")
                List<Spec.PoiSpec> res = (List<Spec.PoiSpec>) eventObj;
                Object[] textFontAttr = null;
                if (HFModesManager.isDay()) {
                    textFontAttr = FontAttr.LOCATION_AREA_TEXT_DAY;
                } else {
                    textFontAttr = FontAttr.LOCATION_AREA_TEXT_NIGHT;
                }

                Spec.PoiSpec poi = null;

                if (mlblAreaRoad != null) {
                    if (res == null || res.size() == 0) {
                        mlblPOI.setText("地图上的点");
                        mlblAreaRoad.setText("");
                    } else {

                        // Only the first result is used. Newlines are stripped from its name and a
                        // trailing space is added.
                        poi = res.get(0);
                        mlblPOI.setText(poi.getName().replace("\n", "") + " ");
                        String dis = SearchTools.getStrByMeterDis(poi.getDistance(), true);

                        // For example, a distance string of 350m gives "距离350m | ", followed by
                        // the address in the second font.
                        String strDis = "距离" + dis + " | ";

                        // When the address equals the text meaning "failed to get data", the
                        // address is blanked and the " | " separator is dropped, leaving just "距离"
                        // plus the distance.
                        String strTmp;

                        // 获取数据失败
                        if ("获取数据失败".equals(poi.getAddress())) {
                            strTmp = "";
                            strDis = "距离" + dis;
                        } else {
                            strTmp = poi.getAddress();
                        }

                        SpannableString effectsTest = FontAttr.createSpan1(strDis, FontAttr.BOLD, strTmp, textFontAttr);

                        CldSpannableUtils.set(mlblAreaRoad, effectsTest);

                    }
                }

                // Needs both a bound K-code view and a POI from the branch above. With an empty
                // list the K-code text is left as it was, for example blank after a view-active
                // reset.
                if (mlblKcode != null && poi != null) {
                    HPDefine.HPWPoint tmpPos = new HPDefine.HPWPoint();
                    tmpPos.setX(poi.getXy().getX());
                    tmpPos.setY(poi.getXy().getY());
                    String strTmp = "";

                    strTmp = CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), tmpPos);

                    SpannableString effectsTest = FontAttr.createSpan1("K码:", FontAttr.BOLD, strTmp, textFontAttr);
                    CldSpannableUtils.set(mlblKcode, effectsTest);
                }

            } else if (msgId == BaseMDLocation.MSG_ID_VIEW_ONACTIVE) {
                // eventObj must be an Integer; any value other than 1 leaves the labels untouched.
                int type = ((Integer) eventObj).intValue();
                if (type == 1) {

                    if (mlblPOI != null) {
                        mlblPOI.setText("地图上的点");
                    }

                    if (mlblAreaRoad != null) {
                        mlblAreaRoad.setText("正在获取数据...");
                    }

                    if (mlblKcode != null) {
                        mlblKcode.setText("");
                    }

                }
            }

        }

        public void inflateUI() {
            // Resolves to the outer module's layout name, since LinearLayout has no such method.
            String layName = getLayFileName();

            // Each label is looked up by layout name, layer name and widget name and cast to
            // TextView. The POI name may wrap onto two lines.
            mlblPOI = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layName, "POILayer", "lblPOI"));

            //android  判断字符串过长换行
            mlblPOI.setSingleLine(false);
            mlblPOI.setMaxLines(2);

            // When the one-key back button is visible, the POI label's right padding grows by half
            // the button's width. For example, a 100-pixel-wide button adds 50 pixels.
            if (btnOnekeyBack != null && btnOnekeyBack.getVisible()) {
                mlblPOI.setPadding(
                        mlblPOI.getPaddingLeft(),
                        mlblPOI.getPaddingTop(),
                        mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth() / 2,
                        mlblPOI.getPaddingBottom());
            }
            mlblAreaRoad = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layName, "AreaRoadLayer", "lblAreaRoad"));
            //android  判断字符串过长换行
            mlblAreaRoad.setSingleLine(false);
            mlblAreaRoad.setMaxLines(3);

            mlblKcode = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layName, "KcodeLayer", "lblKcode"));
            mlblKcode.setSingleLine(true);

            // The labels stack top to bottom in the order added: name, distance/address, K-code.
            setOrientation(LinearLayout.VERTICAL);

            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            addView(mlblPOI, -1, -2);
            addView(mlblAreaRoad, -1, -2);
            addView(mlblKcode, -1, -2);

        }

    }
}
