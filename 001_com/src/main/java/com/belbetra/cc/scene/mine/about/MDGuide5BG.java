/*
 * Shows a demo route on the guide map with five fixed parking markers labelled P1 to P5. When the
 * map area changes, the module loads the demo route if needed, centres the map on the midpoint of
 * the route's bounding box and picks a zoom that fits the box into two thirds of the area. Each
 * route draw paints the route at a level taken from the current scale index, then registers the
 * parking markers as a hot-spot group under PARKING_ON_MAP_TAG, and PoiIdDrawListener draws their
 * labels. The group is removed when the module goes inactive or clearParkingPush is called.
 */
package com.belbetra.cc.scene.mine.about;

import android.graphics.Color;
import android.graphics.Rect;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.ImageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class MDGuide5BG extends HMIModule {
    /**
     * Hot-spot group key shared by displayParingsOnMap, onInActive and clearParkingPush; changing
     * it in only one place would leave markers on the map.
     */
    public static String PARKING_ON_MAP_TAG = "new_guide_parking";
    private int mScaleIndex = 0;
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    private Rect mMapRect = null;
    /**
     * Filled with five fixed points by the constructor; list order decides each marker's ID and
     * its label, so the first point becomes P1.
     */
    public List<HPDefine.HPWPoint> parkingList = new ArrayList<HPDefine.HPWPoint>();
	private static final int WATER_ID_FONT_SIZE = 22;

    public MDGuide5BG(HMIModuleFragment moduleFragment) {
        super(moduleFragment);

        HPDefine.HPWPoint point=new HPDefine.HPWPoint();
        point.setX(410633866l);
        point.setY(81370785l);
        parkingList.add(point);
        
        HPDefine.HPWPoint point1=new HPDefine.HPWPoint();
        point1.setX(410638140l);
        point1.setY(81372949l);
        parkingList.add(point1);
        
        HPDefine.HPWPoint point2=new HPDefine.HPWPoint();
        point2.setX(410637531l);
        point2.setY(81374025l);
        parkingList.add(point2);
        
        HPDefine.HPWPoint point3=new HPDefine.HPWPoint();
        point3.setX(410633186l);
        point3.setY(81378237l);
        parkingList.add(point3);
        
        HPDefine.HPWPoint point4=new HPDefine.HPWPoint();
        point4.setX(410639490l);
        point4.setY(81377384l);
        parkingList.add(point4);
    }

    //启用业务需写明界面加载的HMI文件
    @Override
    public String getLayFileName() {
        return "Guide8";
    }

    //界面layer加载完成回调此接口
    @Override
    public void onLoadChildLayer() {
        addChildLayer("ModeLayer");
        addChildLayer("SectionDetailsLayer");
    }

    //界面控件绑定完成后回调此接口,可修改界面控件属性
    @Override
    public void onBindCtrl(HMILayer layer) {
        if(layer.getName().equals("ModeLayer")) {
            // Renames the three route option labels, then hides icons and labels 1, 3 and 5.
            layer.getLabel("lblRecommend").setText("推荐路径");
            layer.getLabel("lblRecommend1").setText("方案二");
            layer.getLabel("lblRecommend2").setText("方案三");
            layer.getImage("imgIcon1").setVisible(false);
            layer.getLabel("lblIcon1").setVisible(false);
            layer.getImage("imgIcon3").setVisible(false);
            layer.getLabel("lblIcon3").setVisible(false);
            layer.getImage("imgIcon5").setVisible(false);
            layer.getLabel("lblIcon5").setVisible(false);
        }
    }
    
    //模块激活回调此接口
    @Override
    public void onActive(int activeType) {
        CldMapApi.setMapCursorMode(1);
        CldModeUtils.updateMap();
    }
    
    //影响地图区域
   	@Override
   	protected int onAffectMapRect() {
   		return 1;
   	}
    
    //模块区域改变回调此接口
    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        // Stored before use, so a null mapRect makes the zoom fit fall back to the screen width
        // and the module height.
        this.mMapRect = mapRect;
        // Loads the route on first use; if loading fails, the second check sends control to the
        // fallback branch.
        if(!CldHelpRoadUtil.isLoadedRoute()) {
            CldHelpRoadUtil.loadRoute();
        }
        if(CldHelpRoadUtil.isLoadedRoute()) {
            HPDefine.HPLRect wRectTemp = new HPDefine.HPLRect();
            wRectTemp.setLeft(CldHelpRoadUtil.getShapeMinX());
            wRectTemp.setRight(CldHelpRoadUtil.getShapeMaxX());
            wRectTemp.setTop(CldHelpRoadUtil.getShapeMinY());
            wRectTemp.setBottom(CldHelpRoadUtil.getShapeMaxY());
            // The centre is the midpoint of the route box, e.g. X from 100 to 300 gives 200.
            mCurPoint.setX((CldHelpRoadUtil.getShapeMinX() + CldHelpRoadUtil.getShapeMaxX()) / 2);
            mCurPoint.setY((CldHelpRoadUtil.getShapeMinY() + CldHelpRoadUtil.getShapeMaxY()) / 2);

            int width = 0, height = 0;
            if (mMapRect != null) {
                width = mMapRect.width();
                height = mMapRect.height();
            } else {
                width = HFModesManager.getScreenWidth();
                height = mModuleMgr.getHeightSize();
            }
            // Fits the route box into two thirds of the area, e.g. a 900x600 map fits the box into
            // 600x400, leaving a margin around the route.
            mScaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView().
                    getScaleIndexByRect(wRectTemp, width * 2 / 3, height * 2 / 3);
        } else {
            // With no route, the current map centre is kept and zoom index 3 is used.
            mCurPoint = CldMapApi.getBMapCenter();
            mScaleIndex = 3;
        }
        // Centre and zoom are applied and the map is refreshed before the base class handles the
        // new rect.
        CldMapApi.setBMapCenter(mCurPoint);
        CldMapApi.setZoomLevel(mScaleIndex);
        CldModeUtils.updateMap();
        return super.onMaxMapRectChanged(mapRect);
    }


    public void onDrawnRoute(int hVSN) {
        // The level comes from the live scale index, not from mScaleIndex, so it reflects zoom
        // changes made after the fit.
        int nLevel = getScaleLevel();
        CldHelpRoadUtil.showRoute(hVSN, nLevel);
        CldHelpRoadUtil.drawRouteSymbol(hVSN);
        displayParingsOnMap(parkingList);
    }

    public void displayParingsOnMap(List<HPDefine.HPWPoint> parkingList) {
        // A null list adds nothing; an empty list registers an empty group.
        if (parkingList != null) {
            ArrayList<Overlay> listOverlays = new ArrayList<Overlay>();
            for (int i = 0; i < parkingList.size(); i++) {
                MapMarker pm = new MapMarker();
                // The ID is the list index; the draw listener uses index + 1 as a fallback label.
                pm.setID(i);
                pm.setAlignType(512);

                HPDefine.HPWPoint point=parkingList.get(i);
                pm.setCanClick(true);
                pm.setImageDesc(new MapMarker.MarkImageDesc()
                        .setImageData(1874000)
                        .setText("P"+(i+1))
                        .setTextColor(ImageId.POI_UNSELECT_SEQ_COLOR))
                        .setzIndex(15)
                        .setPosition(point);
                pm.setScal((float) 1.0);
                // Stores the image descriptor as extra data so PoiIdDrawListener can read the text
                // and colour back through getDataEx.
                pm.setDataEx(pm.getImageDesc());
                pm.setOnDrawListener(new PoiIdDrawListener());
                listOverlays.add(pm);
            }
            CldHotSpotManager.getInstatnce().addHotSpotGroup(PARKING_ON_MAP_TAG, 15, listOverlays);
        }
    }
    
    @Override
	public void onInActive() {
		// Removes the parking group after base deactivation so the markers do not stay on the map
		// once the module leaves.
		super.onInActive();
		CldHotSpotManager.getInstatnce().removeHotSpotGroup(PARKING_ON_MAP_TAG);
	}
    
    public static void clearParkingPush() {
    	CldHotSpotManager.getInstatnce().removeHotSpotGroup(PARKING_ON_MAP_TAG);
    }

    class PoiIdDrawListener implements Overlay.IOverlayDrawListener {
        /**
         * Scales the base size 22 by the global scale, e.g. scale 1.5 gives 33; it is computed
         * once per listener.
         */
        int idFontSize = (int) (22 * CldBaseGlobalvas.getInstance().getBaseScal());

        @Override
        public void onDrawEx(int hScreenDraw, Overlay ov, int HVDrawObj) {
            // Only the MapMarker pass with HVDrawObj 0 draws text; every other call does nothing.
            if ((ov instanceof MapMarker) && HVDrawObj == 0) {
                int id = ov.getID();
                if (id >= 0) {
                    HPDefine.HPIRect rcImage = new HPDefine.HPIRect();
                    int width = ov.getRect().getRight() - ov.getRect().getLeft();
                    int height = ov.getRect().getBottom() - ov.getRect().getTop();
                    int left = ov.getRect().getLeft();
                    int top = ov.getRect().getTop();
                    rcImage.setLeft(left);
                    rcImage.setRight(rcImage.getLeft() + width);
                    rcImage.setTop(top);
                    // The text box covers the top three quarters of the marker rect, e.g. a 40x48
                    // rect at (100,200) gives (100,200)-(140,236).
                    rcImage.setBottom(rcImage.getTop() + height * 3 / 4);

                    MapMarker.MarkImageDesc imgDesc = (MapMarker.MarkImageDesc) ov.getDataEx();
                    String text = imgDesc.getText();
                    int textColor = imgDesc.getTextColor();

                    //转换R G B
                    int r = Color.red(textColor);
                    int g = Color.green(textColor);
                    int b = Color.blue(textColor);
                    // Swaps red and blue and sets full alpha, because Color.rgb sets alpha to 255,
                    // e.g. 0x112233 becomes 0xFF332211.
                    textColor = Color.rgb(b, g, r);

                    if (text == null) {
                        // The fallback label is the one-based ID without the P prefix.
                        text = String.valueOf(id + 1);
                    }
                    CldMapApi.drawText(hScreenDraw, text, rcImage, textColor, 0, idFontSize,
                            3);
                }
            }
        }
    }
    
    /**
     * 获取地图当前比例尺级别
     */
    private int getScaleLevel() {
        // Maps the scale index to levels 7 down to 1, e.g. index 5 fails the "< 4" test, passes "<
        // 7" and gives level 4; index 12 or more gives 1, and any negative index gives 7.
        int level = 1;
        int iScaleIdx = mSysEnv.getMapView().getScaleIndex();
        //获取当前比例尺对应的比例尺级别
        if (iScaleIdx < 1) {
            level = 7;
        } else if (iScaleIdx < 2) {
            level = 6;
        } else if (iScaleIdx < 4) {
            level = 5;
        } else if (iScaleIdx < 7) {
            level = 4;
        } else if (iScaleIdx < 10) {
            level = 3;
        } else if (iScaleIdx < 12) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }
}
