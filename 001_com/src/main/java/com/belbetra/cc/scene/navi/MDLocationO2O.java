/*
 * Builds a location panel whose info group is assembled in code rather than from the layout file's
 * own layers. When GroupLayer is bound, a vertical ClidGroup2 takes the label widgets from the
 * POI, address, RoadSection and Kcode layers and is added to GroupLayer; the RoadSection and Kcode
 * layers themselves are hidden. Messages the module receives are forwarded to that group. The
 * group fills the POI name, distance, address and grid code from the first POI of a detail result,
 * or shows placeholder text when the view is activated, and it reapplies day/night label colors
 * from widget storage. viewGroup is assigned only during the GroupLayer binding, so onReciveMsg
 * depends on that binding having happened first.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.view.ViewGroup;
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
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

public class MDLocationO2O extends BaseMDLocation implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Stays null until onBindCtrl sees GroupLayer; onReciveMsg dereferences it without a check.
     */
    ClidGroup2 viewGroup = null;
    public MDLocationO2O(HMIModuleFragment mFragment) {
        super(mFragment);
    }
    
    public String getLayFileName() {
        return "LocationO2O";
    }
    
    public void onSizeChanged(){
        super.onSizeChanged();
    }
    

    @Override
    public void onLoadChildLayer() {
        super.onLoadChildLayer();
    }

    /**
     * The MDReturnCar module is made visible only when no route is planned; with a planned route
     * its visibility is left as it was.
     */
    public void onActive(int lParam) {
        super.onActive(lParam);
        if (!CldRoute.isPlannedRoute()) {
            mFragment.getModuleMgr().setModuleVisible(MDReturnCar.class,true);
        }
    }

    public void addChildGroupLayer(HMIModule ptrMainModule) {
    }

    /**
     * RoadSectionLayer and KcodeLayer are hidden because their labels are re-parented into
     * ClidGroup2. GroupLayer receives the group with width -1 (match parent) and height -2 (wrap
     * content). The base binding runs afterwards for every non-null layer.
     */
    public void onBindCtrl(HMILayer ptrLayer) {
        if (ptrLayer != null) {
            if (ptrLayer.getName().equals("RoadSectionLayer")) {
                ptrLayer.setVisible(false);
            }else if(ptrLayer.getName().equals("KcodeLayer")){
                ptrLayer.setVisible(false);
            }else if (ptrLayer.getName().equals("GroupLayer")) {
                viewGroup = new ClidGroup2(getContext());
                viewGroup.inflateUI(ptrLayer.getLayerAttr());
                ptrLayer.addView(viewGroup,-1,-2);
            }
            super.onBindCtrl(ptrLayer);
        }
    }

    public void onClick(HFBaseWidget ptrWidget) {
        super.onClick(ptrWidget);
    }

    public boolean onKeyBack() {
        return super.onKeyBack();
    }
    
    public void onReciveMsg(int what, Object param){
        super.onReciveMsg(what, param);
        // Forwarded only after the base class has handled the message, so base handling sees it
        // first.
        viewGroup.onChildGroupReciveMsg(what, param);
    }
    
    
    /**
     * Stacks, top to bottom, the POI name, the address, a distance row and a grid-code row, each
     * row being an icon label plus a text label.
     */
    class ClidGroup2 extends LinearLayout implements ICustomUI {
        public TextView mlblPOI = null;
        public TextView mlblAreaRoad = null;
        public TextView mlblDistanceIcon = null;
        public TextView mlblDistance = null;
        public TextView mlblKeycodeIcon = null;
        public TextView mlblKeycode = null;

        public ClidGroup2(Context context) {
            super(context);
        }

        public void onChildGroupReciveMsg(int what, Object param) {
            String distanceS = "";
            Spec.PoiSpec mPoiSpec = null;
            // For a detail message, param is cast to a list of POI specs, and only its first
            // element is shown.
            if (what == MSG_ID_GET_POI_DETAIL) {
                List<Spec.PoiSpec> mList = (List<Spec.PoiSpec>) param;
                // Nothing is written while the address label is null, meaning inflateUI has not
                // run yet.
                if (mlblAreaRoad != null) {
                    if (mList != null && mList.size() != 0) {
                        mPoiSpec = mList.get(0);
                        // POI名称
                        mlblPOI.setText(mPoiSpec.getName());
                        int dis=0;
                        // A distance of 0 is treated as unknown, so the distance from the POI's
                        // coordinates to the car position is computed instead. For example,
                        // getDistance() of 0 leads to the CldGdUtils result, truncated to int,
                        // while 350 is used as is.
                        if(mPoiSpec.getDistance()==0){
                            dis =(int)CldGdUtils.getDistance(mPoiSpec.getXy(), CldModeUtils.getCarPosition());
                        }else{
                            dis =mPoiSpec.getDistance();
                        }
                        distanceS = SearchTools.getStrByMeterDis(dis , true);
                        // The leading space separates the text from the distance icon label.
                        mlblDistance.setText(" "+distanceS);
                        mlblAreaRoad.setText(mPoiSpec.getAddress());
                    } else {
                        // An empty or null list shows placeholder text and clears the address.
                        // mPoiSpec stays null, so the grid-code label below keeps its previous
                        // text.
                        mlblPOI.setText("地图上的点");
                        mlblAreaRoad.setText("");
                    }
                }
                // Requires a POI from the list. Its coordinates are copied into an HPWPoint and
                // converted by cld2KcodeWithSpace into the grid-code text.
                if (mlblKeycode != null&&mPoiSpec!=null) {
                        HPDefine.HPWPoint mPoint =new HPDefine.HPWPoint();
                        mPoint.setX(mPoiSpec.getXy().getX());
                        mPoint.setY(mPoiSpec.getXy().getY());
                        String strTmp =CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), mPoint);
                        mlblKeycode.setText(" "+strTmp);
                }
            } else if (what == MSG_ID_VIEW_ONACTIVE) {
                // param must be an Integer. Only the value 1 resets the labels to the placeholder,
                // the loading text and an empty grid code; other values leave the labels
                // untouched.
                int m_isInit = (Integer) param;
                if (m_isInit == 1) {
                    if (mlblPOI != null) {
                        mlblPOI.setText("地图上的点");
                    }
                    if (mlblAreaRoad != null) {
                        mlblAreaRoad.setText("正在获取数据...");
                    }
                    if (mlblKeycode!=null) {
                        mlblKeycode.setText("");
                    }
                }
            }
        }
        
        
      
        
        /**
         * Must run before any message reaches the group, since onChildGroupReciveMsg uses the
         * labels it creates. Each label is built from this module's layout file and the named
         * layer/widget storage, scaled by the layer's base X/Y scale.
         */
        public void inflateUI(HMILayerAttr attr){
            String fileName = getLayFileName();
            mlblPOI= (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(fileName, "POILayer", "lblPOI"), attr.getBaseScaleX(), attr.getBaseScaleY());
            mlblPOI.setSingleLine(false);
            mlblPOI.setMaxLines(2);
            
            // When the one-key back button is shown, the POI label's right padding grows by half
            // the button width so long names wrap before it. For example, a width of 80 adds 40.
            if (btnOnekeyBack != null && btnOnekeyBack.getVisible()) {
                mlblPOI.setPadding(mlblPOI.getPaddingLeft(), mlblPOI.getPaddingTop(), mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth() / 2,
                        mlblPOI.getPaddingBottom());
            }


            mlblAreaRoad = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(fileName, "AreaRoadLayer", "lblAreaRoad"), attr.getBaseScaleX(), attr.getBaseScaleY());
            mlblAreaRoad.setSingleLine(false);
            mlblAreaRoad.setMaxLines(2);
    
            mlblDistanceIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(fileName, "RoadSectionLayer", "lblDistanceIcon"), attr.getBaseScaleX(),attr.getBaseScaleY());
            mlblDistance = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(fileName, "RoadSectionLayer", "lblRoute"), attr.getBaseScaleX(), attr.getBaseScaleY());
            
            mlblKeycodeIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(fileName, "KcodeLayer", "lblKcodeIcon"), attr.getBaseScaleX(),attr.getBaseScaleY());
            mlblKeycode = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(UiToolUtils.getInstance().getWidgetStorage(fileName, "KcodeLayer", "lblKcode"), attr.getBaseScaleX(), attr.getBaseScaleY());

            // The distance and grid-code rows are horizontal pairs of icon label and text label.
            final LinearLayout distanceLayer =new LinearLayout(getContext());
            distanceLayer.setOrientation(LinearLayout.HORIZONTAL);
            distanceLayer.addView(mlblDistanceIcon);
            distanceLayer.addView(mlblDistance);
            
            final LinearLayout keycodeLayer =new LinearLayout(getContext());
            keycodeLayer.setOrientation(LinearLayout.HORIZONTAL);
            keycodeLayer.addView(mlblKeycodeIcon);
            keycodeLayer.addView(mlblKeycode);

            // Posted so that it runs after the rows have been added to this group and laid out.
            // Only then do the layout params exist and the icon width is known. The top margin
            // becomes the icon width / 5, e.g. 60 gives 12.
            keycodeLayer.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams parms  = (ViewGroup.MarginLayoutParams) keycodeLayer.getLayoutParams();
                    int w= mlblDistanceIcon.getWidth();
                    parms.topMargin=w/5;

                }
            });
            distanceLayer.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams parms  = (ViewGroup.MarginLayoutParams) distanceLayer.getLayoutParams();
                    int w= mlblDistanceIcon.getWidth();
                    parms.topMargin=w/5;


                }
            });


            // Gives the grid-code icon the same width as the distance icon so the two rows line
            // up. Horizontal padding on both icons becomes twice the distance icon's bottom
            // padding, e.g. 5 becomes 10 on the left and right. The grid-code icon also copies the
            // distance icon's top and bottom padding.
            mlblDistanceIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = mlblDistanceIcon.getWidth();
                    mlblKeycodeIcon.setWidth(width);
                    int horpadding = mlblDistanceIcon.getPaddingBottom()*2;
                    mlblDistanceIcon.setPadding(horpadding, 
                            mlblDistanceIcon.getPaddingTop(), 
                            horpadding, 
                            mlblDistanceIcon.getPaddingBottom());
                    mlblKeycodeIcon.setPadding(horpadding, 
                            mlblDistanceIcon.getPaddingTop(), 
                            horpadding, 
                            mlblDistanceIcon.getPaddingBottom());

                }
            });
            
            // The order of these addView calls fixes the vertical order of the rows; -1/-2 are
            // match-parent width and wrap-content height.
            addView(mlblPOI, -1,-2);
            addView(mlblAreaRoad,-1,-2);
            setOrientation(LinearLayout.VERTICAL);
            addView(distanceLayer);
            addView(keycodeLayer);
            
            
    
        }
            
        /**
         * Re-applies the stored geometry only to the POI and address labels, then adds half the
         * back-button width to the POI label's right padding. btnOnekeyBack is read here without
         * the visibility check used in inflateUI.
         */
        public void onSizeChange() {
            HMILayer layer = getLayer("GroupLayer");
            HMILayerAttr attr = layer.getLayerAttr();
            String fileName = getLayFileName();
            HFWidgetStorage.HFBaseStorage data = UiToolUtils.getInstance().getWidgetStorage(fileName, "POILayer", "lblPOI"); 
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblPOI,data,attr.getBaseScaleX(),attr.getBaseScaleY());
            mlblPOI.setPadding(mlblPOI.getPaddingLeft(), mlblPOI.getPaddingTop(), mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth() / 2,
                    mlblPOI.getPaddingBottom());
    
            HFWidgetStorage.HFBaseStorage areaRoadStorage = UiToolUtils.getInstance().getWidgetStorage(fileName, "AreaRoadLayer", "lblAreaRoad"); 
            UiToolUtils.getInstance().setViewReferOnSizeChanged(mlblAreaRoad,areaRoadStorage,attr.getBaseScaleX(),attr.getBaseScaleY());
    
        }
    
        /**
         * For the POI, address and the two icon labels, the stored normal color id is resolved for
         * day or night and applied. A label without storage keeps its current color. The distance
         * and grid-code text labels are not recolored here.
         */
        @Override
        public void onDayChange(boolean isDay) {
            String fileName = getLayFileName();
            if(mlblPOI!=null){
                // 手动设置日夜间文字颜色
                HFWidgetStorage.HFLabelStorage lblPOIStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(fileName, "POILayer", "lblPOI");
                if(lblPOIStorage!=null){
                    int lblPOIColor=lblPOIStorage.getNormalColor();
                    lblPOIColor = HFBaseWidget.getColorById(lblPOIColor, isDay);
                    mlblPOI.setTextColor(lblPOIColor);
                }
            }
    
            if(mlblAreaRoad!=null){
                HFWidgetStorage.HFLabelStorage lblAreaRoadStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(fileName, "AreaRoadLayer", "lblAreaRoad");
                if(lblAreaRoadStorage!=null){
                    int lblAreaRoadColor=lblAreaRoadStorage.getNormalColor();
                    lblAreaRoadColor = HFBaseWidget.getColorById(lblAreaRoadColor, isDay);
                    mlblAreaRoad.setTextColor(lblAreaRoadColor);
                }
            }
            
            if(mlblDistanceIcon!=null){
                HFWidgetStorage.HFLabelStorage lblDistanceStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(fileName, "RoadSectionLayer", "lblDistanceIcon");
                if(lblDistanceStorage!=null){
                    int lblDistanceColor=lblDistanceStorage.getNormalColor();
                    lblDistanceColor = HFBaseWidget.getColorById(lblDistanceColor, isDay);
                    mlblDistanceIcon.setTextColor(lblDistanceColor);
                }
            }
            
            if(mlblKeycodeIcon!=null){
                HFWidgetStorage.HFLabelStorage lblKcodeStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage(fileName, "KcodeLayer", "lblKcodeIcon");
                if(lblKcodeStorage!=null){
                    int lblKcodeColor=lblKcodeStorage.getNormalColor();
                    lblKcodeColor = HFBaseWidget.getColorById(lblKcodeColor, isDay);
                    mlblKeycodeIcon.setTextColor(lblKcodeColor);
                }
            }
    
        }

    }
    
}
