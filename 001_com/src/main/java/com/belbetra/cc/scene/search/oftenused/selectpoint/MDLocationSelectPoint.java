/*
 * Shows the selected map point as a panel. The panel is a custom vertical group of labels for the
 * point's name, address, distance and code text, plus buttons that save the point as an often-used
 * place or dismiss the panel. Messages not consumed by the add-pass handler go to the base
 * location module and then to the group, where a POI detail message fills the labels from the
 * first POI. Clicks act only once mGetPoiInfoState equals 2 and mPoiList holds at least one entry.
 * Label colors and icon backgrounds come from the layout's widget storage and are reapplied on
 * day/night changes.
 */
package com.belbetra.cc.scene.search.oftenused.selectpoint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ICustomUI;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.search.oftenused.MDOftenUsedSetUp;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

import java.util.List;

public class MDLocationSelectPoint extends BaseMDLocation implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Message id allocated from CldMsgId.getAutoMsgID() when the class loads; onReciveMsg shows a
     * short toast when it arrives.
     */
    public static final int MSG_ID_SHOW_PANEL = CldMsgId.getAutoMsgID();

    /**
     * Created in onBindCtrl when the GroupLayer sublayer is bound and null before that; onActive
     * checks it for null before reading its labels.
     */
    ClidGroup2 viewGroup;

    /**
     * Layer names compared against sublayer names, with POILayer and AreaRoadLayer also used as
     * keys for widget storage lookups.
     */
    enum Layers implements IWidgetsEnum {
        ModeLayer, POILayer, AreaRoadLayer, BusLayer, Space;
        public int id() {
            return ordinal();
        }
    }

    enum Widgets implements IWidgetsEnum {
        none, btnPosition, btnSure, btnOnekeyBack, imgOnekeyBack, MAX;
        /**
         * Widget ids are the enum ordinals, so a widget id maps back by index; an id outside 0 to
         * 5 throws ArrayIndexOutOfBoundsException because there is no range check.
         */
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }

        public int id() {
            return ordinal();
        }
    }

    /**
     * Left empty, so this panel adds no child group layer to the main module.
     */
    @Override
    public void addChildGroupLayer(HMIModule mainModule) {

    }

    public MDLocationSelectPoint(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        // Layout name used for every getWidgetStorage lookup in ClidGroup2, so widget and layer
        // names there must exist in this layout.
        return "Point";
    }

    @Override
    public void onLoadChildLayer() {
        super.onLoadChildLayer();
    }

    /**
     * Called once per sublayer. ModeLayer gets click listeners for three buttons, and GroupLayer
     * receives a new ClidGroup2 at full width and wrapped height. RoadSectionLayer and KcodeLayer
     * are hidden, while ClidGroup2 draws labels built from their widget storage.
     */
    @Override
    public void onBindCtrl(HMILayer subLayer) {
        if (subLayer != null) {
            if (subLayer.getName().equals(Layers.ModeLayer.name())) {
                bindWidgetListener(Widgets.btnPosition.name(), Widgets.btnPosition.id(), this);
                bindWidgetListener(Widgets.btnSure.name(), Widgets.btnSure.id(), this);
                bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.id(), this);
            } else if (subLayer.getName().equals("GroupLayer")) {
                viewGroup = new ClidGroup2(getContext());
                viewGroup.inflateUI(subLayer.getLayerAttr());
                subLayer.addView(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (subLayer.getName().equals("RoadSectionLayer")) {
                subLayer.setVisible(false);
            } else if (subLayer.getName().equals("KcodeLayer")) {
                subLayer.setVisible(false);
            }

        }
    }

    /**
     * On re-entry the map cursor mode is set back to 1 if it differs. On first entry, an empty
     * name label gets a loading text until POI data arrives.
     */
    @Override
    public void onActive(int activeType) {
        if (activeType == TypeActive.ON_REENTER) {
            if (CldMapApi.getMapCursorMode() != 1) {
                CldMapApi.setMapCursorMode(1);
            }
        } else if (activeType == TypeActive.ON_ENTER) {
            // update loading
            if (viewGroup != null) {
                if (TextUtils.isEmpty(viewGroup.mlblPOI.getText())) {
                    viewGroup.mlblPOI.setText("正在获取数据..");
                }
            }
        }
    }

    /**
     * Clicks are gated twice: while mGetPoiInfoState is not 2 only a loading toast appears, and a
     * null or empty mPoiList is only logged. Each button case can therefore read mPoiList.get(0)
     * without a size check.
     */
    @Override
    public void onClick(HFBaseWidget widget) {
        if (mGetPoiInfoState != 2) {
            CldToast.showToast(mContext, "正在获取数据...");
        } else if (mPoiList != null && mPoiList.size() != 0) {
            switch (Widgets.toEnum(widget.getId())) {
                case btnPosition: {
                    SomeArgs args = new SomeArgs();
                    // This cast requires the hosting fragment to be a CldModeSelectPoint. Its
                    // often-used index builds the title from a prefix plus
                    // OftenUsedPlace.getIndexName(index), and the whole POI list goes to
                    // MDOftenUsedSetUp, which replaces this module.
                    int moudleType = ((CldModeSelectPoint) mFragment).getOtenUsedIndex();
                    args.arg1 = "设为" + OftenUsedPlace.getIndexName(moudleType);
                    args.arg3 = mPoiList;
                    mModuleMgr.replaceModule(this, MDOftenUsedSetUp.class, args);
                    break;
                }
                case btnSure:
                    if (mGetPoiInfoState != 2) {
                        CldToast.showToast(getContext(), "正在获取数据...");
                    }
                    // Only the first POI of the list is saved; its coordinates are copied into a
                    // new HPWPoint for OftenUsedPlace.
                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                    Spec.PoiSpec poi = mPoiList.get(0);
                    point.setX(poi.getXy().getX());
                    point.setY(poi.getXy().getY());
                    // 编辑常用地址流程

                    boolean isSetting = false;
                    // Runs only when the fragment is a CldModeSelectPoint; otherwise the click
                    // does nothing more. isSetting is read before setItem overwrites the slot, so
                    // it picks the "modified" or the "set" toast. Index 0 reads the home flag, and
                    // every other index reads the company flag.
                    if (mFragment instanceof CldModeSelectPoint) {
                        int moudleType = ((CldModeSelectPoint) mFragment).getOtenUsedIndex();
                        if (moudleType == 0) {// 家
                            isSetting = OftenUsedPlace.getInstance().isHomeSet();
                        } else {
                            isSetting = OftenUsedPlace.getInstance().isCompanySet();
                        }

                        OftenUsedPlace.getInstance().setItem(moudleType, poi.getName(), point);

                        // With an add-pass flow active and index 102 or 103, the point goes to
                        // MDAddThrough and the switch ends here. No toast, protocol message or
                        // mode return follows.
                        if (MDAddThrough.isAddPass && (moudleType == 102 || moudleType == 103)) {// 设置经过点逻辑
                            MDAddThrough.addPassPlanRoute(moudleType, poi);
                            break;
                        }
                        // Index 106 skips the toast and the protocol message but still reaches the
                        // mode return below.
                        if (moudleType != 106) {
                            // A first-time set also stores need_show_go_home_guide as true in
                            // settings; changing an existing slot does not.
                            if (isSetting) {
                                CldToast.showToast(getContext(), "修改成功", Gravity.CENTER);
                            } else {
                                CldToast.showToast(getContext(), "设置成功", Gravity.CENTER);
                                CldSetting.put("need_show_go_home_guide", true);
                            }
                            // Maps the often-used index to the protocol address type: index 0
                            // sends 1, index 1 sends 2, and any other index sends -1.
                            int addrType = -1;
                            if (moudleType == 0){
                                addrType = 1;
                            }else if (1 == moudleType){
                                addrType = 2;
                            }
                            ProtocolUtils.getInstance().sendFavoriteAddr(addrType);
                        }
                        // Returns straight to RoutePlanScene when that mode exists; otherwise
                        // returnMode is called twice.
                        if (HFModesManager.existMode("RoutePlanScene")) {
                            HFModesManager.returnToMode("RoutePlanScene");
                        } else {
                            HFModesManager.returnMode();
                            HFModesManager.returnMode();
                        }

                    }
                    break;
                case btnOnekeyBack:
                case imgOnekeyBack:
                    // Hides this panel, then sends the dismiss message and message 11 with no
                    // parameters.
                    mModuleMgr.setModuleVisible(this, false);
                    HFModesManager.sendMessage(null, CldModeSelectPoint.MSG_POINTPANEL_DISMISS, null, null);
                    HFModesManager.sendMessage(null, 11, null, null);
                    break;
            }
        } else {
            CldLog.d("the field mPoiList can not be null or zero size,please check");
        }
    }

    /**
     * Messages consumed by MDAddThrough.dealAddPassPlanListener stop there. Others go first to the
     * base class and then to ClidGroup2, which needs viewGroup to have been created in onBindCtrl.
     */
    @Override
    public void onReciveMsg(int msgId, Object param) {
        if (msgId == MSG_ID_SHOW_PANEL) {
            Toast.makeText(mContext, "ddd", Toast.LENGTH_SHORT).show();
        }

        // 处理规划参数
        if (!MDAddThrough.dealAddPassPlanListener(mContext, msgId, param)) {
            super.onReciveMsg(msgId, param);
            // group view 消息
            viewGroup.onChildGroupReciveMsg(msgId, param);
        }
    }

    /**
     * 根据原始属性设置新值
     */
    private void updateAttr(boolean isDayStyle, TextView label, HFWidgetStorage.HFLabelStorage data, HWPicresAPI pPicResAPI) {
        // Effect bit 0x02 takes priority and sets a background image loaded with the storage
        // bitmap id times 100. Only when that bit is clear does bit 0x01 set a plain background
        // color. The text color is set in every case, from the normal color mapped to the day or
        // night palette.
        if ((data.getDefaultDrawable().getEffect() & 0x02) == 0x02) {
            // 使用图片初始化控件
            int imgUId = data.getDefaultDrawable().getBitmap();
            Drawable drawable = pPicResAPI.loadImageByUId(imgUId * 100);
            // setBackgroundDrawable can replace the view's padding with the drawable's own, so the
            // four paddings are saved first and restored after it.
            int l = label.getPaddingLeft();
            int t = label.getPaddingTop();
            int r = label.getPaddingRight();
            int b = label.getPaddingBottom();
            label.setBackgroundDrawable(drawable);
            label.setPadding(l, t, r, b);
        } else if ((data.getDefaultDrawable().getEffect() & 0x01) == 0x01) {
            int colorId = data.getDefaultDrawable().getColor();
            colorId = HFBaseWidget.getColorById(colorId, isDayStyle);
            label.setBackgroundColor(colorId);
        }
        int colorId = data.getNormalColor();
        colorId = HFBaseWidget.getColorById(colorId, isDayStyle);
        label.setTextColor(colorId);
    }

    /**
     * Vertical panel of six labels built by inflateUI from the layout's widget storage; as an
     * ICustomUI it also reacts to size and day/night changes. The label fields are public so the
     * outer module can read them.
     */
    class ClidGroup2 extends LinearLayout implements ICustomUI {
        public TextView mlblAreaRoad;
        public TextView mlblDistance;
        public TextView mlblPOI;
        public TextView mlblDistanceIcon;
        public TextView mlblKeycodeIcon;
        public TextView mlblKeycode;

        public ClidGroup2(Context context) {
            super(context);
        }

        /**
         * Handles two messages. For POI detail, param may be one PoiSpec or a list whose first
         * entry is used; any other param type returns without changes. For view activation, param
         * is the active number.
         */
        public void onChildGroupReciveMsg(int msgId, Object param) {
            if (msgId == BaseMDLocation.MSG_ID_GET_POI_DETAIL) {
                Spec.PoiSpec mPoiSpec = null;
                if (param instanceof Spec.PoiSpec) {
                    mPoiSpec = (Spec.PoiSpec) param;
                } else if (param instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Spec.PoiSpec> mList = (List<Spec.PoiSpec>) param;
                    // 取第一个poi点
                    if (mList.size() > 0) {
                        mPoiSpec = mList.get(0);
                    }
                } else {
                    return;
                }

                // A null POI, for example from an empty list, shows the generic map-point name and
                // clears the address. The distance and code labels keep their old text.
                if (mPoiSpec == null) {
                    mlblPOI.setText("地图上的点");
                    mlblAreaRoad.setText("");
                } else {
                    // Newlines are stripped from the name and a space is appended. The distance in
                    // meters is formatted by SearchTools, and the code label gets the coordinates
                    // converted by CldCoordinateConvert.
                    mlblPOI.setText(mPoiSpec.getName().replace("\n", "") + " ");
                    int dis = mPoiSpec.getDistance();
                    String areaRoad = mPoiSpec.getAddress();
                    mlblAreaRoad.setText(areaRoad);
                    mlblDistance.setText(SearchTools.getStrByMeterDis(dis, true));
                    if (mlblKeycode != null && mPoiSpec != null) {
                        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
                        mPoint.setX(mPoiSpec.getXy().getX());
                        mPoint.setY(mPoiSpec.getXy().getY());
                        String strTmp = CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), mPoint);
                        mlblKeycode.setText(strTmp);
                    }
                }
            } else if (msgId == BaseMDLocation.MSG_ID_VIEW_ONACTIVE) {

                // param must be a non-null Integer here or the unboxing throws. Active number 1
                // resets the name and address to placeholder texts until new detail arrives.
                int activeNo = (Integer) param;
                if (activeNo == 1) {
                    if (mlblPOI != null) {
                        mlblPOI.setText("地图上的点");
                    }
                    if (mlblAreaRoad != null) {
                        mlblAreaRoad.setText("正在获取数据...");
                    }
                }
            }
        }

        /**
         * Builds each label from widget storage, scaled by the layer's base scale. Name and
         * address go full width and may wrap to two lines, followed by a distance row and a code
         * row as horizontal layouts. Colors are applied last, once every label exists.
         */
        public void inflateUI(HMILayerAttr layAttr) {
            String layFile = getLayFileName();
            // 地图点名称
            mlblPOI = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layFile, Layers.POILayer.name(), "lblPOI"),
                    layAttr.getBaseScaleX(), layAttr.getBaseScaleY());
            mlblPOI.setSingleLine(false);
            mlblPOI.setMaxLines(2);

            // When the one-key back button is visible, the name's right padding grows by half its
            // width. For example, a 60-wide button adds 30.
            if (btnOnekeyBack != null && btnOnekeyBack.getVisible()) {
                mlblPOI.setPadding(mlblPOI.getPaddingLeft(), mlblPOI.getPaddingTop(),
                        mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth() / 2, mlblPOI.getPaddingBottom());
            }

            // 所属地区道路
            mlblAreaRoad = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layFile, Layers.AreaRoadLayer.name(), "lblAreaRoad"),
                    layAttr.getBaseScaleX(), layAttr.getBaseScaleY());
            mlblAreaRoad.setSingleLine(false);
            mlblAreaRoad.setMaxLines(2);

            mlblDistanceIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                    UiToolUtils.getInstance().getWidgetStorage(layFile, "RoadSectionLayer", "lblDistanceIcon"), layAttr.getBaseScaleX(),
                    layAttr.getBaseScaleY());

            mlblDistance = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layFile, "RoadSectionLayer", "lblRoute"),
                    layAttr.getBaseScaleX(), layAttr.getBaseScaleY());

            mlblKeycodeIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layFile, "KcodeLayer", "lblKcodeIcon"),
                    layAttr.getBaseScaleX(), layAttr.getBaseScaleY());

            mlblKeycode = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(layFile, "KcodeLayer", "lblKcode"),
                    layAttr.getBaseScaleX(), layAttr.getBaseScaleY());

            final LinearLayout distanceLayer = new LinearLayout(getContext());
            distanceLayer.addView(mlblDistanceIcon);
            distanceLayer.addView(mlblDistance);
            final LinearLayout keycodeLayer = new LinearLayout(getContext());
            keycodeLayer.setOrientation(LinearLayout.HORIZONTAL);
            keycodeLayer.addView(mlblKeycodeIcon);
            keycodeLayer.addView(mlblKeycode);
            // The posted runnables run later on the UI thread, after these views are added, so
            // getWidth reports a laid-out width instead of 0. Both rows get a top margin of one
            // fifth of the distance icon's width, for example 10 for a width of 50.
            keycodeLayer.post(new Runnable() {
                @Override
                public void run() {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) keycodeLayer.getLayoutParams();
                    int designWidth = mlblDistanceIcon.getWidth();
                    layoutParams.topMargin = designWidth / 5;
                }
            });

            distanceLayer.post(new Runnable() {
                @Override
                public void run() {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) distanceLayer.getLayoutParams();
                    int designWidth = mlblDistanceIcon.getWidth();
                    layoutParams.topMargin = designWidth / 5;
                }
            });
            mlblDistanceIcon.post(new Runnable() {
                @Override
                public void run() {
                    // The distance icon widens by a fifth of its width, for example 50 becomes 60.
                    // The code icon gets the same width so both match, and both get a right margin
                    // of 10.
                    int designWidth = mlblDistanceIcon.getWidth();
                    // 距离图标加宽五分之一
                    mlblDistanceIcon.setWidth(designWidth + designWidth / 5);
                    Drawable drawable = mlblDistanceIcon.getBackground();
                    mlblDistanceIcon.setBackgroundDrawable(drawable);
                    MarginLayoutParams layoutParams = (MarginLayoutParams) mlblDistanceIcon.getLayoutParams();
                    layoutParams.rightMargin = designWidth / 5;
                    layoutParams = (MarginLayoutParams) mlblKeycodeIcon.getLayoutParams();
                    layoutParams.rightMargin = designWidth / 5;
                    mlblKeycodeIcon.setWidth(designWidth + designWidth / 5);// 确保K码小图标和距离小图标一样长度
                }
            });

            setOrientation(LinearLayout.VERTICAL);
            addView(mlblPOI, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mlblAreaRoad, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(distanceLayer);
            addView(keycodeLayer);
            onDayChange(HFModesManager.isDay());
        }

        /**
         * Re-applies scaling to the name and address labels from GroupLayer's current attributes.
         * It then adds half the back button's width to the name's right padding again, as
         * inflateUI does.
         */
        @Override
        public void onSizeChange() {

            HMILayerAttr layAttr = getLayer("GroupLayer").getLayerAttr();

            HFWidgetStorage.HFBaseStorage data = UiToolUtils.getInstance().getWidgetStorage(getLayFileName(), Layers.POILayer.name(), "lblPOI");
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblPOI, data, layAttr.getBaseScaleX(), layAttr.getBaseScaleY());
            mlblPOI.setPadding(mlblPOI.getPaddingLeft(), mlblPOI.getPaddingTop(),
                    mlblPOI.getPaddingRight() + (btnOnekeyBack.getBound().getWidth() / 2), mlblPOI.getPaddingBottom());

            // 获取所在地区
            HFWidgetStorage.HFBaseStorage data2 = UiToolUtils.getInstance().getWidgetStorage(getLayFileName(), Layers.AreaRoadLayer.name(), "lblAreaRoad");
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblAreaRoad, data2, layAttr.getBaseScaleX(), layAttr.getBaseScaleY());

        }

        /**
         * The name and address labels only get a text color for the style. The distance and code
         * icons go through updateAttr, so their background image or color changes too. Each label
         * is skipped while it is null or when its storage entry is missing.
         */
        @Override
        public void onDayChange(boolean isDayStyle) {
            String layFile = getLayFileName();
            TextView label;

            label = mlblPOI;
            HFWidgetStorage.HFLabelStorage data;
            if (label != null) {
                data = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(layFile, Layers.POILayer.name(), "lblPOI");
                if (data != null) {
                    int colorId = data.getNormalColor();
                    colorId = HFBaseWidget.getColorById(colorId, isDayStyle);
                    label.setTextColor(colorId);
                }
            }

            // 获取地区label
            label = mlblAreaRoad;
            if (label != null) {
                data = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(layFile, Layers.AreaRoadLayer.name(), "lblAreaRoad");
                if (data != null) {
                    int colorId = data.getNormalColor();
                    colorId = HFBaseWidget.getColorById(colorId, isDayStyle);
                    label.setTextColor(colorId);
                }
            }

            label = mlblDistanceIcon;
            HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
            if (label != null) {
                data = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(layFile, "RoadSectionLayer", "lblDistanceIcon");
                if (data != null) {
                    updateAttr(isDayStyle, label, data, pPicResAPI);
                }
            }

            label = mlblKeycodeIcon;
            if (label != null) {
                data = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(layFile, "KcodeLayer", "lblKcodeIcon");
                if (data != null) {
                    updateAttr(isDayStyle, label, data, pPicResAPI);
                }
            }
        }

    }

}
