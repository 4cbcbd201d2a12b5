/*
 * Sets the map engine's drawing parameters before each render and draws overlay layers after it.
 * onBefore receives the engine's settings objects as Object, casts them to HPMapAPI types, and
 * writes into them: building and traffic-light scale limits, hidden road layers, POI density, the
 * main map center taken from the current mode's pure map rectangle, and the slave (junction view)
 * region and its camera. onUpdate and onTileRefreh both forward to CldModeUtils.updateMap. onAfter
 * runs once for the layer below map marks and once for the UI layer, and draws a different set of
 * CldMapSurround elements in each, plus optional debug rectangles and crosses.
 */
package com.belbetra.cc.listener;

import android.graphics.Rect;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.config.mapexp.MapExpConfigLoader;
import com.belbetra.cc.config.mapexp.MapExpControlParam;
import com.belbetra.cc.debug.CldAppEngMode;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.scene.route.MDRouteSectionDetails;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.StringUtil;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPSysEnv;

public class CldMapUpdateListener implements IMapUpdateListener {

	/**
	 * Cleared the first time onBefore finds a named fragment mode and never set back, so the
	 * delay-load-finish message goes out at most once per listener instance.
	 */
	boolean isFirstUpdate = true;
	
	/**
	 * All work is skipped unless the current mode is an HFModeFragment with a non-empty name. The
	 * four casts assume the engine passes exactly these HPMapAPI types; any other type throws
	 * ClassCastException.
	 */
	@Override
	public void onBefore(Object in_ptCurrentSettings,
			Object in_out_ptScreen, Object in_out_ptDisCtrl,
			Object out_ptSlaveSettings) {
		HFModeWidget curMode = HFModesManager.getCurrentMode();
		if (curMode != null && curMode instanceof HFModeFragment) {
			String modeName = curMode.getName();
			if (!TextUtils.isEmpty(modeName)) {
				if (isFirstUpdate) {
					isFirstUpdate = false;
					HFModesManager.sendMessage(null, CldModeMap.MSG_ID_DELAY_LOAD_FINISH,null,null);
				}

				HPMapAPI.HPMapCurrentSettings inSettings = (HPMapAPI.HPMapCurrentSettings) in_ptCurrentSettings;
				HPMapAPI.HPMapScreenSettings outSettings = (HPMapAPI.HPMapScreenSettings) in_out_ptScreen;
				HPMapAPI.HPMapDisCtrl in_outDisCtrl = (HPMapAPI.HPMapDisCtrl) in_out_ptDisCtrl;
				HPMapAPI.HPMapSlaveSettings outMapSlaveSettings = (HPMapAPI.HPMapSlaveSettings) out_ptSlaveSettings;

				CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
				HPDefine.HPLRect pClient = baseVas.getScreenRect();
				
				in_outDisCtrl.setDrawOneWayRoadArrow((byte) 2);
				// Buildings get a real limit only in angle views 3 or 1, at scale index 2 or
				// below, and outside both CldModeHome's real navigation mode and CldModeEmu. The
				// limit is then the scale table entry at index 2 plus one. In every other case it
				// is 1, so index 3, for example, gets 1.
				if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 1) {
					HFModeWidget mode = HFModesManager.getCurrentMode();
					int lMaxScaleIdx = 2;
					int lScaleIdx = inSettings.getScaleIndex();//地图比例尺
					if (lScaleIdx <= lMaxScaleIdx && 
						!((mode instanceof CldModeHome && ((CldModeHome)mode).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi))) &&
						!(mode instanceof CldModeEmu)) {
						in_outDisCtrl.setBuildingMaxScaleValue(in_outDisCtrl.getMapScaleTable()[lMaxScaleIdx] + 1);
					} else {
						in_outDisCtrl.setBuildingMaxScaleValue(1);
					}
					
				} else {
					in_outDisCtrl.setBuildingMaxScaleValue(1);
				}
				// With the config on, scale indices 0 to 3 set traffic lights to 3 and higher
				// indices set 0. With the config off, the field is left as the engine supplied it.
				if (CldConfig.getInnerConfig().isShowTrafficLightOnMap()) {
					int lMaxScaleIdx = 3;
					int lScaleIdx = inSettings.getScaleIndex();//地图比例尺
					if (lScaleIdx <= lMaxScaleIdx) {
						in_outDisCtrl.setTrafficLight((byte) 3);
					} else {
						in_outDisCtrl.setTrafficLight((byte) 0);
					}
				}

				// 2D 3D 建筑物显示开关
				CldEngine.getInstance().switch3DBuildShow();
	
				// 不需要显示的线图层
				int[] s_DisplayRoadLayer = new int[] { 72, 74, 75, 76, 77, 79, 80,
						172, 173, 174, 176, 177, 178 };
				// The count comes from the array's length so the two always match; the array is
				// rebuilt on every frame.
				in_outDisCtrl.setNumOfNoDisplayRoadLayer((short) s_DisplayRoadLayer.length);
				in_outDisCtrl.setLpNoDisplayRoadLayer(s_DisplayRoadLayer);

						
				// 设置矩形点密度
				in_outDisCtrl.setExPoiRectPoints((byte) (inSettings.getScaleIndex() > 5 ? 0 : (inSettings.getScaleIndex() == 0 || inSettings.getScaleIndex() == 1 ? 5 : 6)));
	
				// 根据比例尺定制poi密度(加在最后，保证优先级高)
				MapExpControlParam.PoiDensityControlBean p = MapExpConfigLoader.getInstatnce().getPoiDensityControlParmas()[inSettings.getScaleIndex()];
				if(null != p && p.density > 0) {
					in_outDisCtrl.setExPoiRectPoints ((byte)p.density);
				}
				
				Rect pureMapRect = null;	

				if (curMode instanceof HMIModuleFragment) {
					HMIModuleFragment mode = (HMIModuleFragment) curMode;
					pureMapRect = mode.getMaxPureMapRect();
				}

				// The center is moved only outside whole-route view and only for a rectangle with
				// positive width and right edge. X becomes the rectangle's horizontal midpoint. Y
				// depends on view mode: mode 0 uses the middle; modes 1 to 3 use 5/8 of the height
				// when cursor mode is 0; modes 2 and 3 also add the sky height. Example: top 100,
				// height 800, mode 1, cursor 0 gives 100 + 500 = 600. Any other view mode leaves
				// lOriginY at 0, and Y is set to 0.
				if (!CldMapApi.isWholeRoute() && pureMapRect != null && pureMapRect.width() > 0 && pureMapRect.right > 0) {
					outSettings.getMsCenter().setX((short) ((pureMapRect.left + pureMapRect.right)/2));
					int lOriginY = 0;
					switch(inSettings.getViewMode()) {
					case 0:
						lOriginY = pureMapRect.top + pureMapRect.height() / 2;
						break;
					case 1:
						if (CldMapApi.getMapCursorMode() == 0) {
							lOriginY = pureMapRect.top + pureMapRect.height() * 5 / 8;
						} else {
							lOriginY = pureMapRect.top + pureMapRect.height() / 2;
						}
						break;
					case 2:
					case 3:
						if (CldMapApi.getMapCursorMode() == 0) {
							lOriginY = pureMapRect.top + pureMapRect.height() * 5 / 8;
						} else {
							lOriginY = pureMapRect.top + pureMapRect.height() / 2;
						}
						lOriginY += (int) outSettings.getSkyHeight();
						break;
					default:
						break;
					}		
					outSettings.getMsCenter().setY((short) (lOriginY));
				}

				// 重置子地图区域
				outSettings.getSlave().setLeft(0L);
				// The slave rectangle and its center are zeroed on every frame, so a junction view
				// shows only when the branch below fills them in again.
				outSettings.getSlave().setTop(0L);
				outSettings.getSlave().setBottom(0L);
				outSettings.getSlave().setRight(0L);
				outSettings.getSeCenter().setX((short)0);
				outSettings.getSeCenter().setY((short)0);
	
				// 进入高架下，特殊处理
				if (CldGuide.isPassBridgeJv()) {
					// Passing a bridge junction overrides any Y chosen above with 4/5 of (screen
					// height - 1), measured from 0 and not from the client top. Example: height
					// 481 gives 4 * 480 / 5 = 384.
					short iScreenHeight = (short) (pClient.getBottom() - pClient.getTop());
					short lOriginY = (short) (4 * (iScreenHeight - 1) / 5);
					outSettings.getMsCenter().setY(lOriginY);
				}
					
				boolean bIsPassBridgeJv = CldGuide.isPassBridgeJv();
				// A junction view is needed only when its type is non-zero and the engine's
				// display flag is set.
				boolean bIsNeedDisplayJV = (inSettings.getGDJVType() != 0) && inSettings.isDisplayJV();
	
				// Reset on every frame. Cursor mode 1 only records the type; cursor mode 0 also
				// lays out the slave region, and only type 1 fills the rectangle.
				MDHalfJVMap.lGDJVType = 0;
				if (!bIsPassBridgeJv && bIsNeedDisplayJV && inSettings.getCursorMode() == 1) {
					MDHalfJVMap.lGDJVType = inSettings.getGDJVType();
				} else if (!bIsPassBridgeJv && bIsNeedDisplayJV && inSettings.getCursorMode() == 0) {
					int lSlaveWidth = MDHalfJVMap.getImgJVBoundWidth();
					int lSlaveHeight = MDHalfJVMap.getImgJVBoundHeight();
	
					MDHalfJVMap.lGDJVType = inSettings.getGDJVType();
					if (inSettings.getGDJVType() == 1) {//实景逼真大图模式
						// The slave rectangle is anchored at the client's top-left corner and
						// sized from MDHalfJVMap's image bounds. Right and bottom are inclusive,
						// hence the minus 1.
						outSettings.getSlave().setLeft(pClient.getLeft());
						outSettings.getSlave().setTop(pClient.getTop());
						outSettings.getSlave().setRight(pClient.getLeft() + lSlaveWidth - 1L);
						outSettings.getSlave().setBottom(pClient.getTop() + lSlaveHeight - 1L);
						
						// Because + binds tighter than >>, this computes (left + right) >> 1, the
						// midpoint.
						outSettings.getSeCenter().setX((short) (outSettings.getSlave().getLeft()
								+ outSettings.getSlave().getRight() >> 1));
						outSettings.getSeCenter().setY((short) (outSettings.getSlave().getTop()
								+ outSettings.getSlave().getBottom() >> 1));
						if (outMapSlaveSettings != null) {
							outMapSlaveSettings.setBlUpdateSelf(true);
						}
						if (outMapSlaveSettings != null) {
							// 逼真大图放大效果
							boolean bCCEffect = true;
							int lCCCenterY = 150;
							boolean bUseStaticScale = false;
							int lLookDownAngle = 0;
							int lSkyHeight = 0;
							int lCenterY = 0;
						
							outMapSlaveSettings.setModified(true);
							outMapSlaveSettings.setUseStaticScale(bUseStaticScale);
							// A negative distance skips the zoom effect and takes the default
							// branch at the end. A distance of 0 or more picks the line width
							// offset and the camera below.
							int lDistance = outMapSlaveSettings.getDistance();
							if (lDistance >= 0) {
								// The width offset is 3 for distances from 151 to 180, 2 below
								// 150, and 4 at exactly 150 or above 180.
								if (lDistance <= 180 && lDistance > 150) {
									outMapSlaveSettings.setLine3DWidthOffset(3);
								} else if (lDistance < 150) {
									outMapSlaveSettings.setLine3DWidthOffset(2);
								} else {
									outMapSlaveSettings.setLine3DWidthOffset(4);
								}
								// Above 200 the camera is fixed at angle 34, sky 100 and center Y
								// 150. From 100 to 200 it scales linearly. Distances of 0 to 99
								// fall to the outer else, which sets angle 0, sky 0 and center Y
								// 200.
								if (!bUseStaticScale && lDistance >= 100) {
									if (lDistance > 200) {
										lSkyHeight = 100;
										lLookDownAngle = 34;
										outMapSlaveSettings.setLookDownAngle(lLookDownAngle);
										outMapSlaveSettings.setSkyHeight(lSkyHeight);
										if (bCCEffect) {
											outSettings.getSeCenter().setY((short) lCCCenterY);
										} else {
											outSettings.getSeCenter().setY((short) ((float)lSlaveHeight * 0));
										}
									} else if (lDistance >= 100) {
										// 距离在100到200之间线性变化：
										//lookdownangle(0-34)
										//sky height(0-100)
										//offset-y(0-50)
										
										lLookDownAngle = 34 - 34 * (200 - lDistance) / 100;
										// Uses integer arithmetic. Example, distance 150: angle 34
										// - 17 = 17, sky 100 - 50 = 50, center Y 150 + 25 = 175.
										lSkyHeight = 100 - 100 * (200 - lDistance) / 100;
										if (bCCEffect) {
											lCenterY = lCCCenterY + (50 * (200 - lDistance) / 100);
										} else {
											lCenterY = lCCCenterY + (50 * (200 - lDistance) / 100);
										}
										// Rounds the angle up to an even number: 17 becomes 18,
										// and 18 stays 18.
										lLookDownAngle = (lLookDownAngle + 1) & (~1);
										outMapSlaveSettings.setLookDownAngle(lLookDownAngle);
										outMapSlaveSettings.setSkyHeight(lSkyHeight);
										outSettings.getSeCenter().setY((short) lCenterY);
									} else {
										if (bCCEffect) {
											outSettings.getSeCenter().setY((short) (lCCCenterY + 50));
										} else {
											outSettings.getSeCenter().setY((short) ((float)lSlaveHeight * 0));
										}
									}
								} else {
									lLookDownAngle = 0;
									lSkyHeight = 0;
									outMapSlaveSettings.setLookDownAngle(lLookDownAngle);
									outMapSlaveSettings.setSkyHeight(lSkyHeight);
									if (bCCEffect) {
										outSettings.getSeCenter().setY((short) 200);
									} else {
										outSettings.getSeCenter().setY((short) (lSlaveHeight * 0));
									}
								}
	
								// The slave copies the main map's background fill symbol and
								// hidden background layers so both views share one background. It
								// is forced to view mode 2 with a field of view of 100.
								outMapSlaveSettings.setBackFillSymbolId(in_outDisCtrl.getBackFillSymbolId());
								//这几行给出了用放大前的默认参数来刷新当前逼真大图
								outMapSlaveSettings.setNumOfNoDisplayBGLayer((short) in_outDisCtrl.getNumOfNoDisplayBGLayer());
								outMapSlaveSettings.setLpNoDisplayBGLayer(in_outDisCtrl.getLpNoDisplayBGLayer());
								outMapSlaveSettings.setViewMode((byte) 2);
								outMapSlaveSettings.setFieldOfView(100);
								outMapSlaveSettings.setDisplayMetroOnRoad((byte) 2);
	
								// The slave's top moves down by the sky height just chosen: 0,
								// 100, or a value in between on the linear range.
								outSettings.getSlave().setTop(outSettings.getSlave().getTop() + lSkyHeight);
							} else {
								// With a negative distance the slave gets a fixed background
								// symbol, no hidden background layers, view mode 0 and the main
								// screen's field of view. Its angle and sky height keep their
								// initial 0.
								outMapSlaveSettings.setBackFillSymbolId(20001);
								outMapSlaveSettings.setNumOfNoDisplayBGLayer((short) 0);
								outMapSlaveSettings.setLpNoDisplayBGLayer(in_outDisCtrl.getLpNoDisplayBGLayer());
								outMapSlaveSettings.setViewMode((byte) 0);
								outMapSlaveSettings.setFieldOfView(outSettings.getFieldOfView());
								outMapSlaveSettings.setDisplayMetroOnRoad((byte) 2);
								outMapSlaveSettings.setLookDownAngle(lLookDownAngle);
								outMapSlaveSettings.setSkyHeight(lSkyHeight);
								outSettings.getSlave().setTop(outSettings.getSlave().getTop() + outMapSlaveSettings.getSkyHeight());	
							}
						}
					}
				}
				// In whole-route view the master rectangle and main center are logged on every
				// frame.
				if(CldMapApi.isWholeRoute()){
					CldLog.i("Master: " + StringUtil.toString(outSettings.getMaster()));
					CldLog.i("MsCenter: " + StringUtil.toString(outSettings.getMsCenter()));
				}
				// 取消规划通道之后，将线形功能关闭
				if(CldRoute.isUserCancelPlan())
					curMode.getSysEnv().getRoutePlanAPI().display(0);
				
				// Writes a start timestamp for the engine efficiency test. It fires only while the
				// route section details module is visible, the route is not online, and the test
				// flag is on; onAfter writes the matching end timestamp.
				if (curMode instanceof HMIModuleFragment) {
					HMIModuleFragment mode = (HMIModuleFragment) curMode;
					if(mode.getModuleMgr().getModuleVisible(MDRouteSectionDetails.class) && !CldRoute.isOnlineRoute()
							&& NaviConfig.isTestEngineEfficiency) {
						CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldMapUpdateListener.onBefore-Start:\t" + System.currentTimeMillis());
					}
				}
			}
		}
	}

	@Override
	public void onUpdate(boolean isUpdateMap){
		// isUpdateMap is not read; every engine update triggers the same refresh.
		CldModeUtils.updateMap();
	}
	
	@Override
	public void onTileRefreh(){
		CldModeUtils.updateMap();
	}

	/**
	 * 地图刷新完成之后的回调函数 
	 * 在该方法内绘制地图之上，UI之下的各类图层元素
	 * [地图参数] 可通过调用 CldMapApi 类中相关的get方法进行获取。
	 */
	@Override
	public void onAfter(Object in_ptScreen, boolean isBelowMapMark, int hVSN) {
		
		// The end timestamp is written only on the below-marks pass, under the same three
		// conditions as the start timestamp in onBefore.
		if (isBelowMapMark){
			HFModeWidget curMode = HFModesManager.getCurrentMode();
			if (curMode instanceof HMIModuleFragment) {
				HMIModuleFragment mode = (HMIModuleFragment) curMode;
				if(mode.getModuleMgr().getModuleVisible(MDRouteSectionDetails.class) && !CldRoute.isOnlineRoute()
						&& NaviConfig.isTestEngineEfficiency) {
					CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldMapUpdateListener.onAfter-End:\t" + System.currentTimeMillis());
				}
			}
		}
		
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		// The below-marks pass draws the destination lines and POI shapes. The other pass draws
		// the UI layer, then the debug overlays, notifies MapAnimator, and marks that map mode has
		// been entered.
		if (isBelowMapMark){
			//电子地图图层
			CldMapSurround.drawParkingToDestLine(sysEnv, hVSN);
			CldMapSurround.drawToDestLine(sysEnv, hVSN);
			CldMapSurround.drawToTargetDestLine(sysEnv, hVSN);
			CldMapSurround.drawPoiShapes(hVSN);
		} else{
			//UI图层
			CldMapSurround.calScalLen();
			CldMapSurround.drawLocCircle(sysEnv, hVSN);
			CldMapSurround.drawCarCircle(sysEnv, hVSN);
			// 绘制车标图层
			CldMapSurround.drawCarIcon(sysEnv, hVSN);
			CldMapSurround.drawRouteSymbol(sysEnv, hVSN);
			CldMapSurround.drawDistrictRange(hVSN);
			CldMapSurround.drawTestVersion(sysEnv, hVSN);
			CldMapSurround.drawHomeIcon(sysEnv, hVSN);
			CldMapSurround.drawCompanyIcon(sysEnv, hVSN);
			CldMapSurround.drawGoHomePushIcon(sysEnv, hVSN);
			CldMapSurround.drawGoCompanyPushIcon(sysEnv, hVSN);
			
			drawTest(sysEnv, in_ptScreen,hVSN);
			
			drawOriLocPos(sysEnv, hVSN);
			
			MapAnimator.notifyMapAnimator();	
			
			CldModeMap.setEnterMapMode(true);
		}
		
	}
	
	/**
	 * 测试模块矩形的4个顶点和中心点
	 * @param sysEnv
	 * @param in_ptScreen
	 * @param vsn
	 */
	void drawTest(HPSysEnv sysEnv, Object in_ptScreen,int vsn) {

		int flag = CldConfig.getInnerConfig().getDrawModuleRectFlag();
		
		if (flag > 0) {

			HPMapAPI.HPMapScreenSettings outSettings = (HPMapAPI.HPMapScreenSettings) in_ptScreen;
			if ((0x10000 & flag) > 0) {
				// 主图
				drawRectOnMap(sysEnv, outSettings.getMaster(), 4, 0xFF00FF00,vsn);
				// 子图
				drawRectOnMap(sysEnv, outSettings.getSlave(), 2, 0xFF00FF00,vsn);
			}

			if ((0x20000 & flag) > 0) {
				HFModeFragment mode = (HFModeFragment) HFModesManager.getCurrentMode();
				// 地图可视区域
				if (mode instanceof HMIModuleFragment) {
					HMIModuleFragment mode_ = (HMIModuleFragment) mode;
					Rect rect = mode_.getMaxPureMapRect();
					if (rect != null) {
						HPDefine.HPLRect rt = new HPDefine.HPLRect();
						rt.setLeft(rect.left);
						rt.setTop(rect.top);
						rt.setRight(rect.right);
						rt.setBottom(rect.bottom);
						
						drawRectOnMap(sysEnv, rt, 2, 0xFFFF0000,vsn);
					}
				}
			}
		
			if ((0x40000 & flag) > 0) {
				// 画出北向主图中心点
				HPDefine.HPPoint msPoint = outSettings.getMsCenter();
				// 用十字线代替点
				drawCrossOnMap(sysEnv, msPoint, 3, 0xFF0000FF,vsn);
			}
		}
	}
	
	/**
	 * 绘制地点的原始坐标
	 * @param sysEnv
	 * @param vsn
	 */
	public void drawOriLocPos(HPSysEnv sysEnv, int vsn){
		// Shows the located position only when the config flag is set and a location exists. Under
		// GPS emulation each coordinate is multiplied by 3,600,000, which converts degrees to
		// milliarcseconds. Otherwise wgs84ToCld receives elements 1 and 0 in that order with 50.
		// The result is drawn as a red cross of width 5 if the point maps onto the screen.
		if(NaviConfig.bIsShowOriLocPos){
			double[] locationPos = CldLocator.getLocationPos();
			if(locationPos != null){
				long[] cldLocPos = null;
				if(CldAppEngMode.isGpsEmu()){
					// 模拟导航中直接将经纬度换算为内部坐标
					cldLocPos = new long[2];
					cldLocPos[0] = (long)(locationPos[0] * 3600000d);
					cldLocPos[1] = (long)(locationPos[1] * 3600000d);
				}
				else{
					cldLocPos = CldCoordinateConvert.wgs84ToCld(CldNvBaseEnv.getHpSysEnv(), locationPos[1], locationPos[0], 50d);
				}
				
				if(cldLocPos != null){
					HPDefine.HPPoint screenPoint = CldCoordinateConvert.world2Screen(cldLocPos[0], cldLocPos[1]);
					if(screenPoint != null){
						drawCrossOnMap(sysEnv, screenPoint, 5, 0xFFFF0000,vsn);
					}
				}
			}
		}
	}
	
	/**
	 * 绘制十字架。
	 * @param sysEnv
	 * @param pt
	 * @param lineW
	 * @param lineColor
	 * @param vsn
	 */
	private void drawCrossOnMap(HPSysEnv sysEnv, HPDefine.HPPoint pt, int lineW, int lineColor,int vsn) {

		// Draws two 50-pixel strokes centered on pt. Example: pt (100, 200) gives a horizontal
		// stroke from (75, 200) to (125, 200) and a vertical stroke from (100, 175) to (100, 225).
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();

		HPDefine.HPLPoint[] points = new HPDefine.HPLPoint[4];
		for (int i = 0; i < points.length; i++) {
			points[i] = new HPDefine.HPLPoint();
		}

		int len = 25;
		points[0].setX(pt.getX() - len);
		points[0].setY(pt.getY() );
		
		points[1].setX(pt.getX() + len);
		points[1].setY(pt.getY());
		
		points[2].setX(pt.getX());
		points[2].setY(pt.getY() - len);
		
		points[3].setX(pt.getX());
		points[3].setY(pt.getY() + len);
		
		pGrAPI.drawLine(points[0], points[1], lineColor, 0, lineW, 0, vsn);
		pGrAPI.drawLine(points[2], points[3], lineColor, 0, lineW, 0, vsn);
	}
	
	/**
	 * The fifth point repeats the top-left corner so that one polyline closes the rectangle:
	 * left-top, left-bottom, right-bottom, right-top, and back to left-top.
	 */
	private void drawRectOnMap(HPSysEnv sysEnv, HPDefine.HPLRect rt,int lineW, int lineColor,int vsn) {

		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();

		HPDefine.HPLPoint[] points = new HPDefine.HPLPoint[5];
		for (int i = 0; i < points.length; i++) {
			points[i] = new HPDefine.HPLPoint();
		}

		points[0].setX(rt.getLeft());
		points[0].setY(rt.getTop());
		
		points[1].setX(rt.getLeft());
		points[1].setY(rt.getBottom());
		
		points[2].setX(rt.getRight());
		points[2].setY(rt.getBottom());
		
		points[3].setX(rt.getRight());
		points[3].setY(rt.getTop());

		points[4].setX(rt.getLeft());
		points[4].setY(rt.getTop());
		
		HPDefine.HPIRect newRt = new HPDefine.HPIRect();
		newRt.setLeft((int)rt.getLeft());
		newRt.setTop((int)rt.getTop());
		newRt.setRight((int)rt.getRight());
		newRt.setBottom((int)rt.getBottom());

		pGrAPI.drawPolyLine(points, 5, lineColor, 0, lineW, 0, vsn);

	}
}
