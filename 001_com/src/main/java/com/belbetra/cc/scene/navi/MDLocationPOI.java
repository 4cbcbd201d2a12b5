/*
 * Builds a location panel whose info area comes from the layout file's POILayer and AreaRoadLayer.
 * It binds the module's widget enum on ModeLayer and routes clicks: the none widget shows a toast
 * of its name, and any other id goes to the base class. ChildGroup is a linear group of the two
 * layers, spaced by the scaled height of the Space layer. It fills them from POI detail messages,
 * using a bold "distance | address" span with day or night font attributes, or shows placeholder
 * and loading text when the view is activated.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMILinearLayout;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Spec;

import java.util.List;

public class MDLocationPOI extends BaseMDLocation {

    public static final int lEnumOffset = lOffsetAllWidgetId;
    ChildGroup mChildGroup;

    /**
     * Ids are ordinal + lEnumOffset; for example, with an offset of 100, none is 100 and MAX is
     * 101. toEnum scans all constants and returns null for an id none of them produces.
     */
    enum Widgets implements IWidgetsEnum {
        none, MAX;

        public int id() {
            return this.ordinal() + lEnumOffset;
        }

        public static Widgets toEnum(int val) {
            for (Widgets e : Widgets.values()) {
                if (e.id() == val) {
                    return e;
                }
            }
            return null;
        }
    }

    public MDLocationPOI(HMIModuleFragment childBaseFragment) {
        super(childBaseFragment);
    }

    public String getLayFileName() {
        return "LocationPOI";
    }

    public void addChildGroupLayer(HMIModule ptrMainModule) {
    }

    public void onBindCtrl(HMILayer ptrLayer) {
        if (ptrLayer != null) {
            super.onBindCtrl(ptrLayer);
            if (ptrLayer.getName().equals("ModeLayer")) {
                // Every constant, MAX included, is bound on ModeLayer by name, passing its
                // ordinal.
                Widgets[] widgets = Widgets.values();
                for (Widgets w : widgets) {
                    ptrLayer.bindWidgetListener(w.name(), w.ordinal(), this);
                }
            }
        }
    }

    public void onClick(HFBaseWidget ptrWidget) {
        if (ptrWidget != null) {
            int lCtrlID = ptrWidget.getId();
            Widgets enumId = Widgets.toEnum(lCtrlID);
            // Ids outside this enum fall through to the base click handling.
            if (enumId == null) {
                super.onClick(ptrWidget);
                return;
            }
            switch (enumId) {
                case none:
                    CldToast.showToast(this.getContext(), Widgets.none.name());
                    break;
                default:
                    super.onClick(ptrWidget);
                    break;
            }
        }
    }

    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
    }

    static class ChildGroup extends HMILinearLayout implements HFBaseWidget.HFOnWidgetClickInterface {

        protected HFLabelWidget mlblPOI = null;
        protected HFLabelWidget mlblAreaRoad = null;
        HMILayer mPOILayer = null;
        HMILayer mAreaRoadLayer = null;

        public ChildGroup(Context context, HMIModule mainModule) {
            super(context, mainModule, true);
        }

        enum UpdateFGLayoutType {
            eUpdateType_Init, eUpdateType_Change;
        }

        /**
         * Layer ids are plain ordinals. Space is never added as a layer; only its attributes are
         * read in onLoadChildLayer.
         */
        enum Layouts implements IWidgetsEnum {
            none, POILayer, AreaRoadLayer, Space, MAX;

            public int id() {
                return this.ordinal();
            }
        }

        enum Widgets implements IWidgetsEnum {
            none, lblAreaRoad, lblPOI, MAX;

            public int id() {
                // Child widget ids start at the parent enum's MAX id, so the two id ranges can
                // only meet at that single value. For example, a parent MAX of 101 gives none 101,
                // lblAreaRoad 102 and lblPOI 103.
                return this.ordinal() + MDLocationPOI.Widgets.MAX.id();
            }

        }

        public String getLayFileName() {
            return mMainModule.getLayFileName();
        }

        public void onClick(HFBaseWidget ptrWidget) {

        }

        /**
         * obj is compared by identity with the enum constants. Both branches make the two layers
         * visible, any other value changes nothing, and the group is re-laid out in every case.
         */
        public void updataLayout(Object obj) {
            if (obj == UpdateFGLayoutType.eUpdateType_Init) {
                if (mPOILayer != null) {
                    mPOILayer.setVisibility(View.VISIBLE);
                }
                if (mAreaRoadLayer != null) {
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                }
            } else if (obj == UpdateFGLayoutType.eUpdateType_Change) {
                if (mPOILayer != null) {
                    mPOILayer.setVisibility(View.VISIBLE);
                }
                if (mAreaRoadLayer != null) {
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                }
            }
            requestLayoutGroup();
        }

        public void onLoadChildLayer() {
            int toy = 0;
            addChildLayer(Layouts.POILayer.name(), -1, true, null);
            addChildLayer(Layouts.AreaRoadLayer.name(), -1, true, null);
            HMILayerAttr attr = getChildLayerAttr(Layouts.Space.name());
            if (attr != null) {
                // The item gap is the Space layer's stored height times the base Y scale, e.g. 20
                // × 1.5 = 30. It stays 0 when the Space layer has no attributes.
                toy = (int) (attr.getLayerData().getBound().getHeight() * getLayerAttr().getBaseScaleY());
            }
            setItemGap(toy);
        }

        /**
         * Caches each layer and its label by name for later visibility and text updates; other
         * layer names are ignored.
         */
        public void onBindCtrl(HMILayer ptrLayer) {
            if (ptrLayer.getName().equals(Layouts.POILayer.name())) {
                mPOILayer = ptrLayer;
                mlblPOI = ptrLayer.getLabel(Widgets.lblPOI.name());
            } else if (ptrLayer.getName().equals(Layouts.AreaRoadLayer.name())) {
                mAreaRoadLayer = ptrLayer;
                mlblAreaRoad = ptrLayer.getLabel(Widgets.lblAreaRoad.name());
            }
        }

        public void onChildGroupReciveMsg(int what, Object param) {
            BaseMDLocation mHMIModule = (BaseMDLocation) mMainModule;
            if (what == MSG_ID_GET_POI_DETAIL) {
                String distanceS = "";
                List<Spec.PoiSpec> mList = (List<Spec.PoiSpec>) param;
                // The day/night font attributes are chosen at the moment the message arrives, not
                // when the mode changes.
                boolean bdayUI = HFModesManager.isDay();
                final Object[] attr;
                if (bdayUI) {
                    attr = FontAttr.LOCATION_AREA_TEXT_DAY;
                } else {
                    attr = FontAttr.LOCATION_AREA_TEXT_NIGHT;
                }

                updataLayout(UpdateFGLayoutType.eUpdateType_Change);
                // An empty or null list shows placeholder text and clears the address. Here the
                // labels are used without the null checks applied in the activation branch.
                if (mList == null || mList.size() == 0) {
                    mlblPOI.setText("地图上的点");
                    mlblAreaRoad.setText("");
                } else {
                    Spec.PoiSpec mPoiSpec = mList.get(0);
                    // POI名称
                    mlblPOI.setText(mPoiSpec.getName().replace("\n", "") + " ");
                    // The spec's distance is used as given, even when it is 0.
                    distanceS = SearchTools.getStrByMeterDis(mPoiSpec.getDistance(), true);
                    SpannableString effectsTest;
                    String strDis = "距离" + distanceS + " | ";
                    String strTmp = mPoiSpec.getAddress();
                    // For a formatted distance D, the span is "距离D | " in bold followed by the
                    // address in the chosen day or night attributes.
                    effectsTest = FontAttr.createSpan1(strDis, FontAttr.BOLD, strTmp, attr);
                    CldSpannableUtils.set(mlblAreaRoad, effectsTest);
                }
            } else if (what == MSG_ID_VIEW_ONACTIVE) {
                // param must be an Integer. Only the value 1 restores the layers and sets the
                // placeholder and loading texts.
                int isInit = (Integer) param;
                if (isInit == 1) {
                    updataLayout(UpdateFGLayoutType.eUpdateType_Init);
                    if (mlblPOI != null)
                        mlblPOI.setText("地图上的点");
                    if (mlblAreaRoad != null)
                        mlblAreaRoad.setText("正在获取数据...");
                }
            }
        }
    }
}
