/*
 * Keeps a shared list of water markers, ripple-style marks that emphasize map points, and mirrors
 * it into the CldCustomMarkManager overlay. Each add path first turns on water display for the
 * current scene. It then calls removeOtherWaters, which drops old markers or, with bUnique, keeps
 * one already at the point, in which case nothing is added. Next it creates a WaterMapMarker,
 * appends it to mWaters under optWatersLock and adds it to the overlay. Overloads that take a
 * duration also pan the map to the point and start the water scale animation. The hit-test,
 * lookup, visibility and copy methods read the same list.
 */
package com.belbetra.cc.map.anim;

import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;

import hmi.packages.HPDefine;

import java.util.Iterator;
import java.util.Vector;

public class CldWaterManager {
	
	/**地图资源ID*/
	private static final int IMG_ID_WATER = 18751;
	
	/**
	 * Every method in this class that changes mWaters does so while holding this lock.
	 */
	public static Object optWatersLock = new Object();
	public static Vector<MapMarker> mWaters = new Vector<MapMarker>(10);
	
	/**
	 * Adds nothing to MapMarker; every marker this class creates is of this type.
	 */
	public static class WaterMapMarker extends MapMarker {
		
	}
	
	/**
	 * 设置水标 水标：位于地图中央位置的类水状波纹 表示强调地图中的某一点
	 * 
	 * @param point
	 *            要显示水标的地图坐标位置
	 * @param duration
	 *            地图移动到点的时间
	 */
	public static void setWaterOnMap(HPDefine.HPWPoint point, int duration) {
		// With bUnique false, every existing marker is removed before the new clickable
		// default-image marker is added.
		setWaterOnMap(point, duration, false);
	}

