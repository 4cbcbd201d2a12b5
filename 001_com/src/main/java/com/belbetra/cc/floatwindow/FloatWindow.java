/*
 * Shows a draggable overlay window holding a turn-guidance layer and a lane layer, both built from
 * the current mode fragment and added through the WindowManager. show() must run before
 * updateData(), because updateData() does nothing to layers that do not exist yet. Each update
 * fills the guidance labels and icon, then stores the lane states that drawAfter() paints when the
 * lane container is drawn. Touch drags move the shared layout params and save the final position
 * on release. Day/night switches are only recorded in onDayChange() and take effect on the next
 * refresh.
 */
package com.belbetra.cc.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.hud.LayerManager;
import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

public class FloatWindow extends BaseFloatWindow implements View.OnTouchListener {

	/**
	 * Set by onDayChange() and applied in refreshView(). It is cleared once a refresh has drawn
	 * the lanes, and show() resets it.
	 */
	private boolean isDayChanged = false;
	private boolean isDay = false;

	/**
	 * Combined size of both layers, measured in getView(). correctPosition() uses it to centre the
	 * window.
	 */
	private int width;
	private int height;

	public FloatWindow(Context context) {
		super(context);
	}

	/**
	 * Does nothing while a view already exists. getView() returns null when the current mode is
	 * not an HMIModuleFragment, and then nothing is added. The saved position from the settings is
	 * overridden by a map-centred one when HUDWindowHelper.isShowWindow() holds.
	 */
	public void show() {
		if (view == null) {
			isDayChanged = false;
			view = getView();
			if (view == null || context == null) {
				return;
			}
			param = FloatWindowHelper.getParam();
			if (HUDWindowHelper.isShowWindow()) {
				correctPosition(width, height, param);
			}
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(view, param);
		}
	}

	/**
	 * Clearing view also makes any layout update still queued by updateViewLayout() skip itself.
	 */
	public void remove() {
		if (view != null && windowManager != null) {
			windowManager.removeView(view);
			view = null;
		}
	}

	/**
	 * The showing check has to come before remove(), because remove() clears view.
	 */
	public void close() {
		if (isWindowShowing()) {
			FloatWindowManager.setIsClickClose(true);
		}
		remove();
	}

	protected boolean isWindowShowing() {
		return view == null ? false : true;
	}

