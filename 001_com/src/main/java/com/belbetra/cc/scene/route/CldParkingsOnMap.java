/*
 * Shows a list of parking POIs as clickable markers in one map hot-spot group kept under
 * PARKING_ON_MAP_TAG, through a single shared instance. Each marker's ID is its index in the list;
 * the label drawer and setFocus both rely on that ID. The draw listener paints each marker's text
 * inside its upper part, and the allow listener lets parking markers show only while a route is
 * planned and the current scene permits it. Clicks, focus changes and removal all work on the
 * markers stored in that group, so displayParingsOnMap must run first.
 */
package com.belbetra.cc.scene.route;

import android.graphics.Color;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.ImageId;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class CldParkingsOnMap {
	public static final String PARKING_ON_MAP_TAG = "paringtag";
	private static final int				WATER_ID_FONT_SIZE	= 22;
	private float					 scale;
	private PoiIdDrawListener		   mPoiIdDrawListener = new PoiIdDrawListener();
	class PoiIdDrawListener implements Overlay.IOverlayDrawListener{
		int idFontSize;
		public PoiIdDrawListener() {
			// Computed once, when the listener is built, from the global base scale at that
			// moment; at scale 1.5 the size is 22 * 1.5 = 33.
			idFontSize = (int) (WATER_ID_FONT_SIZE * CldBaseGlobalvas.getInstance().getBaseScal());
		}
		@Override
		public void onDrawEx(int hVSN, Overlay overlay, int windowsID) {
			// Only parking markers on window 0 get a label, and markers with a negative ID are
			// skipped.
			if (overlay instanceof ParkingMarker && windowsID == 0) {
				int i = overlay.getID();
				if (i < 0) {
					return;
				}
				// The text box keeps the marker's left edge, top and width but only the top three
				// quarters of its height; a 40x48 marker at (100,200) gives a box from (100,200)
				// to (140,236).
				HPDefine.HPIRect newRect = new HPDefine.HPIRect();
				int width = overlay.getRect().getRight() - overlay.getRect().getLeft();
				int height = overlay.getRect().getBottom() - overlay.getRect().getTop();
				int newLeft = overlay.getRect().getLeft();
				int newTop = overlay.getRect().getTop();
				newRect.setLeft(newLeft);
				newRect.setRight(newRect.getLeft() + width );
				newRect.setTop(newTop);
				newRect.setBottom(newRect.getTop() + height * 3 / 4);
				// The cast holds for markers built by displayParingsOnMap, which stores each
				// marker's image description as its extra data.
				MapMarker.MarkImageDesc imgDesc = (MapMarker.MarkImageDesc) overlay.getDataEx();
				String text = imgDesc.getText();
				int textColor = imgDesc.getTextColor();
				int red = Color.red(textColor);
				int green = Color.green(textColor);
				int blue = Color.blue(textColor);
				// Red and blue are swapped before drawing; a text colour of red 0xFF, green 0x33,
				// blue 0x66 is passed as rgb(0x66, 0x33, 0xFF).
				int newColor=Color.rgb(blue, green, red);
				// With no text, the label falls back to the one-based position, so ID 0 draws "1".
				if(text==null){
					text=String.valueOf((i ) + 1);
				}
				CldMapApi.drawText(hVSN, text, newRect, newColor, 0, idFontSize, 3);
			}
		}
	}
	/**
	 * Decides on each draw whether parking markers may appear: never without a planned route, and
	 * in scene "A" only at zoom level 7 or below.
	 */
	private Overlay.IOverlayDrawAllowListener allowListener = new Overlay.IOverlayDrawAllowListener() {
		@Override
		public boolean isAllow() {
			boolean hasPlannedRoute = CldRoute.isPlannedRoute();
			HFModeWidget currentMode = HFModesManager.getCurrentMode();
			String sceneName = ((HMIModuleFragment)currentMode).getSceneName();
			if(hasPlannedRoute){
				if ("A".equals(sceneName)) {//全览状态
					if(CldMapApi.getZoomLevel() <= 7){
						return true;
					}
				}else if(!"CldModeSearch".equals(sceneName) && !"CldModeNearby".equals(sceneName) &&
						!"CldNearbyOnRoutingActivity".equals(sceneName)){
					return true;
				}
				return false;
			}
			return false;
		}
	}; 
	
	private static CldParkingsOnMap instance;
	private CldParkingsOnMap() {
		this.scale = 1.0f;
	}
	/**
	 * Lazily created shared instance; every caller gets the same scale and listeners.
	 */
	public static CldParkingsOnMap getInstance(){
		if(instance == null){
			instance = new CldParkingsOnMap();
		}
		return instance; 
	} 
	
	/**
	 * Builds one marker per POI and registers them all as one group; a null list returns at once
	 * and leaves any group already shown untouched.
	 */
	public void displayParingsOnMap(List<Spec.PoiSpec> paringList){
		if (null == paringList) {
			return;
		}		
		
		ArrayList<Overlay> markList = new ArrayList<Overlay>();
		for (int i = 0; i < paringList.size(); i++) {
			Spec.PoiSpec poiSpec = paringList.get(i);
			ParkingMarker marker = new ParkingMarker();
			// The list index becomes the ID that setFocus matches against and that the label
			// fallback numbers from.
			marker.setID(i);
			marker.setAlignType(512);
			
			HPDefine.HPWPoint point = new HPDefine.HPWPoint();
			point.setX(poiSpec.getXy().getX());
			point.setY(poiSpec.getXy().getY());
			marker.setCanClick(true);
			
			// 判断是否是首选停车场
			HMIRPPosition destPos = CldDriveRouteUtil.getPreParkingDest();
			boolean isPreParking = false;
			// A POI counts as the preferred parking only if both coordinates equal those of the
			// preferred parking destination exactly.
			if (null != destPos && poiSpec.getXy().getX() == destPos.getPoint().getX()
					&& poiSpec.getXy().getY() == destPos.getPoint().getY()) {
				isPreParking = true;
			}
					
			if (isPreParking) {
				// The preferred marker gets empty text, which setFocus later uses to give it back
				// its own image when it loses focus.
				MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc()
				.setImageData(1858100)
				.setText("").setTextColor(ImageId.POI_UNSELECT_SEQ_COLOR);
				marker.setImageDesc(imageDesc).setzIndex(15).setPosition(point);	
			} else {
				// 生成停车场对应的图片信息
				if (1 == paringList.size()) {
					MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc()
					.setImageData(1874000)
					.setText("P").setTextColor(ImageId.POI_UNSELECT_SEQ_COLOR);
					marker.setImageDesc(imageDesc).setzIndex(15).setPosition(point);
				} else {
					MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc()
					.setImageData(1874000)
					.setText("P" + (i + 1)).setTextColor(ImageId.POI_UNSELECT_SEQ_COLOR);
					marker.setImageDesc(imageDesc).setzIndex(15).setPosition(point);
				}
			}
			
			marker.setScal(this.scale);
			// Storing the image description as extra data is what lets the draw listener read the
			// label text and colour.
			marker.setDataEx(marker.getImageDesc());
			marker.setOnDrawListener(mPoiIdDrawListener);
			marker.setOnDrawAllowListener(allowListener);
			markList.add(marker);
		}
		// Stores the markers under the tag with value 15; setFocus and clearParkingPush look them
		// up under the same tag.
		CldHotSpotManager.getInstatnce().addHotSpotGroup(PARKING_ON_MAP_TAG, 15, markList);			
	}
	
	
	class ParkingMarker extends MapMarker {

	}
	
	/**
	 * Collects every parking marker among the touched overlays and posts them in one click
	 * message; returns false for null input or when none is a parking marker.
	 */
	public boolean onClickParkingHot(ArrayList<Overlay> overlays){
	    boolean click = false;
	    if (overlays != null){
			List<ParkingMarker> markers = new ArrayList<ParkingMarker>();
			Overlay mOverlay;
			for (int i = 0; i < overlays.size(); i++){
				mOverlay = overlays.get(i);
				if ( mOverlay instanceof ParkingMarker){
					ParkingMarker mark = (ParkingMarker) mOverlay;
					markers.add(mark);
				}
			}
			if(markers.size()>0){
				HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_HOTSPOT_CLICK_PARKING_PUSH, markers, null);	
				click = true;
			}
		}
	    return click;
	}

	public void setFocus(int position){
		// Image data is the id times 100, so the unfocused id 18740 gives 1874000, the same image
		// displayParingsOnMap uses for ordinary markers.
		setFocus(position, 18741, 18740);
	}
	
	public void setFocus(int position,int focusImageId,int unFocusImageId){
		setFocus(position,focusImageId,ImageId.POI_SELECT_SEQ_COLOR,unFocusImageId,ImageId.POI_UNSELECT_SEQ_COLOR);
	}
	
	/**
	 * 设置选中或未选中停车场图标
	 * @param position
	 * @param focusImageId
	 * @param unFocusImageId
	 */
	public void setFocus(int position,int focusImageId, int focusTextColor, int unFocusImageId,
			int unFocusTextColor) {
		ArrayList<Overlay> markList = CldHotSpotManager.getInstatnce()
				.getHotSpot(PARKING_ON_MAP_TAG);
		// Selects the marker whose ID equals position, giving it the focus image and colour, and
		// resets every other parking marker to its unfocused look.
		if (markList != null && markList.size() > 0) {
			ParkingMarker poiMark;
			for (Overlay overlay : markList) {
				if (overlay instanceof ParkingMarker) {
					poiMark = (ParkingMarker) overlay;
					MapMarker.MarkImageDesc imgDesc = poiMark.getImageDesc();
					if (poiMark.getID() == position) {
						CldHotSpotManager.getInstatnce().setItemSelect(PARKING_ON_MAP_TAG, poiMark);
						imgDesc.setImageData(100 * focusImageId).setTextColor(focusTextColor);
						CldHotSpotManager.getInstatnce().refresh();
					} else if ("".equals(imgDesc.getText())) {
						imgDesc.setImageData(1858100).setTextColor(unFocusTextColor);
					} else {
						imgDesc.setImageData(100 * unFocusImageId).setTextColor(unFocusTextColor);
					}
				}
			}
		}
	}
	
	public void clearParkingPush(){
		CldHotSpotManager.getInstatnce().removeHotSpotGroup(PARKING_ON_MAP_TAG);
	}
}
