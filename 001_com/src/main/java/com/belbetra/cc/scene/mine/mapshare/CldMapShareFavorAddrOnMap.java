/*
 * Draws favorite points as numbered, clickable markers on the map, held together as one hot-spot
 * group under a fixed key. update replaces the whole group: clearAddrs removes it, then
 * addAllAddrs builds one marker per point and can highlight a single focus index. Each marker
 * carries its array index, which handleClick sends in a message when the marker is tapped.
 * PoiIdDrawListener draws each marker's number text over its image.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.Color;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.mine.mapshare.bean.CldFavoritePoints;
import com.belbetra.cc.ui.ImageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

import java.util.ArrayList;

/**
 * 地图上“收藏点”地标
 */
public class CldMapShareFavorAddrOnMap{
	
	public final static int MSG_ID_MAPSHARE_FAVR_POINT = CldMsgId.getAutoMsgID();	
	public final static int MSG_ID_SETLIKE_FAILED = CldMsgId.getAutoMsgID();

	private static final String KEY_MAPSHARE_FAVR_ADDR = "MapShareFavorAddrKey";    // poi
	
	private static final int IMG_ID_FAVOR_ADDR = 18740; // 点
	private static final int IMG_ID_FAVOR_ADDR_1 = 18741; // 点
    private static final int WATER_ID_FONT_SIZE = 22;
    private float scale = 1f;
    
	/**
	 * A single draw listener shared by every marker. Its font size is computed once, when this
	 * singleton is created.
	 */
	private PoiIdDrawListener mPoiIdDrawListener = new PoiIdDrawListener();
	
	private static class Singlon {
		protected static CldMapShareFavorAddrOnMap mInst = new CldMapShareFavorAddrOnMap();
	}

	public static CldMapShareFavorAddrOnMap getInst() {
		return Singlon.mInst;
	}

	private CldMapShareFavorAddrOnMap() {
	}
	
	
	/**
	 * 更新所有收藏点
	 */
	public void update(CldFavoritePoints[] mArrayPoint) {
		// A null or empty array leaves the map with no favorite markers.
		clearAddrs();
		addAllAddrs(mArrayPoint, -1);
	}
	
	/**
	 * 更新所有收藏点
	 * 
	 * @param index 设置该序号的点为焦点
	 */
	public void update(CldFavoritePoints[] mArrayPoint, int index) {
		clearAddrs();
		addAllAddrs(mArrayPoint, index);
	}
	
	public void setFocus(int index) {
	}
	
	/**
	 * 根据收藏点信息批量添加收藏点
	 * 
	 * @param mArrayPoint
	 *            收藏点信息
	 * @param index
	 *            焦点序号，越界时不设焦点
	 */
	private void addAllAddrs(CldFavoritePoints[] mArrayPoint, int index) {
		// The group was already removed by the caller, so an empty input simply leaves it absent.
		if (mArrayPoint == null || mArrayPoint.length <= 0) {
			return;
		}
		ArrayList<Overlay> favorAddrMarkers = new ArrayList<Overlay>();		
		ArrayList<Overlay> listPoi = new ArrayList<Overlay>();
		for (int i = 0; i < mArrayPoint.length; i++) {
			CldPoiMarker.CldFavorAddr addrMarker = new CldPoiMarker.CldFavorAddr();
			// An out-of-range focus index, such as the -1 passed by update(array), draws every
			// marker in the normal style. Labels are 1-based: for 3 points and index 1, the marker
			// labelled "2" gets the focus image and select color.
			if (index < 0 || index >= mArrayPoint.length) {
				addrMarker.setImageDesc(new MapMarker.MarkImageDesc().setImageData(
						IMG_ID_FAVOR_ADDR * 100).setText(String.valueOf(i + 1)));
			} else if (index == i) {
				addrMarker.setImageDesc(new MapMarker.MarkImageDesc().setImageData(
						IMG_ID_FAVOR_ADDR_1 * 100).setText(String.valueOf(i + 1))
						.setTextColor(ImageId.POI_SELECT_SEQ_COLOR));
			} else {
				addrMarker.setImageDesc(new MapMarker.MarkImageDesc().setImageData(
						IMG_ID_FAVOR_ADDR * 100).setText(String.valueOf(i + 1)));
			}
			addrMarker.setzIndex(12);
			addrMarker.setAlignType(512);
			addrMarker.setScal(scale);
			addrMarker.setCanClick(true);
			HPDefine.HPWPoint position = new HPDefine.HPWPoint();
			position.x = mArrayPoint[i].x;
			position.y = mArrayPoint[i].y;
			addrMarker.setPosition(position);
			// 设置点击事件所需的序号数据
			SomeArgs arg = new SomeArgs();
			// Stores the 0-based array index so handleClick can report which point was tapped.
			arg.argi1 = i;
			addrMarker.setDataEx(arg);
			addrMarker.setOnDrawListener(mPoiIdDrawListener);
			listPoi.add(addrMarker);
			
		}		
		
		// Adds the markers under the same key that clearAddrs removes, so the group can be cleared
		// or replaced as a unit.
		CldHotSpotManager.getInstatnce().addHotSpotGroup(KEY_MAPSHARE_FAVR_ADDR,12, listPoi);
	}

