/*
 * Before each map redraw, tunes the engine's screen and display-control structures for the current
 * view. It returns 1 when the system environment, the screen structure, the global screen size or
 * the screen rectangle is missing, and 0 otherwise. It copies the pass-bridge flags into CldGuide,
 * sets camera and sky values for 3D or flat values for 2D, places the master rectangle below the
 * sky and picks the map center. It then sets scale-dependent display switches. The controller's
 * map-update listener gets onBefore last, so its changes override these defaults.
 */
package com.belbetra.nv.map;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.listener.MapDrawBirdViewSkyListener;
import com.belbetra.cc.scene.tmcdiagram.CldModeTMCDiagram;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.setting.CldMapSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

public class MapUpdateBeforeListener implements HPMapListener.HPOnBeforeUpdateInterface {
    @Override
    public int OnBeforeUpdate(Object in_ptCurrentSettings, Object in_out_ptScreen,
                              Object in_out_ptDisCtrl, Object out_ptSlaveSettings) {
        CldBaseGlobalvas hmi_gvp = CldBaseGlobalvas.getInstance();
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();

        // Each early exit returns 1 before any structure is touched, so a frame with a missing
        // environment or screen is left unchanged.
        if (sysEnv == null) {
            return 1;
        } else if (in_out_ptScreen == null) {
            return 1;
        } else {
            if (hmi_gvp.getGlScreenHeight() == 0 || hmi_gvp.getGlScreenWidth() == 0) {
                return 1;
            } else {
                HPDefine.HPLRect pClient = hmi_gvp.getScreenRect();
                if (pClient == null) {
                    return 1;
                } else {
                    // The +1 counts both edges: top 0 and bottom 799 give a height of 800.
                    short iScreenHeight = (short) (pClient.getBottom() - pClient.getTop() + 1);

                    short lOriginY = 0;
                    short iOrientation = 1;

                    HPMapAPI.HPMapScreenSettings Map_in_out_ptScreen = (HPMapAPI.HPMapScreenSettings) in_out_ptScreen;
                    HPMapAPI.HPMapCurrentSettings Map_in_ptCurrentSettings = (HPMapAPI.HPMapCurrentSettings) in_ptCurrentSettings;
                    HPMapAPI.HPMapDisCtrl Map_in_out_ptDisCtrl = (HPMapAPI.HPMapDisCtrl) in_out_ptDisCtrl;
                    // Default field of view used in 2D; the 3D branch below replaces it with 40.
                    Map_in_out_ptScreen.setFieldOfView((short) 70);

                    // MapUpdateAfterListener reads isPassBridgeJv() and skips hot spots and custom
                    // marks while it is true; JV visibility is set to the inverse of the same
                    // revised-OK value.
                    CldGuide.setPassBridgeJvStatus(Map_in_ptCurrentSettings.getUnderBrigeStatus());
                    CldGuide.setPassBridgeJv(Map_in_ptCurrentSettings.getRevisedOK());
                    CldGuide.setJvVisible(!Map_in_ptCurrentSettings.getRevisedOK());

                    // Angle views 1 and 3 are handled as 3D; every other value takes the 2D
                    // branch.
                    if ((CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 1)) { // 3D
                        final int LastDisplayThreeDMapScale = 2; // 显示3D天空的最大比例尺等级
                        int MapScale = Map_in_ptCurrentSettings.getScaleIndex();

                        // Share of screen height given to sky, indexed by scale index. Both tables
                        // hold the same values, so portrait and landscape get equal sky.
                        final double MapSkyDisplay[] = new double[]{1.0 / 6, 1.0 / 7.5, 1.0 / 9, 1.0 / 10.5};
                        final double MapSkyDisplayOri[] = new double[]{1.0 / 6, 1.0 / 7.5, 1.0 / 9, 1.0 / 10.5};

                        HFModeWidget curMode = HFModesManager.getCurrentMode();
                        final double[] MapSkyPcent;
                        double pcent;
                        if (CldModeUtils.isPortraitScreen()) {
                            MapSkyPcent = MapSkyDisplayOri;
                        } else {
                            MapSkyPcent = MapSkyDisplay;
                        }
                        // Only scale indexes up to LastDisplayThreeDMapScale get sky, so the
                        // fourth table entry is never picked; scale 3 or higher gives 0.
                        if ((MapScale <= LastDisplayThreeDMapScale)
                                && (MapScale < MapSkyPcent.length)) {
                            pcent = MapSkyPcent[MapScale];
                        } else {
                            pcent = 0;
                        }

                        // Example: height 800 at scale 1 gives 800 / 7.5 = 106.67, truncated to
                        // 106 pixels.
                        int iSkyHeight = (int) (iScreenHeight * pcent);

                        // TMC图模式下不显示天空
                        if ((curMode != null)
                                && (curMode instanceof CldModeTMCDiagram)) {
                            // The TMC diagram mode gets no sky at any scale.
                            iSkyHeight = 0;
                        }

                        // The value is stored in MapDrawBirdViewSkyListener and read back, so the
                        // screen gets exactly what that holder keeps, and Overlay.drawMapMarker's
                        // sky test compares against the same number.
                        MapDrawBirdViewSkyListener.setSkyHeight(iSkyHeight);
                        iSkyHeight = MapDrawBirdViewSkyListener.getSkyHeight();
                        Map_in_out_ptScreen.setSkyHeight(iSkyHeight);

                        // Scale indexes 0 to 3 get a look-down angle of 60, higher ones 45.
                        if (Map_in_ptCurrentSettings.getScaleIndex() <= 3)
                            Map_in_out_ptScreen.setLookDownAngle((short) 60);
                        else
                            Map_in_out_ptScreen.setLookDownAngle((short) 45);
                        Map_in_out_ptScreen.setFieldOfView((short) 40);
                        Map_in_out_ptDisCtrl.setDisplayTextIn3DCityArea(true); // 打开3D城市区域的可显示文字开关

                    } else { // 2D
                        // 2D clears sky height in both the screen structure and the shared sky
                        // holder, so later sky checks see 0.
                        Map_in_out_ptScreen.setSkyHeight(0);
                        // 关闭俯仰角
                        Map_in_out_ptScreen.setLookDownAngle(0);
                        MapDrawBirdViewSkyListener.setSkyHeight(0);
                        Map_in_out_ptDisCtrl.setDisplayTextIn3DCityArea(false); // 关闭3D城市区域的可显示文字开关
                    }

                    // reconfig map center
                    Map_in_out_ptScreen.getMaster().setLeft(pClient.getLeft());
                    // The master rectangle starts below the sky: with a 106-pixel sky on a screen
                    // whose top is 0, the map area begins at y 106.
                    Map_in_out_ptScreen.getMaster().setTop(pClient.getTop() + Map_in_out_ptScreen.getSkyHeight());
                    Map_in_out_ptScreen.getMaster().setRight(pClient.getRight());
                    Map_in_out_ptScreen.getMaster().setBottom(pClient.getBottom());

                    // Outside whole-route view, center X is the midpoint of the master rectangle
                    // and Y depends on the view mode; whole-route view takes the center stored in
                    // the global variables.
                    if (!CldMapApi.isWholeRoute()) {
                        switch (Map_in_ptCurrentSettings.getViewMode()) {
                            case 0x00:
                            case 0x01:
                            case 0x02:
                            case 0x03:
                                // Shift binds looser than minus, so this is (height - 1) >> 1;
                                // height 800 gives 399. View modes above 3 leave Y at 0.
                                lOriginY = (short) (iScreenHeight - 1 >> iOrientation);
                                break;
                            default:
                                break;
                        }
                        Map_in_out_ptScreen.getMsCenter().setX(
                                (short) ((Map_in_out_ptScreen.getMaster()
                                        .getLeft() + Map_in_out_ptScreen
                                        .getMaster().getRight()) >> iOrientation));
                        Map_in_out_ptScreen.getMsCenter().setY(lOriginY);
                    } else { // 全路域
                        Map_in_out_ptScreen.getMsCenter().setX(
                                hmi_gvp.getMapScreenCenter().getX());
                        Map_in_out_ptScreen.getMsCenter().setY(
                                hmi_gvp.getMapScreenCenter().getY());
                    }

                    // One-way arrows show only at scale index 2 or below, and pin icons at 4 or
                    // below. AddrB mode is 3 at 4 or below only while collection icons are
                    // enabled, otherwise 0.
                    Map_in_out_ptDisCtrl
                            .setDrawOneWayRoadArrow((byte) (Map_in_ptCurrentSettings.getScaleIndex() <= 2 ? 1
                                    : 0));
                    if (CldMapSetting.isShowCollectionIcon()) {
                        Map_in_out_ptDisCtrl
                                .setAddrBDisMode((short) (Map_in_ptCurrentSettings.getScaleIndex() <= 4 ? 3
                                        : 0));
                    } else {
                        Map_in_out_ptDisCtrl
                                .setAddrBDisMode((short) 0);
                    }
                    Map_in_out_ptDisCtrl
                            .seteDisplayPinIcon((byte) (Map_in_ptCurrentSettings.getScaleIndex() <= 4 ? 1
                                    : 0));
                    // Dynamic road names keep their current setting below scale index 10 and are
                    // forced off from 10 upward.
                    Map_in_out_ptDisCtrl
                            .setDynamicRoadName(Map_in_ptCurrentSettings.getScaleIndex() < 10 ? Map_in_out_ptDisCtrl.isDynamicRoadName()
                                    : false);
                    Map_in_out_ptDisCtrl.setBlOGLIconSametoLabel((byte) 1);
                    Map_in_out_ptDisCtrl.setfIconHeightScales(1);
                    Map_in_out_ptDisCtrl.setfIconWidthScales(1);

                    // Scale 0 or 1 gives 5, scale 2 to 5 gives 6, and above 5 gives 0.
                    Map_in_out_ptDisCtrl
                            .setExPoiRectPoints((byte) (Map_in_ptCurrentSettings.getScaleIndex() > 5 ? 0
                                    : (Map_in_ptCurrentSettings.getScaleIndex() == 0 || Map_in_ptCurrentSettings
                                    .getScaleIndex() == 1) ? 5 : 6));
                    // Twice the last scale-table entry, so a table ending in 500 sets 1000;
                    // indexing count - 1 needs a count of at least 1.
                    Map_in_out_ptDisCtrl
                            .setTilePngMinScaleValue(Map_in_out_ptDisCtrl
                                    .getMapScaleTable()[Map_in_out_ptDisCtrl
                                    .getNumOfSacleTable() - 1] * 2);

                    // Called after all the defaults above, so a registered listener's changes to
                    // the same structures take precedence.
                    IMapUpdateListener mapListener = CldMapController.getInstatnce().getMapUpdateListener();
                    if (mapListener != null) {
                        mapListener.onBefore(in_ptCurrentSettings, in_out_ptScreen,
                                in_out_ptDisCtrl, out_ptSlaveSettings);
                    }
                    return 0;
                }
            }
        }
    }
}
