/*
 * Keeps one scene's map state so that map changes made inside the scene can be undone later.
 * initDefValue snapshots zoom, view angle, browse centre, water markers and whole-route state.
 * flagChangeMapSceneParams compares the live map against that snapshot and records what differs.
 * restoreMapParams then puts back each property that was registered for backup, differs, and was
 * not marked final. A scene can inherit the previous scene's final and changed sets through
 * syncPreSceneMapParams. Separately, two bit masks hold which map elements are shown and which map
 * controls are enabled, and static helpers act on the current mode's params.
 */
package com.belbetra.cc.scene.frame;

import android.graphics.Rect;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class HMIMapSceneParams {
    /**
     * 目前切换地图可操作的属性已经越来越多,所以必须进行统一管理<br>
     */
    public enum MapProperty {
        eNone, eMapViewMode /* 2D/3D*/,
        eMapScaleIndex /* 比例尺*/,
        eMapBrowerPos /* 浏览地图心*/,
        eMapWaters /* 进入水底和出来*/,
        eMapWholeRoute /* 全览路线*/,
    }
    
    public enum MapCtrlFlag {
        eGesture /* 触摸手势*/,
        eMapViewModeSwitch /*2D/3D切换*/,
    }
    
    public enum MapElmDisplayFlag {
        eCarIcon,
        eBrowerIcon,
        eCarLinkLine, /*车标当前GPS --> 浏览点*/
        eSafeCamera,
        eKTHead,  /*方向盘*/
        eWater,  /*水底*/
        eFavor,    /*收藏图标FavoriteLayer*/
        eSymbolIgnoreRoute, //全屏地图上面，绕过路线绘制的其它图标，目的地旗子系能图标等
    }
    
    /**
     * 子类可以继续扩展...<br>
     */
    public void initDefValue() {
        /* 默认不可见,需要时由子类开启*/
        setMapElmDisplay(MapElmDisplayFlag.eSafeCamera, false);
        setMapElmDisplay(MapElmDisplayFlag.eKTHead, false);
        setMapElmDisplay(MapElmDisplayFlag.eWater, false);    
        setMapElmDisplay(MapElmDisplayFlag.eSymbolIgnoreRoute, false);    
        // The snapshot taken here is what flagChangeMapSceneParams compares against and what
        // restoreSpecMapParams writes back, so this must run before either; the browse centre read
        // here is dereferenced there.
        bkMapScaleIndex = CldMapApi.getZoomLevel();
        bkMapViewMode = CldMapApi.getMapAngleView();
        bkMapBrowerPos = CldMapApi.getBMapCenter();
        bkWaters = CldWaterManager.getWaters();
        bkIsWholeRoute = CldMapApi.isWholeRoute() && CldRoute.isPlannedRoute();
    }
    
    /**
     * Drops the sets and the snapshot; afterwards setBKMapProperty, setFinalMapProperty,
     * isFinalMapProperty and syncPreSceneMapParams see null and do nothing or return false.
     */
    public void unInit() {
        bkMapBrowerPos = null;
        bkMapProperties.clear();
        bkMapProperties = null;
        finalMapProperties.clear();
        finalMapProperties = null;
        changedMapProperties.clear();
        changedMapProperties = null;
        bkWaters.clear();
        bkWaters = null;
        bkIsWholeRoute = false;
    }
    
    /**
     * 用户备份地图属性,如果在场景之前便已经启用地图切换,且在切换后,对应属性为旧值!源场景需要处理<br>
     * 例如:在水底模式下,直接返回BH(停车).这时createFrag时,MapSceneParam会备份已经修改的值<br>
     * 在后续恢复时,便会认为是初始值!<br>
     * @param mapProperty
     */
    public void setBKMapProperty(MapProperty ...mapProperty) {
        // Registered properties go into a set, so registering one twice has no extra effect; only
        // registered properties are candidates for restoreMapParams.
        if(null == bkMapProperties) {
            return;
        }
        for(MapProperty mp : mapProperty) {
            bkMapProperties.add(mp);
        }
    }
    /**
     * mapViewMode:2D/3D
     * @return
     */
    public int getBkMapViewMode(){
        return bkMapViewMode;
    }
    /**
     * 设置禁止导航栏恢复某些地图属性<br>
     * @param mapProperty
     */
    public void setFinalMapProperty(MapProperty ...mapProperty) {
        if(null == finalMapProperties) {
            return;
        }
        for(MapProperty mp : mapProperty) {
            finalMapProperties.add(mp);
        }
    }
    
    public boolean isFinalMapProperty(MapProperty propertiy) {
        return finalMapProperties != null ? finalMapProperties.contains(propertiy) : false;
    }
    /**
     * 标识那些地图属性有了更改<br>
     */
    public void flagChangeMapSceneParams() {
        // 有新属性添加,可以继续扩展...
        if(bkMapViewMode != CldMapApi.getMapAngleView()) {
            // Each check only adds to the changed set; nothing here removes entries, so the set
            // keeps growing until clearStoreSceneMapParams.
            changedMapProperties.add(MapProperty.eMapViewMode);
        }
        if(bkMapScaleIndex != CldMapApi.getZoomLevel()) {
            changedMapProperties.add(MapProperty.eMapScaleIndex);
        }
        HPDefine.HPWPoint curBrowerPos = CldMapApi.getBMapCenter();
        if(curBrowerPos.getX() != bkMapBrowerPos.getX() || curBrowerPos.getY() != bkMapBrowerPos.getY() ) {
            changedMapProperties.add(MapProperty.eMapBrowerPos);
        }
        // Waters are compared with Vector.equals, which checks the size and each element in order.
        if(null != bkWaters && !bkWaters.equals(CldWaterManager.getWaters())) {
            changedMapProperties.add(MapProperty.eMapWaters);
        }
        if(bkIsWholeRoute != CldMapApi.isWholeRoute() && CldRoute.isPlannedRoute()) {
            changedMapProperties.add(MapProperty.eMapWholeRoute);
        }
    }
    
    public Set<MapProperty> getChangedMapProperties() {
        return changedMapProperties;
    }
    /**
     * 进入场景时,清除记录!<br>
     */
    public void clearStoreSceneMapParams() {
        changedMapProperties.clear();
        finalMapProperties.clear();
    }
    
    /**
     * 恢复设置过的地图参数!<br>
     * 注意: 被设置为禁止恢复的属性不会恢复<br>
     */
    public void restoreMapParams() {
        // A property is restored only if it was registered for backup, is not final, and (checked
        // inside restoreSpecMapParams) is in the changed set.
        for(MapProperty mp : bkMapProperties) {
            if(!finalMapProperties.contains(mp)) {
                restoreSpecMapParams(mp);
            }
        }
    }
    /**
     * 同步前一个场景可能执行过的恢复动作<br>
     * @param preSceneParams
     */
    public void syncPreSceneMapParams(HMIMapSceneParams preSceneParams) {
        // Merges rather than replaces, so properties already recorded in this scene stay; skipped
        // if either set here is null, for example after unInit.
        if(null != preSceneParams && null != finalMapProperties && null != changedMapProperties) {
            finalMapProperties.addAll(preSceneParams.finalMapProperties);
            changedMapProperties.addAll(preSceneParams.changedMapProperties);
        }
    }
    /**
     * 恢复某个地图属性<br>
     * @param supprotMapProperty
     */
    public void restoreSpecMapParams(MapProperty supprotMapProperty) {
       // Properties not flagged as changed are left as they are.
       if (changedMapProperties.contains(supprotMapProperty)) {
            switch (supprotMapProperty) {
                case eMapViewMode:
                    /* 这里发送消息,切换2D/3D*/
                    HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CHANGE_VIEWMODE_REQ, bkMapViewMode, null);
                    break;
                case eMapBrowerPos:
                    CldMapApi.setBMapCenter(bkMapBrowerPos);
                    break;
                case eMapScaleIndex:
                    CldMapApi.setZoomLevel(bkMapScaleIndex);
                    break;
                case eMapWaters:
                    // 从水底或水底地图模式需要恢复!
                    if(CldMapApi.getMapCursorMode() == 1) {
                        CldWaterManager.destroy();
                        for(MapMarker marker : bkWaters) {
                            CldWaterManager.addWaterOnMap(marker, false);
                        }
                    }
                       break;
                default:
                    break;
            }
        }
    }
    /**
     * 内部保存状态<br>
     */

    private HPDefine.HPWPoint bkMapBrowerPos; // 浏览地图心
    private Set<MapProperty> bkMapProperties = new HashSet<MapProperty>();
    private Set<MapProperty> finalMapProperties = new HashSet<MapProperty>();
    private Set<MapProperty> changedMapProperties = new HashSet<MapProperty>(); /* 已经发生变化属性的地图属性*/
    private Vector<MapMarker> bkWaters = new Vector<MapMarker>(10);/* 保存水底地图切换可能的地图属性!*/
    private int bkMapScaleIndex;    /* 比例尺*/
    private int bkMapViewMode;        /* 2D/3D*/
    private boolean bkIsWholeRoute;    /* 全览路线*/
    /**
     * Starting at -1 sets every bit, so every flag reads as enabled until it is cleared.
     */
    private long supportMapElmDisplayFlags = -1;
    private long supportMapCtrlFlags = -1;
    
    public boolean getMapElmDisplay(MapElmDisplayFlag mapElmDisplayFlag) {
        // Each flag is the bit at its ordinal; for example, eKTHead has ordinal 4, so it tests
        // mask 0x10.
        return (supportMapElmDisplayFlags & (0x01L << mapElmDisplayFlag.ordinal())) > 0;
    }
    
    public void setMapElmDisplay(MapElmDisplayFlag mapElmDisplayFlag, boolean open) {
        if (open) {
            supportMapElmDisplayFlags |= (0x01L << mapElmDisplayFlag.ordinal());
        } else {
            supportMapElmDisplayFlags &= ~(0x01L << mapElmDisplayFlag.ordinal());
        }
    }
    
    public boolean getMapCtrlFlag(MapCtrlFlag mapCtrlFlag) {
        return (supportMapCtrlFlags & (0x01 << mapCtrlFlag.ordinal())) > 0;
    }
    
    public void setMapCtrlFlag(MapCtrlFlag mapCtrlFlag, boolean open) {
        if (open) {
            supportMapCtrlFlags |= (0x01 << mapCtrlFlag.ordinal());
        } else {
            supportMapCtrlFlags &= ~(0x01 << mapCtrlFlag.ordinal());
        }
        // The new bit is applied at once; resetMapCtrl acts only for eGesture, so other flags just
        // change the stored bit.
        this.resetMapCtrl(mapCtrlFlag);
    }
    
    public void resetMapCtrlAll() {
        // 恢复地图手势
        int num = MapCtrlFlag.values().length;
        for (int i = 0; i < num; i++) {
            MapCtrlFlag mapCtrlFlag = MapCtrlFlag.values()[i];
            this.resetMapCtrl(mapCtrlFlag);
        }
    }
    
    public void resetMapCtrl(MapCtrlFlag mapCtrlFlag) {
        switch (mapCtrlFlag) {
            case eGesture:
                // Pushes the stored gesture bit to the global gesture recognizer.
                HPGestureRecognizer.setGestureEnabled(this.getMapCtrlFlag(mapCtrlFlag));
                break;
        }
    }

    /*=========控件辅助变量===============*/
    public Rect maxPureMapRect;   // 最大的地图可见区域
    public int coverMapMDCount; //覆盖地图区域的Module数量
    
    public HPDefine.HPWPoint getBrowerPoint() {
        return bkMapBrowerPos;
    }
    
    public Rect getMaxPureMapRect() {
        return maxPureMapRect;
    }
    
    public void setMaxPureMapRect(Rect maxPureMapRect) {
        this.maxPureMapRect = maxPureMapRect;
    }
    
    public int getCoverMapMDCount() {
        return coverMapMDCount;
    }

    public void setCoverMapMDCount(int coverMapMDCount) {
        this.coverMapMDCount = coverMapMDCount;
    }

    /******************************** 静态方法区 **********************************/
    public static boolean getCurSceneMapElmDisplay(MapElmDisplayFlag mapElmDisplayFlag) {
        // When the current mode is not an HMIModuleFragment there are no scene params, and every
        // element is reported as displayed.
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode instanceof HMIModuleFragment) {
            HMIMapSceneParams mapParams = ((HMIModuleFragment) curMode).getMapParams();
            return mapParams.getMapElmDisplay(mapElmDisplayFlag);
        }
        return true;
    }
    
    public static void setCurSceneMapElmDisplay(MapElmDisplayFlag mapElmDisplayFlag, boolean enable) {
        // When the current mode is not an HMIModuleFragment the call has no effect.
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode instanceof HMIModuleFragment) {
            HMIMapSceneParams mapParams = ((HMIModuleFragment) curMode).getMapParams();
            mapParams.setMapElmDisplay(mapElmDisplayFlag, enable);
        }
    } 
}