	/**
	 * 清除所有maker
	 */
	public void clearAddrs() {
		CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEY_MAPSHARE_FAVR_ADDR);
	}

	/**
	 * 处理点击点
	 * 
	 * @param overlays
	 * @return 是否收藏点
	 */
	public boolean handleClick(ArrayList<Overlay> overlays) {
		for (int i = 0; i < overlays.size(); i++) {
			Overlay mOverlay = overlays.get(i);
			if (mOverlay instanceof CldPoiMarker.CldFavorAddr) {
				if (mOverlay.getDataEx() instanceof SomeArgs) {
					SomeArgs someArgs = (SomeArgs) mOverlay.getDataEx();
					HFModesManager.sendMessage(null, MSG_ID_MAPSHARE_FAVR_POINT,someArgs, null);
					return true;
				}
			}
		}
		return false;
	}
    
    public static class PoiIdDrawListener implements Overlay.IOverlayDrawListener {

        int idFontSize;
	    
	    public PoiIdDrawListener() {
	    	// For example, a base scale of 1.5 gives 22 * 1.5 = 33.
	    	idFontSize = (int)(WATER_ID_FONT_SIZE * CldBaseGlobalvas.getInstance().getBaseScal());
	    }

        @Override
        public void onDrawEx(int hVSN, Overlay overlay, int overlayType) {
            // Only favorite markers with overlay type 0 get text. Other overlays and types are
            // left alone.
            if (overlay instanceof CldPoiMarker.CldFavorAddr  && 0 == overlayType) {
                int poiId = overlay.getID();
                if (poiId < 0) {
                    return;
                }
                HPDefine.HPIRect markerRect = new HPDefine.HPIRect();
                int markerWidth = overlay.getRect().right
                        - overlay.getRect().left;
                int markerHeight = overlay.getRect().bottom
                        - overlay.getRect().top;
                int left = overlay.getRect().left;
                int top = overlay.getRect().top;
                markerRect.left = (short) left;
                markerRect.right = (short) (markerRect.left + markerWidth);
                markerRect.top = (short) top;
                // The text box covers the top three quarters of the marker. For example, top 100
                // and height 40 give bottom 130.
                markerRect.bottom = (short) (markerRect.top + (markerHeight * 3 / 4)); // 保持字体接近原点位置
                MapMarker.MarkImageDesc imageDesc = ((CldPoiMarker.CldFavorAddr) overlay).getImageDesc();
                String content = imageDesc.getText();
                int color = imageDesc.getTextColor();
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // Swaps the red and blue channels and sets alpha to opaque. For example,
                // 0xFF112233 becomes 0xFF332211.
                color = Color.rgb(b, g, r);
                if (null == content) {  // 如果半地标文字内容为null 则显示默认序号
                    content = String.valueOf(poiId+1);
                }
                int idFontSize = this.idFontSize;
                // For example, a 33 size becomes 22 for label "100".
                if (content.length() >= 3) { // 序号达到三位数时 字体尺寸缩为2/3
                    idFontSize = (int) (idFontSize * 2.0 / 3.0);
                }
                CldMapApi.drawText(hVSN, content, markerRect,
                        color, 0, idFontSize, 3);
            }
        }
    }
}