	private static void addWaterDisplayAccess(){
		// Turns on the eWater element for the current scene; each add path calls it before
		// touching markers.
		HMIMapSceneParams.setCurSceneMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eWater, true);
	}
	/**
	 * 设置水标 水标：位于地图中央位置的类水状波纹 表示强调地图中的某一点
	 * 
	 * @param point
	 *            要显示水标的地图坐标位置
	 * @param duration
	 *            地图移动到点的时间
	 * @param iPicResoure
	 *            水标图片
	 */
	public static void setWaterOnMap(HPDefine.HPWPoint point, int duration,
			int iPicResoure) {
		setWaterOnMap(point, duration, false, iPicResoure);
	}

	/**
	 * 设置水标 水标：位于地图中央位置的类水状波纹 表示强调地图中的某一点
	 * 
	 * @param point
	 *            要显示水标的地图坐标位置
	 * @param duration
	 *            地图移动到点的时间
	 * @param bUnique
	 *            是否保留已有同样地点的Marker
	 * @param iPicResoure
	 *            水标图片
	 */
	public static void setWaterOnMap(HPDefine.HPWPoint point, int duration,
			boolean bUnique, int iPicResoure) {
		addWaterDisplayAccess();
		// When a marker at the same point is kept, the method returns before panning or animating,
		// so repeating the call at one point is a no-op.
		boolean isExistsPoint = removeOtherWaters(point, bUnique);
		if (isExistsPoint) {
			return;
		}
		MapMarker marker = new WaterMapMarker();
		MapMarker.MarkImageDesc imageGroup = new MapMarker.MarkImageDesc();
		imageGroup.setImageData(Integer.valueOf(iPicResoure * 100));
		// Unlike the (point, duration, bUnique) overload, this marker is not clickable.
		marker.setImageDesc(imageGroup).setPosition(point).setCanClick(false);
		marker.setAlignType(512);

		synchronized (optWatersLock) {
			mWaters.add(marker);
		}
		// The map pans only when a center is known and differs in x or y; at the same point, only
		// the scale animation and overlay run.
		HPDefine.HPWPoint pDst = CldMapApi.getBMapCenter();
		if (pDst != null) {
			if ((pDst.getX() != point.getX())
					|| (pDst.getY() != point.getY())) {
				MapAnimator anim = CldMapAnimation.MoveMap(
						CldMapApi.getBMapCenter(), point, duration);
				anim.start();
			}
		}
		AnimOnMapUpdateUtils.WaterScaleOnAfterUpdate.getIns()
				.startWaterScaleAnim(duration);
		// The overlay is updated after the list and the animations.
		CldCustomMarkManager.getInstatnce().addOverlay(marker);
	}

	/**
	 * 设置水标 水标：位于地图中央位置的类水状波纹 表示强调地图中的某一点
	 * 
	 * @param point
	 *            要显示水标的地图坐标位置
	 * @param duration
	 *            地图移动到点的时间
	 * @param bUnique
	 *            是否保留已有同样地点的Marker
	 */
	public static void setWaterOnMap(HPDefine.HPWPoint point, int duration,
			boolean bUnique) {
		addWaterDisplayAccess();
		boolean isExistsPoint = removeOtherWaters(point, bUnique);
		if (isExistsPoint) {
			return;
		}
		MapMarker marker = new WaterMapMarker();
		MapMarker.MarkImageDesc imageGroup = new MapMarker.MarkImageDesc();
		// This overload uses the default IMG_ID_WATER image and makes the marker clickable.
		imageGroup.setImageData(Integer.valueOf(IMG_ID_WATER * 100));
		marker.setImageDesc(imageGroup).setPosition(point).setCanClick(true);
		marker.setAlignType(512);

		synchronized (optWatersLock) {
			mWaters.add(marker);
		}
		HPDefine.HPWPoint pDst = CldMapApi.getBMapCenter();
		if (pDst != null) {
			if ((pDst.getX() != point.getX())
					|| (pDst.getY() != point.getY())) {
				MapAnimator anim = CldMapAnimation.MoveMap(
						CldMapApi.getBMapCenter(), point, duration);
				anim.start();
			}
		}
		AnimOnMapUpdateUtils.WaterScaleOnAfterUpdate.getIns()
				.startWaterScaleAnim(duration);
		CldCustomMarkManager.getInstatnce().addOverlay(marker);
	}

	/**
	 * 设置水标 水标：位于地图中央位置的类水状波纹 表示强调地图中的某一点
	 * 
	 * @param point
	 *            要显示水标的地图坐标位置
	 * @param bUnique
	 *            是否保留已有同样地点的Marker
	 * @param iPicResoure
	 *            水标图片
	 */
	public static void setWaterOnMap(HPDefine.HPWPoint point, boolean bUnique,
			int iPicResoure) {
		addWaterDisplayAccess();
		boolean isExistsPoint = removeOtherWaters(point, bUnique);
		if (isExistsPoint) {
			return;
		}
		// This overload has no duration, so it neither pans the map nor starts the scale
		// animation.
		MapMarker marker = new WaterMapMarker();

		MapMarker.MarkImageDesc imageGroup = new MapMarker.MarkImageDesc();
		imageGroup.setImageData(Integer.valueOf(iPicResoure * 100));

		marker.setImageDesc(imageGroup).setPosition(point).setCanClick(false);
		marker.setAlignType(512);

		synchronized (optWatersLock) {
			mWaters.add(marker);
		}
		CldCustomMarkManager.getInstatnce().addOverlay(marker);
	}

	/**
	 * 设置水标 水标：位于地图中央位置的类水状波纹 表示强调地图中的某几个点 [去掉原有水标，增加水标到列表中且绘制水标]
	 * 
	 * @param points
	 * @param duration
	 */
	public static void setWaterOnMap(HPDefine.HPWPoint[] points, int duration) {
		addWaterDisplayAccess();
		// Every old marker is removed here; bUnique is not applied in this method.
		removeAllWaters();
		MapMarker marker = null;
		for (HPDefine.HPWPoint curPoint : points) {
			marker = new WaterMapMarker();

			MapMarker.MarkImageDesc imageGroup = new MapMarker.MarkImageDesc();
			imageGroup.setImageData(Integer.valueOf(IMG_ID_WATER * 100));

			marker.setImageDesc(imageGroup).setPosition(curPoint).setCanClick(
					false);
			marker.setAlignType(512);

			synchronized (optWatersLock) {
				mWaters.add(marker);
			}
		}
		// The animation starts once for the whole set, even for an empty array, which only clears
		// the old markers.
		AnimOnMapUpdateUtils.WaterScaleOnAfterUpdate.getIns()
				.startWaterScaleAnim(duration);
		synchronized (optWatersLock) {
			// mWaters was cleared above, so this loop adds the markers just created.
			for (final MapMarker curMarker : mWaters) {
				CldCustomMarkManager.getInstatnce().addOverlay(curMarker);
			}
		}
	}

	/**
	 * 检查屏幕坐标是否点中水标
	 * @param point 屏幕坐标
	 * @return 点中的水标，没有则为null
	 */
	public static MapMarker isClickWaters(HPDefine.HPPoint point) {
		if (point != null) {
			synchronized (optWatersLock) {
				// Edges are inclusive and the first match in insertion order wins: with a rect
				// spanning x 100–140, a tap at x 140 hits.
				Iterator<MapMarker> iterator = mWaters.iterator();
				while (iterator.hasNext()) {
					MapMarker marker = iterator.next();
					HPDefine.HPIRect rect = marker.getRect();
					if (point.getX() >= rect.getLeft()
							&& point.getX() <= rect.getRight()
							&& point.getY() >= rect.getTop()
							&& point.getY() <= rect.getBottom()) {
						return marker;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 水标中存在指定的地图点位时，返回该水标
	 * @param mapPos
	 *            指定的地图点位
	 * @return null or MapMarker
	 */
	public static MapMarker isHaveWaters(HPDefine.HPWPoint mapPos) {
		if (mapPos != null && mWaters.size() > 0) {
			synchronized (optWatersLock) {
				for (final MapMarker marker : mWaters) {
					// Both map coordinates must be exactly equal; the first matching marker is
					// returned.
					if (mapPos.getX() == marker.getPosition().getX()
							&& mapPos.getY() == marker.getPosition().getY()) {
						return marker;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 移出所有水标
	 * 
	 */
	public static void removeAllWaters() {
		// Overlay removal and clearing happen under one lock, so no add can land between them.
		synchronized (optWatersLock) {
			for (MapMarker marker : mWaters) {
				CldCustomMarkManager.getInstatnce().remove(marker);
			}
			mWaters.clear();
		}
	}
	
	/**
	 * @return 水标个数
	 */
	public static int getWaterNums() {
		return mWaters.size();
	}
	
	/**
	 * 显示水标
	 * @param visible
	 */
	public static void setVisible(boolean visible) {
		synchronized (optWatersLock) {
			for (MapMarker marker : mWaters) {
				// Only visibility changes; the list and overlay keep every marker.
				marker.setVisible(visible);
			}
		}
	}
	/**
	 * @return 所有水标marker列表
	 */
	public static Vector<MapMarker> getWaters() {
		// A new Vector holding the same marker references, so adding or removing on it leaves
		// mWaters unchanged, though the markers themselves are shared.
		Vector<MapMarker> result = new Vector<MapMarker>(10);
		result.addAll(mWaters);
		return result;
	}
	
	/**
	 * With bUnique false, every existing marker leaves the overlay. With true, only markers at a
	 * different point leave it. Removal also drops those entries from mWaters. True when a marker
	 * at point stays.
	 */
	private static boolean removeOtherWaters(HPDefine.HPWPoint point, boolean bUnique) {
		boolean isExistsPoint = false;
		synchronized (optWatersLock) {
			Iterator<MapMarker> iterator = mWaters.iterator();
			while (iterator.hasNext()) {
				MapMarker curMarker = iterator.next();
				// Example with bUnique true, A at (1,1), B at (2,2) and point (1,1): B is removed,
				// A stays, and the result is true.
				if (bUnique && curMarker.getPosition().getX() == point.getX()
						&& curMarker.getPosition().getY() == point.getY()) {
					isExistsPoint = true;
				} else {
					CldCustomMarkManager.getInstatnce().remove(
							curMarker);
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop.
					iterator.remove();
				}
			}
		}
		return isExistsPoint;
	}

	/**
	 * 添加水标
	 * @param aMarker
	 * @param bUnique
	 */
	public static void addWaterOnMap(MapMarker aMarker, boolean bUnique) {
		addWaterDisplayAccess();
		// Only aMarker's position is used; a new non-clickable marker with the default image is
		// stored, not aMarker, and the map does not pan or animate.
		boolean isExistsPoint = removeOtherWaters(aMarker.getPosition(), bUnique);
		if (isExistsPoint) {
			return;
		}
		MapMarker marker = new WaterMapMarker();

		MapMarker.MarkImageDesc imageGroup = new MapMarker.MarkImageDesc();
		imageGroup.setImageData(Integer.valueOf(IMG_ID_WATER * 100));

		marker.setImageDesc(imageGroup).setPosition(aMarker.getPosition()).setCanClick(false);
		marker.setAlignType(512);

		synchronized (optWatersLock) {
			mWaters.add(marker);
		}

		CldCustomMarkManager.getInstatnce().addOverlay(marker);
	
	}
	/**
	 * 释放
	 */
	public static void destroy() {
		// Same as removeAllWaters: clears the list and the overlay.
		removeAllWaters();
	}
}