	/**
	 * Both layers start GONE and only become visible in refreshView(). The width comes from the
	 * guide layer alone, while the height stacks both layers.
	 */
	private View getView() {
		LinearLayout root = null;
		final HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode instanceof HMIModuleFragment) {
			guideView = new SingleLayer((HMIModuleFragment) mode, "TopGuide_1");
			guideView.init();
			drivewayView = new SingleLayer((HMIModuleFragment) mode, "Driveway");
			drivewayView.init();

			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setOnTouchListener(this);
			root.addView(guideView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			guideView.setVisibility(View.GONE);
			root.addView(drivewayView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			drivewayView.setVisibility(View.GONE);
			width = guideView.getBound().getWidth();
			height = guideView.getBound().getHeight() + drivewayView.getBound().getHeight();
		}
		return root;
	}

	/**
	 * Each move shifts param by the delta since the previous event. The window layout is only
	 * pushed once the accumulated shift passes 2 px on an axis: moves of 1, 1 and 1 px in x give
	 * sumX values 1, 2 and 3, so only the third move updates. isPressed drops once the finger
	 * strays more than 5 px from the down point. Every event is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				downX = event.getRawX();
				downY = event.getRawY();
				oldX = event.getRawX();
				oldY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				newX = event.getRawX();
				newY = event.getRawY();
				float dX = newX - oldX;
				float dY = newY - oldY;

				param.x += (int) dX;
				param.y += (int) dY;
				sumX += dX;
				sumY += dY;
				if (Math.abs(sumX) > 2f || Math.abs(sumY) > 2f) {
					updateViewLayout();
					sumX = 0;
					sumY = 0;
				}

				if (isPressed) {
					float xMoveDistance = Math.abs(newX - downX);
					float yMoveDistance = Math.abs(newY - downY);
					if (xMoveDistance > 5 || yMoveDistance > 5) {
						isPressed = false;
					}
				}
				oldX = newX;
				oldY = newY;
				break;
			case MotionEvent.ACTION_UP:
				// Flushes any shift still under the 2 px threshold, then saves the position for
				// the next show().
				updateViewLayout();
				sumX = 0;
				sumY = 0;
				FloatWindowHelper.setShowPosition(param.x, param.y);
				if (isPressed) {
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * The update is posted to the view's queue. The identity check stops it from touching a view
	 * that was removed or replaced before the runnable ran.
	 */
	private void updateViewLayout() {
		if (windowManager != null && view != null && param != null) {
			final View postedView = view;
			postedView.post(new Runnable() {
				public void run() {
					if (view == postedView) {
						windowManager.updateViewLayout(postedView, param);
					}
				}
			});
		}
	}

	public void updateData(HudGuideInfo hudGdInfo) {
		if (!isRefresh(hudGdInfo)) {
			return;
		}
		refreshView(hudGdInfo.getGdInfo());
	}

	/**
	 * With no pin and a nonzero remaining distance, the guide shows the straight-ahead icon and
	 * the total remaining distance. Every other case, including a remaining distance of 0, goes
	 * through setGdPinInfo().
	 */
	private void refreshView(HPGuidanceAPI.HPGDInfo gdInfo) {
		if (guideView != null) {
			guideView.setVisibility(View.VISIBLE);
			if (isDayChanged) {
				guideView.onDayChange(isDay);
			}
			HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
			int remDistance = gdInfo.getRemDistance();
			if (gdJv.getNumber() <= 0 && remDistance != 0) {
				CldModeUtils.setWidgetDrawable(imgTurnIndicator, 9630);
				FloatWindowHelper.showDistance(lblTotalMileage, remDistance);
				FloatWindowHelper.showRoadName(lblDest, "", "沿当前道路行驶", "");
			} else {
				setGdPinInfo(gdInfo, lblDest, lblTotalMileage, imgTurnIndicator);
			}
		}

		if (drivewayView != null) {
			int laneNum = gdInfo.getJv().getNumOfLanes();
			// Returning here skips the reset of isDayChanged at the end, so a pending day change
			// is still applied when lanes next appear.
			if (laneNum <= 0) {
				drivewayView.setVisibility(View.GONE);
				return;
			} else {
				drivewayView.setVisibility(View.VISIBLE);
			}

			if (isDayChanged) {
				drivewayView.onDayChange(isDay);
			}

			byte[] laneStatus = new byte[laneNum];
			for (int i = 0; i < laneNum; i++) {
				laneStatus[i] = gdInfo.getJv().getByteLaneStates(i);
			}

			int iDrawFirstIdx = 0;// 从iDrawFirstIdx开始显示数组iDrawNums个元素(与车道的索引是同一内容)
			int iDrawNums = laneStatus.length;
			int lCurShowLanes = 7; // 当前显示的车道数
			// Only 7 slots are drawn. Take 9 lanes with the first lit lane at index 2, which is
			// below 9/2 = 4: drawing starts at 0, and byte 6, the last drawn slot, is cleared. If
			// the first lit lane is at index 6, drawing starts at 9 - 7 = 2 and byte 2 is cleared.
			// With no lit lane, iFirstLight stays 0 and the left-half branch is taken.
			if (laneStatus.length > lCurShowLanes) { // 车道数大于7
				// 在7条以上时，只显示7条，始终保持为7个车道
				// （1.当选中车道靠左半部时，隐藏7个以后的车道；
				// 2.当选中车道靠右半部时，隐藏第一个车道之前的车道）
				int iFirstLight = 0; // 第一条有光的车道索引
				for (int i = 0; i < laneStatus.length; i++) {
					if ((laneStatus[i] & 0x80) > 0) {
						iFirstLight = i;
						break;
					}
				}
				if (iFirstLight < laneStatus.length / 2) {
					laneStatus[lCurShowLanes - 1] = 0;
				} else {
					iDrawFirstIdx = laneStatus.length - lCurShowLanes;
					laneStatus[iDrawFirstIdx] = 0;
				}
				iDrawNums = lCurShowLanes;
			}

			for (HFImageWidget widget : imgBGDriveway) {
				widget.setVisible(false);
			}

			// drawAfter() reads these three fields when it paints the lane container.
			mCurLaneStatus = laneStatus;
			mCurDrawFirstIdx = iDrawFirstIdx;
			mCurDrawNums = iDrawNums;
			laneContainer.setVisible(true);
			laneContainer.update();
		}
		isDayChanged = false;
	}

	/**
	 * Builds the guide text from the first pin. The verb is chosen in priority order: a pass or
	 * destination point, then SA, then a direction name, then a check for the same road. A ";" in
	 * the name, whether joined from name1 and name2 or already inside a converted name, forces
	 * direction wording and is shown as a space. Without a pin, the distance is the remaining
	 * route distance, and the destination name appears only under 5000.
	 */
	private void setGdPinInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDesc, HFLabelWidget lblDistance,
			HFImageWidget imgTurnIndicator) {
		boolean isDirection = false; // 进入某方向
		boolean isPass = false; // 经过
		boolean isDest = false; // 到达
		boolean isSA = false; // 经过SA
		int nextCrossDistance = 0;
		HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
		String nextCrossName = "";
		boolean isStright = true; // 直行
		HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
		if (gdJv.getNumber() > 0) {
			HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
			isStright = pinInfo.getEDirection() == 0 ? true : false;
			nextCrossDistance = pinInfo.getRemLength();
			if ((gdJv.getType() == 14) || (gdJv.getType() == 15)) {
				isSA = true;
			}
			int hwgpType = pinInfo.getHWGPType();
			if (hwgpType == 1) {
				isSA = true;
			}
			String name1 = pinInfo.getName1();
			String name2 = pinInfo.getName2();
			String roadNo = pinInfo.getRoadNo();
			if (!TextUtils.isEmpty(name1)) {
				if (!TextUtils.isEmpty(name2)) {
					isDirection = true;
					nextCrossName = name1 + ";" + name2;
				} else {
					if (TextUtils.isEmpty(roadNo)) {
						nextCrossName = name1;
					} else {
						nextCrossName = commapi.roadNoAppendName(roadNo, name1);
					}
				}
			} else {
				nextCrossName = CldGdUtils.convertNextCrossName(gdJv);
			}

			if (pinInfo.getSPGPType() == 2) {
				isPass = true;
			}

			if (pinInfo.getSPGPType() == 1) {
				isDest = true;
			}
			if (!isDirection) {
				if (pinInfo.getBlDirectionName() > 0) {
					if (!TextUtils.isEmpty(name1)) {
						isDirection = true;
					}
				}
			}
		} else {
			nextCrossDistance = gdInfo.getRemDistance();
			if (nextCrossDistance < 5000) {
				nextCrossName = CldRoute.getDestination().getName();
			}
		}

		/** 图面用名称，替换掉名称内的分隔符 **/
		if (nextCrossName.contains(";")) {
			isDirection = true;
			nextCrossName = nextCrossName.replaceAll(";", " ");
		}
		FloatWindowHelper.showDistance(lblDistance, nextCrossDistance);

		String verbStr = "进入";
		String extStr = "";
		if (isPass || isDest) {
			verbStr = "到达";
		} else if (isSA) {
			verbStr = "经过";
		} else if (isDirection) {
			verbStr = "往";
			extStr = "方向";
		} else {
			if (gdJv.getNumber() > 0) {
				HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
				HPDefine.HPWPoint wPoint = pinInfo.getPoint();
				// The current road name is looked up again only when the pin point changes or the
				// cached name is empty, so repeated updates for the same pin reuse
				// mLastGDInfoRoadName.
				if (TextUtils.isEmpty(mLastGDInfoRoadName) || (mLastGDInfoPoint.compareTo(wPoint) != 0)) {
					mLastGDInfoPoint.setPoint(wPoint);
					String strRoadWholeName = CldGuideUtil.getLocRoadName();
					mLastGDInfoRoadName = strRoadWholeName;
				}

			}
			String strRoadWholeName = mLastGDInfoRoadName;
			if ((strRoadWholeName != null)
						&& (((strRoadWholeName.length() == 0) && isStright) || strRoadWholeName.equals(nextCrossName))) {
				verbStr = "沿";
				extStr = "行驶";
			}
		}

		FloatWindowHelper.showRoadName(lblDesc, verbStr, nextCrossName, extStr);

		// At 3000 or more, the straight-ahead icon is shown even for a destination, pass or turn
		// pin.
		if (nextCrossDistance >= 3000) {
			int imgId = 0;
			imgId = 9630;// 沿当前路行驶
			CldModeUtils.setWidgetDrawable(imgTurnIndicator, imgId);
		} else {
			int imgId = 0;
			if (isDest) {
				imgId = 9650;// 目的地图标
			} else if (isPass) {
				imgId = 9730;
			} else {
				imgId = CldGdUtils.convertDirection(gdJv.getDirection(), true); // 方向图标
			}
			CldModeUtils.setWidgetDrawable(imgTurnIndicator, imgId);
		}
	}

	/**
	 * Acts only on the lane container. The num drawn lanes are centred in 7 slots starting at slot
	 * (7 - num) / 2, so 3 lanes fill slots 2 to 4. Unlit lanes get bit 0x80 set only to look up
	 * the image, and are painted with the unselected paint. save() and restore() keep the scale on
	 * the icon alone, so the separators are drawn unscaled. Each slot advances xImg by imgWidth +
	 * 2 * x_off, and a dashed separator sits after the first x_off of the gap, six in all.
	 */
	public boolean drawAfter(HFBaseWidget pWidget, Canvas canvas) {
		if (pWidget instanceof HFImageWidget) {
			HFImageWidget img = (HFImageWidget) pWidget;
			if (img != null && laneContainer != null && img == laneContainer) {
				int x_off = (iconBoundBig.getWidth() - iconBoundSmall.getWidth()) / 2;
				int y_off = (iconBoundBig.getHeight() - iconBoundSmall.getHeight()) / 2;
				int xImg = (iconBoundSmall.getLeft() - laneContainerBound.getLeft());
				int yImg = iconBoundSmall.getTop() - laneContainerBound.getTop();

				int imgWidth = iconBoundSmall.getWidth();
				// The separators are inset by 6 * mScaleX at each end, so they run from y_off +
				// off down to y_off + smallHeight - off.
				int line_height_off = (int) (mScaleX * 6.0F);
				int startLineY = y_off + line_height_off;
				int endLineY = iconBoundSmall.getHeight() + startLineY - line_height_off * 2;

				byte[] laneStatus = mCurLaneStatus;
				int firstIndexData = mCurDrawFirstIdx;
				int num = mCurDrawNums;
				int firstIndexImg = (7 - num) / 2;
				boolean useFirstCase = true;
				LineHolder holder = new LineHolder(startLineY, endLineY);
				for (int i = 0; i < 7; i++) {
					if (i >= firstIndexImg && (i < firstIndexImg + num)) {
						byte curStatus = laneStatus[firstIndexData++];
						boolean isSelectedLane = true;
						if ((curStatus & 0x80) <= 0) {
							curStatus = (byte) (curStatus | 0x80);// 无压黑当前点车道
							isSelectedLane = false;
						}
						Drawable drawable = HFModesManager.getDrawable(CldGuideUtil.getLaneImage(curStatus));
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						canvas.save();// 保存canvas当前的状态
						canvas.scale(mScaleX, mScaleY, xImg, yImg);
						if (isSelectedLane) {
							canvas.drawBitmap(bitmap, xImg, yImg, mIconSelectedPaint);
						} else {
							canvas.drawBitmap(bitmap, xImg, yImg, mIconUnSelectedPaint);
						}
						canvas.restore();
						if (!useFirstCase) {
							int left = i - 1;
							if (left >= 0 && left <= 5) {
								holder.isHeighLight[left] = true;
							}
							int right = i;
							if (right >= 0 && right <= 5) {
								holder.isHeighLight[right] = true;
							}
						}
					}
					xImg += (imgWidth + x_off);

					if ((i + 1) < 7) {
						if (!useFirstCase) {
							holder.x[i] = xImg - mLinePaint.getStrokeWidth();
						} else {
							mLinePaint.setColor(BaseFloatWindow.COLOR_DASHED_LINE_2);
							drawLine(canvas, xImg - mLinePaint.getStrokeWidth(), startLineY, endLineY, mLinePaint);
						}
					}
					xImg += x_off;
				}

				if (!useFirstCase) {
					for (int i = 0; i < 7; i++) {
						if (holder.isHeighLight[i]) {
							mLinePaint.setColor(BaseFloatWindow.COLOR_DASHED_LINE_2);
						} else {
							mLinePaint.setColor(Color.rgb(50, 158, 106));
						}
						drawLine(canvas, holder.x[i], holder.startLineY, holder.endLineY, mLinePaint);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only dashes that end strictly before endLineY are drawn. From 0 to 20, dashes start at 0, 7
	 * and 14; 21 stops the loop.
	 */
	private void drawLine(Canvas canvas, float x, float startLineY, float endLineY, Paint paint) {
		float y = startLineY;
		// 竖直虚线：每段长4，段间距3
		while (y + 4.0F < endLineY) {
			canvas.drawLine(x, y, x, y + 4.0F, paint);
			y += 7.0F;
		}
	}

	/**
	 * Holds six separator x positions and highlight flags between the two passes of drawAfter().
	 */
	class LineHolder {
		public int startLineY;
		public int endLineY;
		public float[] x;
		public boolean[] isHeighLight;

		public LineHolder(int startLineY, int endLineY) {
			this.startLineY = startLineY;
			this.endLineY = endLineY;
			this.x = new float[6];
			this.isHeighLight = new boolean[6];
		}
	}

	public void onDayChange(boolean isDay) {
		isDayChanged = true;
		this.isDay = isDay;
	}

	protected void enterNavigation() {
		CldWindowModeManager.enterNavigation(context);
		FloatWindowManager.removeView();
	}

	/**
	 * Centres the view on the map rectangle. For a map from 0 with width 800 and a view 300 wide,
	 * the centre is 400 and left is 250. Left and top are then clamped to 0, and right and bottom
	 * to the screen width and to the screen height minus the status bar. Bottom is clamped before
	 * top is derived, and the right clamp adjusts left only.
	 */
	private void correctPosition(int viewWidth, int viewHeight, WindowManager.LayoutParams param) {

		Rect rectMap = RectLayerManager.getRectMap();
		
		int rectMapXC = rectMap.left +(int)( rectMap.width() * 1.0f /2);
		int rectMapYC = rectMap.top + (int)(rectMap.height() * 1.0f / 2);
		
		
		int lx = (int) (viewWidth * 1.0 / 2);
		int ty = (int) (viewHeight * 1.0 / 2);

		int left = rectMapXC - lx;
		int right = rectMapXC + lx;
		int top = rectMapYC - ty;
		int bottom = rectMapYC + ty;
		

		if (left < 0) {
			left = 0;
			right = left + viewWidth;
		}

		if (top < 0) {
			top = 0;
			bottom = top + viewHeight;
		}

		int screeWidth = LayerManager.SCREEN_WIDTH;
		int screeHeight = LayerManager.SCREEN_HEIGHT - LayerManager.STATUS_BAR_HEIGHT;
		if (right > screeWidth) {
			left = screeWidth - viewWidth;
		}

		if (bottom > screeHeight) {
			bottom = screeHeight;
			top = bottom - viewHeight;
		}

		param.x = left;
		param.y = top;
	}
}
