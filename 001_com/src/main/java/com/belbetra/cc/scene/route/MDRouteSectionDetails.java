/*
 * Shows a planned route broken into road sections over the map. The screen has a header with total
 * time, total distance and main roads, an expandable list with one row per section plus an
 * emulation row, and a bottom button layer. onActive loads the section list and the index of the
 * section being driven. onUpdate rebuilds mGroupMap, where 0 marks a road row and 1 marks a
 * special row, and then refreshes the list. Tapping a row calls setSelectRouteItem, which collects
 * that section's shape points under lock and animates the map onto them; onDrawnRoute draws those
 * points as a red polyline. Scrolling the list hides or shows the bottom layer, and avoid results
 * come back as messages to onReciveMsg.
 */
package com.belbetra.cc.scene.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldHmiRDBean;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.library.propertyanimation.PropertyAnimationType;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.StringUtil;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as click listener for buttons, whose ids are Widgets ordinals, and as group-click
 * listener for the section list.
 */
@SuppressLint("UseValueOf")
public class MDRouteSectionDetails extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {
	protected final static boolean DEBUG = true;
	/**
	 * Capacity of the point buffer handed to the engine in obtainRoadShapePoints: 200 * 1024 =
	 * 204800 entries, each preallocated per call.
	 */
	private static int MAX_NUM_OF_POINTS = 200 * 1024;

	/**
	 * Posted when the asynchronous nearest-name lookup in onActive returns; onReciveMsg answers it
	 * with notifyModuleChanged so the list redraws.
	 */
	private static final int UPDATE_START_TEXT_MSG = CldMsgId.getAutoMsgID();

	/* what @MSG_ID_PROTOCOL_OPTION param @SomeArgs.arg1 Integer */
	public final static int MSG_ID_PROTOCOL_OPTION = CldMsgId.getAutoMsgID();

	public final static int IMG_TMC_SLOW 	= 41370;//缓行
 	public final static int IMG_TMC_JAM		= 41380;// 拥挤

	/**
	 * Each constant's ordinal is its widget id: onBindCtrl binds name and ordinal together, and
	 * onClick maps the id back through toEnum, which throws for ids outside 0..4.
	 */
	enum Widgets {
		btnReturn, btnNavigation, btnAvoidManage, btnEmuDriving, btnAvoid;
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	/**
	 * Set by updateTextColor: passColor for sections already passed, unPassColor1 for section
	 * names, unPassColor2 for distances.
	 */
	private int passColor = 0;
	private int unPassColor1 = 0;
	private int unPassColor2 = 0;

	private HPMapView mMapView = null;
	private HFExpandableListWidget list = null;

	/** 展示 xx时xx分xx公里 */
	private HFLabelWidget lblInformation = null;
	/** 展示 '/'号隔开的所有行政路 */
	private HFLabelWidget lblInformation1 = null;

	private HFButtonWidget btnAvoidManage = null;

	private HMILayer SectionDetailsLayer = null;

	/**
	 * Scroll tracking used by the list's onScroll; lastFirstVisibleItem -1 means no scroll event
	 * has been seen yet.
	 */
	boolean lastScrollDirIsUp = false;
	int lastFirstVisibleItem = -1;
	int lastFirstItemTop = -1;

	public MDRouteSectionDetails(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return "SectionDetails.lay";
	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals("ModeLayer")) {
			attr.setShadowEffect(true);
		}
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("ModeLayer");
		addChildLayer("SectionDetailsLayer");
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Every enum name is bound on each layer with its ordinal as id, so onClick can route a
		// button from either layer.
		Widgets[] widgets = Widgets.values();
		for (Widgets widgetIdx : widgets) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
					this);
		}
		if (layer.getName().equals("ModeLayer")) {
			list = layer.getList("lstListBox");
			// The adapter reads mGroupMap and mRoadList, so onActive and onUpdate must fill them
			// before the list asks for rows.
			list.setAdapter(new HMIListAdapter());
			list.setOnGroupClickListener(this);
			((ExpandableListView) list.getObject())
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							View firstChild = null;
							// The first event only sets a baseline, with the item top taken as 0.
							if (lastFirstVisibleItem == -1) {
								lastFirstVisibleItem = firstVisibleItem;
								lastFirstItemTop = 0;
							}
							firstChild = view.getChildAt(0);
							// Example: first visible item moves from 3 to 5, so the direction is
							// up (toward later rows). If the item stays the same and its top moves
							// from 0 to -40, then 0 - (-40) = 40 > 0, which is also up.
							if (lastFirstVisibleItem != firstVisibleItem) {
								lastScrollDirIsUp = lastFirstVisibleItem >= firstVisibleItem ? false
										: true;
								lastFirstVisibleItem = firstVisibleItem;
								lastFirstItemTop = firstChild.getTop();
							} else {
								int firstItemTop = firstChild.getTop();
								if (lastFirstItemTop != firstItemTop) {
									lastScrollDirIsUp = lastFirstItemTop
											- firstItemTop <= 0 ? false : true;
									lastFirstItemTop = firstItemTop;
								}
							}
							// Runs on every scroll callback; updateLayerByListScroll only toggles
							// when visibility differs from the wanted state.
							updateLayerByListScroll(lastScrollDirIsUp);
						}
					});

			lblInformation = layer.getLabel("lblInformation");
			lblInformation1 = layer.getLabel("lblInformation1");

		} else if (layer.getName().equals("SectionDetailsLayer")) {
			// The LookRouteDetail flag from the Intent in arg1 picks the navigation button's
			// label.
			if (null != getParams() && getParams() instanceof SomeArgs) {
				if (null != ((SomeArgs) getParams()).arg1&& ((SomeArgs) getParams()).arg1 instanceof Intent) {
					isOnlyLookRouteDetail = ((Intent) ((SomeArgs) getParams()).arg1).getBooleanExtra("LookRouteDetail",false);
				}
			}
			btnAvoidManage = layer
					.getButton(Widgets.btnAvoidManage.name());
			SectionDetailsLayer = layer;
			SectionDetailsLayer.setClickable(true);
			// Slides the bottom layer in upward when shown and out downward when hidden, 200 ms
			// each.
			SectionDetailsLayer.setAnimSettingListener(new LayerAnimInterface() {

				@Override
				public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen whenType,
						HMILayer hmiLayer) {
					if (whenType.equals(AnimationDef.LayerAnimWhen.visible)) {
						CldPropertyAnimation
								.with(PropertyAnimationType.PushInUp)
								.duration(200).setTarget(hmiLayer).play();
					} else if (whenType.equals(AnimationDef.LayerAnimWhen.invisible)) {
						CldPropertyAnimation
								.with(PropertyAnimationType.PushOutDown)
								.duration(200).setTarget(hmiLayer).play();
					}
					return true;
				}
			});
			
			HFButtonWidget btnNavigation = layer.getButton(Widgets.btnNavigation.name());
			// Label reads "continue navigation" when only viewing details, otherwise "start
			// navigation".
			btnNavigation.setText(isOnlyLookRouteDetail ? "继续导航" : "开始导航");
		}
	}

	/**
	 * Hides the bottom layer while the list scrolls toward later rows and shows it again on the
	 * way back. Does nothing before SectionDetailsLayer is bound.
	 */
	private void updateLayerByListScroll(boolean isScrollUp) {
		if (SectionDetailsLayer != null) {
			if (isScrollUp && SectionDetailsLayer.getVisible()) {
				SectionDetailsLayer.setVisible(false);
			} else if (!isScrollUp && !SectionDetailsLayer.getVisible()) {
				SectionDetailsLayer.setVisible(true);
			}
		}
	}

	/**
	 * The group count comes from mGroupMap, and each row's layout kind comes from its mGroupMap
	 * value.
	 */
	private class HMIListAdapter extends HMIExpandableListAdapter {
		@SuppressWarnings("deprecation")
		@Override
		public int getGroupCount() {
			return mGroupMap != null ? mGroupMap.length : 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupData(final int groupPos, View itemView) {
			final HMILayer layer = (HMILayer) itemView;
			// Rows mapped to 0 that fall inside mRoadList are road sections; every other row is a
			// special row, handled in the else branch.
			if (mGroupMap[groupPos] == 0 && groupPos < mRoadList.size()) {

				HFLabelWidget lblListPOI = layer.getLabel("lblListPOI");
				HFLabelWidget lblListPOI1 = layer.getLabel("lblListPOI1");
				HFLabelWidget lblDistance = layer.getLabel("lblDistance");
				HFImageWidget imgSLine = layer.getImage("imgSLine");
				HFImageWidget imgTurnIndicator1 = layer
						.getImage("imgTurnIndicator1");
				HFImageWidget imgDrivingState = layer
						.getImage("imgDrivingState");
				HFButtonWidget btnAvoid = layer.getButton("btnAvoid");

				HFLabelWidget lblListPOI2 = layer.getLabel("lblListPOI2");
				CldHmiRDBean cldHmiRDBean = mRoadList.get(groupPos);

				// A section counts as done only when it is passed and is not the one being driven;
				// only done sections get passColor.
				final boolean isPass = cldHmiRDBean.getHpRDinfo().isPassed();
				final boolean isPassing = groupPos == indexOfPassing ? true
						: false;

				// Icon type 1 rows get a pass-point drawable. With exactly one pass point, its
				// pass type picks the second argument; otherwise the section's index picks it,
				// false for index 1 and true for the rest.
				if (cldHmiRDBean.getHpRDinfo().getIconType() == 1) {
					// 竖向箭头
					if ((CldDriveRouteUtil.getPassInfoLst() != null)
							&& (CldDriveRouteUtil.getPassInfoLst().size() == 1)) {
						if (CldDriveRouteUtil.getPassInfoLst().get(0)
								.getPassType() == 0x490C) {
							CldModeUtils
									.setWidgetDrawable(
											imgTurnIndicator1,
											HMIRPPosition.PassType.getPassType(
													true, true));
						} else {
							CldModeUtils
									.setWidgetDrawable(
											imgTurnIndicator1,
											HMIRPPosition.PassType.getPassType(
													true, false));
						}

					} else {
						if (cldHmiRDBean.getHpRDinfo().getIndex() == 1) {
							CldModeUtils
									.setWidgetDrawable(imgTurnIndicator1,
											HMIRPPosition.PassType.getPassType(
													true, false));
						} else {
							CldModeUtils
									.setWidgetDrawable(imgTurnIndicator1,
											HMIRPPosition.PassType.getPassType(
													true, true));
						}

					}
				} else if (CldGdUtils.isParkingAsDest()
						&& cldHmiRDBean.getHpRDinfo().getIconType() == 0) {
					CldModeUtils.setWidgetDrawable(imgTurnIndicator1,
							14510);
				} else {
					CldModeUtils.setWidgetDrawable(imgTurnIndicator1,
							cldHmiRDBean.getIconType());
				}

				// Every row but the last shows a name and a distance; the last row, in the else
				// branch, shows only its label.
				if (groupPos != mRoadList.size() - 1) {
					lblListPOI1.setVisible(false);
					lblDistance.setVisible(true);
					imgSLine.setVisible(groupPos != 0);
					btnAvoid.setVisible(groupPos != 0);

					if (groupPos == 0) {
						lblListPOI2.setVisible(true);
						lblListPOI.setVisible(false);
						// 作为起点
						startPosName = cldHmiRDBean.getStartedInfo();
						String strTmp = getFixLenText(startPosName);
						String text = "从" + strTmp + "出发";
						if (isPass && (!isPassing)) {
							lblListPOI2.setNormalColor(passColor);
							lblListPOI2.setText(text);
						} else {
							lblListPOI2.setNormalColor(unPassColor1);
							SpannableString span = FontAttr.createSpan2(text,
									1, text.length() - 2, null, Color
											.rgb(0, 168, 86), null);
							CldSpannableUtils.set(lblListPOI2, span);
						}
					} else {
						lblListPOI2.setVisible(false);
						lblListPOI.setVisible(true);
						if (isPass && (!isPassing)) {
							lblListPOI.setNormalColor(passColor);
						} else {
							lblListPOI.setNormalColor(unPassColor1);
						}
						lblListPOI.setText(cldHmiRDBean.getItemContent());
					}

					if (isPass && (!isPassing)) {
						lblDistance.setNormalColor(passColor);
					} else {
						lblDistance.setNormalColor(unPassColor2);
					}
					// Traffic status 1 is slow, 2 is congested, 3 is closed and 5 is severe
					// congestion. Each appends "  |  " and a label with its length, colored from
					// the end of the separator. Example: "1.2公里" with status 2 gives "1.2公里  |
					// 拥堵300米". Any other status shows the plain distance.
					String dis = cldHmiRDBean.getDistance();
					int tmcStatus = cldHmiRDBean.getTmsStatus();
					String tmcLength = cldHmiRDBean.getTmcLength();
					SpannableString span = null;
					String sqilt = "  |  ";
					if (1 == tmcStatus) { // 缓行
						dis = dis + sqilt;
						String tmcDes = (dis + "缓行" + tmcLength);
						span = FontAttr.createSpan2(tmcDes, dis.length(),
								tmcDes.length(), null, Color.rgb(239, 203, 8),
								null);
					} else if (2 == tmcStatus) { // 拥堵
						dis = dis + sqilt;
						String tmcDes = dis + "拥堵" + tmcLength;
						span = FontAttr.createSpan2(tmcDes, dis.length(),
								tmcDes.length(), null, Color.rgb(225, 71, 89),
								null);
					} else if (3 == tmcStatus) {
						dis = dis + sqilt;
						String tmcDes = dis + "封闭" + tmcLength;
						span = FontAttr.createSpan2(tmcDes, dis.length(),
								tmcDes.length(), null, Color.BLACK, null);
					} else if (5 == tmcStatus) {
						dis = dis + sqilt;
						String tmcDes = dis + "严重拥堵" + tmcLength;
						span = FontAttr.createSpan2(tmcDes, dis.length(),
								tmcDes.length(), null, Color.rgb(93, 26, 26),
								null);
					}
					if (span != null) {
						CldSpannableUtils.set(lblDistance, span);
					} else {
						lblDistance.setText(cldHmiRDBean.getDistance());
					}

					imgDrivingState.setVisible(false);
					// The tag carries the row position, which onClick passes to avoidRoadByRDItem.
					// The id routes the click to the btnAvoid case.
					btnAvoid.setTag(new Integer(groupPos));
					btnAvoid.setId(Widgets.btnAvoid.ordinal());
					btnAvoid.setOnClickListener(MDRouteSectionDetails.this);

					// Overrides the visibility set earlier in this branch: icon type 1 rows never
					// offer avoid; other rows offer it only when not first and not passed.
					if (cldHmiRDBean.getHpRDinfo().getIconType() == 1) {
						imgSLine.setVisible(false);
						btnAvoid.setVisible(false);
					} else {
						imgSLine.setVisible(groupPos != 0 && !isPass);
						btnAvoid.setVisible(groupPos != 0 && !isPass);
					}
				} else {
					// Last road row: only the destination label, taken from the start info when
					// the route has a single row.
					lblListPOI1.setVisible(true);
					lblListPOI.setVisible(false);
					lblDistance.setVisible(false);
					imgSLine.setVisible(false);
					imgDrivingState.setVisible(false);
					btnAvoid.setVisible(false);
					lblListPOI2.setVisible(false);
					if (groupPos == 0) {
						lblListPOI1.setText(cldHmiRDBean.getStartedInfo());
					} else {
						lblListPOI1.setText(cldHmiRDBean.getItemContent());
					}
				}

			} else {
				HFButtonWidget btnEmuDriving = layer
						.getButton(Widgets.btnEmuDriving.name());
				// With a blank item, the last row hides the emulation button, so the button
				// appears on the row before it. OnClick ignores both rows.
				if (hasBlankItem && groupPos == mGroupMap.length - 1) {
					btnEmuDriving.setVisible(false);
				} else {
					// The emulation button is disabled when this screen was opened from emulation
					// mode.
					btnEmuDriving.setEnabled(true != mIsFromEmuMode);
					btnEmuDriving.setId(Widgets.btnEmuDriving.ordinal());
					btnEmuDriving.setOnClickListener(MDRouteSectionDetails.this);
				}
			}
			final int mGroupPos = groupPos;
			// Rows are recycled, so each bind resets the highlight; the post applies it after the
			// row is laid out.
			post(new Runnable() {
				@Override
				public void run() {
					layer.setSelected(select == mGroupPos);
				}
			});

			return itemView;
		}
	}

	private List<CldHmiRDBean> mRoadList = null;
	private int indexOfPassing = 0;
	private int[] mGroupMap = null;
	private boolean hasBlankItem = false;
	private int select = -1;

	@SuppressWarnings("deprecation")
	private SpannableString getRouteDiscInfo(String strPlanTimeDis) {
		strPlanTimeDis.replaceAll(" ", "");
		String regEx = "小时|分钟|分|公里|米";
		String[] strAry = strPlanTimeDis.split(regEx);// time dis
		SpannableString rpstring = new SpannableString(strPlanTimeDis);
		for (int i = 0; i < strAry.length; i++) {
			int startIndex, endIndex;
			startIndex = strPlanTimeDis.indexOf(strAry[i]);
			endIndex = strPlanTimeDis.indexOf(strAry[i]) + strAry[i].length();
			int textSize = (int) Math.floor(32 * CldBaseGlobalvas
					.getInstance().getBaseScal());
			rpstring.setSpan(new AbsoluteSizeSpan(textSize), startIndex,
					endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			rpstring.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
					endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return rpstring;
	}

	@Override
	public void onUpdate(int flag) {
		int lTotalTime = 0;
		int lTotalDistance = 0;

		// Route-planning mode takes totals for the highlighted alternative, index 1 when
		// MDRoutePlan is absent. Otherwise they come from live guidance.
		if (mFragment instanceof CldModeRoute) {// 惯穿路线
			int highLightIdx = 1;
			MDRoutePlan mdRoutePlan = mModuleMgr.getModule(MDRoutePlan.class);
			if (mdRoutePlan != null) {
				highLightIdx = mdRoutePlan.highLightIdx;
			}
			HPDefine.HPLongResult dis = new HPDefine.HPLongResult();
			HPDefine.HPLongResult time = new HPDefine.HPLongResult();
			CldRoute.getMulRouteDisAndTime(highLightIdx, dis, time);
			lTotalTime = time.getData();
			lTotalDistance = dis.getData();
		} else {
			HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(false);
			lTotalTime = gdInfo.getTotalTime();
			lTotalDistance = gdInfo.getTotalDistance();
		}
		String strTime = CldDataFormat.formatTime(lTotalTime,
				CldDataFormat.FormatTimeType.TimeUnitChina);
		String strDis = CldDataFormat.formatDis(lTotalDistance,
				CldDataFormat.FormatDisUnit.DisUnitChina);
		String strTimeDis = strTime + "  " + strDis;

		SpannableString rpstring = getRouteDiscInfo(strTimeDis);
		lblInformation.setText(rpstring);
		// Only enabled when there is at least one avoid entry; the current state is checked first
		// so setEnabled runs only on a change.
		lblInformation1.setText(CldRoute.getRouteMainRoadSimpleDescEx(3));
		// 设置btnAvoidManage button是否可以点击
		if (btnAvoidManage != null) {
			if (CldDriveRouteUtil.getAvoidBeanLst().size() > 0) {
				if (!btnAvoidManage.getEnabled()) {
					btnAvoidManage.setEnabled(true);
				}
			} else {
				if (btnAvoidManage.getEnabled()) {
					btnAvoidManage.setEnabled(false);
				}
			}
		}

		// Row count is the sections plus one emulation row when mIsShowEmu is set. A count of
		// exactly 4 gets a blank row. Example: 3 sections + emulation = 4, which becomes 5 rows
		// with map [0,0,0,1,1].
		int itemSize;
		if (mIsShowEmu) {
			itemSize = (mRoadList.size() + 1);
		} else {
			itemSize = (mRoadList.size());
		}
		// 当itemSize为4时，需要添加一个空白项
		if (itemSize == 4) {
			hasBlankItem = true;
			itemSize++;
		} else {
			hasBlankItem = false;
		}
		// The map is rebuilt and handed to the list only when its size changes. Its contents
		// depend only on size and the two flags.
		if (mGroupMap == null || (mGroupMap.length != itemSize)) {
			mGroupMap = new int[itemSize];

			if (mIsShowEmu) {
				mGroupMap[itemSize - 1] = 1;
				// 空白项
				if (hasBlankItem) {
					mGroupMap[itemSize - 2] = 1;
				}
			} else {
				if (hasBlankItem) {
					// 空白项
					mGroupMap[itemSize - 1] = 1;
				}
			}
			list.setGroupIndexsMapping(mGroupMap);
		}

		// Refreshes rows on every update, even when the map was kept.
		list.notifyDataChanged();
		CldModeUtils.updateMap();
	}

	private String startPosName = "正在获取中";

	@Override
	protected int onAffectMapRect() {
		return 1;
	}

	private Rect mMapRect = null;

	/**
	 * mNeedWhole makes the next map-rect change fit the whole route. mNeedWholeOnReEnter is set
	 * before leaving (emulation, avoid success) so re-entry refits. mClearSelect makes onInActive
	 * drop the section selection.
	 */
	private boolean mIsShowEmu = true;
	private boolean mNeedWhole = true;
	private boolean mNeedWholeOnReEnter = false;

	private boolean mClearSelect = false;

	private boolean isOnlyLookRouteDetail = false;
	private boolean mIsFromEmuMode = false;

	@Override
	public void onActive(int activeType) {
		if (NaviConfig.isTestEngineEfficiency) {
			CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
					"MDRouteSectionDetails.onActive-Start:\t" + System.currentTimeMillis());
		}

		// Paired with onInActive, which turns this back on and restores the 3D route settings
		// turned off below.
		CldKclanSetting.setIsNeedDrawKFellow(false);
		HPDefine.HPWPoint point = CldMapApi.getNMapCenter();

		if (NaviConfig.isTestEngineEfficiency) {
			CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
					"MDRouteSectionDetails.onActive-asyncGetNearestName-Start:\t" + System.currentTimeMillis());
		}

		// Looks up a name near the map center. A null name falls back to "我的位置" ("my location"),
		// and the message refreshes the list.
		mSysEnv.getPOISearchAPI().asyncGetNearestName(point, 1311220,
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int number, int lastNum,
							String strName, int direction) {
						startPosName = strName == null ? "我的位置" : strName;
						// update
						HFModesManager.sendMessage(null, UPDATE_START_TEXT_MSG,
								null, null);
					}
				}, 1);

		if (NaviConfig.isTestEngineEfficiency) {
			CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
					"MDRouteSectionDetails.onActive-asyncGetNearestName-End:\t" + System.currentTimeMillis());
		}

		mClearSelect = false;
		mMapView = mSysEnv.getMapView();
		mMapView.setCursorMode(1);

		// 取消3D路线显示
		CldMapApi.set3DRouteParams(false, false, true);

		// The section list is reloaded on each activation; indexOfPassing feeds the row colors in
		// the adapter.
		mRoadList = CldDriveRouteUtil.getRDLst(getContext(), true);
		// 当前正在走的路段索引
		indexOfPassing = CldDriveRouteUtil.getRoutePassingItemIdx(mRoadList);

		// First entry with sections: once the list is laid out, scroll so the driven section sits
		// second from top, only when its index is above 1. Then show the bottom layer and fit the
		// whole route when the map rect arrives.
		if (activeType == 1 && mRoadList.size() > 0) {
			((ExpandableListView) list.getObject())
					.post(new Runnable() {
						public void run() {
							// 大于1时才定位
							if (indexOfPassing > 1) {
								((ExpandableListView) list.getObject()).setSelectionFromTop(indexOfPassing - 1, 0);
							}
						}
					});
			updateLayerByListScroll(false);
			mNeedWhole = true;
		} else if (activeType == 2) {
			// Re-entry: leave the mode if no route is planned any more, and refit only if a
			// previous action asked for it.
			if (!CldRoute.isPlannedRoute()) {
				HFModesManager.exitMode();
			}
			if (mNeedWholeOnReEnter) {
				mNeedWhole = true;
			} else {
				mNeedWhole = false;
			}
			if (mNeedWhole && mMapRect != null) {
				CldMapApi.cancelWholeRoute();
				if (!CldMapApi.isWholeRoute()) {
					// Fits the route into the middle of the map rect. Example: 800x480 at 0,0
					// gives left 100, top 100, width 600, height 360; the top inset also uses
					// width / 8.
					CldMapApi.showWholeRoute(
							mMapRect.left + mMapRect.width() / 8, mMapRect.top
									+ mMapRect.width() / 8,
							mMapRect.width() * 3 / 4,
							mMapRect.height() * 3 / 4);
				}

				// 展示全程后，开启手势
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (CldMapApi.isWholeRoute()) {
							HPGestureRecognizer.setGestureEnabled(true);
						}

					}
				}, 500);
			}
			CldParkingsOnMap.getInstance().clearParkingPush();
		}

		// IsFromEmuMode decides what the navigation button does and whether emulation can be
		// started.
		if ((getParams() instanceof SomeArgs) && (((SomeArgs) getParams()).arg1 instanceof Intent)) {
			final Intent in = (Intent) ((SomeArgs) getParams()).arg1;
			if (in != null) {
				mIsFromEmuMode = in.getBooleanExtra("IsFromEmuMode", false);
			}
		}

		updateTextColor(HFModesManager.isDay());
		// The re-entry request is used once, so it is cleared after this activation.
		mNeedWholeOnReEnter = false;

		if (NaviConfig.isTestEngineEfficiency) {
			CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
					"MDRouteSectionDetails.onActive-End:\t" + System.currentTimeMillis());
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		CldKclanSetting.setIsNeedDrawKFellow(true);
		// 恢复3D路线显示
		CldMapApi.set3DRouteParams(true, true, false);
		// Set by return, navigate, emulation and avoid success. Clearing the selection empties the
		// shape points, so onDrawnRoute draws nothing.
		if (mClearSelect) {
			mClearSelect = false;
			setSelectRouteItem(-1);
		}

		// When no emulation row is shown, leaving this screen goes back to navigation and then
		// asks the home mode to go silent.
		if(!mIsShowEmu) {
            CldModeUtils.goBackToNavi(new Runnable() {
                @Override
                public void run() {
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
                }
            });
        }
	}
	
	@Override
	public boolean onKeyBack() {
		if(SyncToast.isShow()) {
			SyncToast.dismiss();
		}
		return super.onKeyBack();
	}

	@Override
	public boolean onMaxMapRectChanged(Rect mapRect) {
		// Kept for later whole-route fits and for the scale computation in obtainRoadShapePoints.
		mMapRect = mapRect;

		if (mNeedWhole) {
			CldMapApi.cancelWholeRoute();
			if (!CldMapApi.isWholeRoute()) {
				CldMapApi.showWholeRoute(
						mMapRect.left + mMapRect.width() / 8, mMapRect.top
								+ mMapRect.width() / 8,
						mMapRect.width() * 3 / 4, mMapRect.height() * 3 / 4);
			}

			// 展示全程后，开启手势
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (CldMapApi.isWholeRoute()) {
						HPGestureRecognizer.setGestureEnabled(true);
					}

				}
			}, 500);
		}
		return true;
	}

	@Override
	public void onClick(HFBaseWidget hfbasewidget) {
		Widgets widget = Widgets.toEnum(hfbasewidget.getId());
		switch (widget) {
		case btnReturn: // 返回
			mClearSelect = true;
			mModuleMgr.returnModule();
			break;
		case btnNavigation: //开始导航、继续导航
			// From emulation mode this just returns. Otherwise it first runs a Runnable stored in
			// DataTransHelper under this module, if present, then exits. Both paths send the
			// check-mode request.
			if(mIsFromEmuMode) {
				HFModesManager.returnMode();
			}else {
				Object object = DataTransHelper.getInstance().get(this);
				if(null != object && object instanceof Runnable) {
					((Runnable)object).run();
				}	
				mClearSelect = true;
				HFModesManager.exitMode();
			}
			HFModesManager.sendMessage(null,
					CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
			CldNvStatistics.onEvent("ePlanResultDetailStartNavi_Event","ePlanResultDetailStartNavi_Event"); // 路线结果】路线详情页
			break;
		case btnAvoidManage: // 回避管理
			mModuleMgr.replaceModule(this, MDAvoidManager.class);
			// 回避管理】路线详情页
			CldNvStatistics.onEvent("ePlanResultDetailAvoidManager_Event",
					"ePlanResultDetailAvoidManager_Event");
			break;
		case btnEmuDriving: // EMU模拟导航
			// Remembers a whole-route view so re-entry refits. It restores the background view
			// angle before creating the emulation mode.
			CldMapApi.setNotDisMapLabelPoi(false);
			mClearSelect = true;
            if(CldMapApi.isWholeRoute()){
            	mNeedWholeOnReEnter = true;
    			CldMapApi.cancelWholeRoute();
    		}
            CldMapApi.setMapAngleView(mFragment.getMapParams().getBkMapViewMode());
			HFModesManager.createMode(CldModeEmu.class);
			// EMU】路线详情页 模拟导航
			CldNvStatistics.onEvent("ePlanResultDetailEMU_Event",
					"ePlanResultDetailEMU_Event");
			break;
		case btnAvoid: //区间回避
			// A running emulation is stopped before avoiding; the outcome arrives as one of the
			// MSG_ID_TMC_AVOID_* messages.
			if (CldNaviEmulator.getInstance().isInEmu()) {
				CldNaviEmulator.getInstance().stop();
			}
			CldDriveRouteUtil.avoidRoadByRDItem((Integer) hfbasewidget.getTag(),
					mRoadList);
			// 路线结果】路线详情页 回避
			CldNvStatistics.onEvent("ePlanResultDetailAvoid_Event",
					"ePlanResultDetailAvoid_Event");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget,
			int groupIdx) {
		// Ignores the last row and, with a blank item, the row before it. A road tap pauses
		// emulation, leaves the whole-route view, selects the section and highlights its row after
		// layout.
		if (groupIdx != mGroupMap.length - 1
				&& !(hasBlankItem && groupIdx == mGroupMap.length - 2)) {
			if (CldNaviEmulator.getInstance().isInEmu()) {
				CldNaviEmulator.getInstance().pause();
			}
			if (CldMapApi.isWholeRoute()) {
				CldMapApi.cancelWholeRoute();
				CldMapApi.setMapAngleView(0);
				mMapView.setCursorMode(1);
			}
			setSelectRouteItem(groupIdx);
			final HFLayerWidget f_layerWidget = layerWidget;
			post(new Runnable() {
				@Override
				public void run() {
					f_layerWidget.setSelected(true);
				}
			});
			list.notifyDataChanged();
		}
	}

	@Override
	public void onReciveMsg(int what, Object param) {
		super.onReciveMsg(what, param);

		// Success swaps to the avoid overview and flags a refit and a cleared selection for the
		// return.
		if (what == CldModeUtils.CLDMessageId.MSG_ID_TMC_AVOID_SUCCEED) {
			SyncToast.dismiss();
			mClearSelect = true;
			mNeedWholeOnReEnter = true;
			mModuleMgr.replaceModule(this, MDAvoidOverview.class);
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_TMC_AVOID_LIMIT) {
			SyncToast.dismiss();
			CldToast.showToast(getContext(), "回避数已达上限!");
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_TMC_AVOID_FAILED) {
			SyncToast.dismiss();
			// Error code 59 shows a network-timeout toast; every other failure says the road
			// cannot be avoided.
			if (param instanceof Integer && ((Integer) param).equals(59)) {
				CldToast.showToast(getContext(), "网络超时");
			} else {
				CldToast.showToast(getContext(), "当前道路无法回避!");
			}
		} else if (what == UPDATE_START_TEXT_MSG) {
			notifyModuleChanged();
		} else if (what == MSG_ID_PROTOCOL_OPTION) {
			if (null != param && param instanceof SomeArgs) {
				SomeArgs someArgs = (SomeArgs) param;
				// arg1 must hold an Integer; any other value throws here.
				int showType = (Integer) someArgs.arg1;
				if (2 == showType) {
					onClick(getButton(Widgets.btnReturn.name()));
				} else if (3 == showType || 4 == showType) {
					onClick(getButton(Widgets.btnNavigation.name()));
				}
			}
		}
	}

	/**
	 * Acts only when the index changes: the same index again does nothing. A new index loads its
	 * points, then animates center and scale over 500 ms. A completed animation asks the right
	 * toolbar to update. -1 resets the selection and clears the points.
	 */
	private void setSelectRouteItem(int select) {
		if (this.select != select && select != -1) {
			this.select = select;
			obtainRoadShapePoints(select);
			final HPDefine.HPWPoint wCurPoint = new HPDefine.HPWPoint();
			mMapView.getCenter(1, wCurPoint);
			int oldScale = mMapView.getScaleValue(mMapView.getScaleIndex());
			int newScale = mMapView.getScaleValue(mScaleIndex);

			MapAnimator animator = CldMapAnimation.MoveScaleMap(wCurPoint,
					mCurPoint, oldScale, newScale, 500);
			animator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
				public void onEnd(MapAnimator animator) {
					if (animator.isCompleted()) {
						HFModesManager.sendMessage(null,
								MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
					}
				}
			});
			animator.start();
		} else if (select == -1) {
			this.select = -1;

			synchronized (lock) {
				RoadShapePoints.clear();
			}
		}
	}

	/**
	 * mCurPoint and mScaleIndex are the animation target set by obtainRoadShapePoints.
	 * RoadShapePoints is only touched under lock and is read by onDrawnRoute through
	 * getCurRoadShapePoints.
	 */
	private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
	private ArrayList<HPDefine.HPWPoint> RoadShapePoints = new ArrayList<HPDefine.HPWPoint>();
	private ArrayList<HPDefine.HPWPoint> shapePoints = new ArrayList<HPDefine.HPWPoint>();
	private final Object lock = "LOCK";

	private int mScaleIndex = 0;

	/**
	 * The last section just centers on its end point at scale index 2. Other sections fetch shape
	 * points for their road ids and center on their bounding box.
	 */
	void obtainRoadShapePoints(int index) {
		synchronized (lock) {

			RoadShapePoints.clear();
			
		}
		if (index >= 0) {
			// the end route
			if(index == mRoadList.size()-1){
				HPDefine.HPWPoint p = mRoadList.get(mRoadList.size()-1).getHpRDinfo().getPoint();
				mCurPoint.setX(p.getX());
				mCurPoint.setY(p.getY());
				mScaleIndex = 2;
			}else{
				HPDefine.HPLRect worldRect;
				long xmax = 0, ymax = 0, xmin = 0, ymin = 0;

				HPDefine.HPLongResult numOfPoints = new HPDefine.HPLongResult();
				// numOfPoints goes in as the buffer capacity and comes back as the number of
				// points written, so it is reset before the call.
				numOfPoints.setData(MAX_NUM_OF_POINTS);

				HPDefine.HPWPoint[] ptPoints = new HPDefine.HPWPoint[MAX_NUM_OF_POINTS];

				for (int i = 0; i < ptPoints.length; i++) {
					ptPoints[i] = new HPDefine.HPWPoint();
				}

				List<HPRoutePlanAPI.HPRoadUID> uidList = CldGuide.getRouteDetaiUIDs(index);
				synchronized (lock) {
					numOfPoints.setData(MAX_NUM_OF_POINTS);
					HPRoutePlanAPI.HPRoadUID[] hpRoadUIDs = new HPRoutePlanAPI.HPRoadUID[uidList.size()];
					CldRoute.getRoadUShapePointByUidEx(
							uidList.toArray(hpRoadUIDs), uidList.size(),
							ptPoints, numOfPoints);

					for (int k = 0; k < numOfPoints.getData(); k++) {
						// Points with a zero coordinate are skipped. xmin and ymin use 0 to mean
						// unset, so the first kept point starts them.
						if (ptPoints[k].getX() != 0 && ptPoints[k].getY() != 0) {
							RoadShapePoints.add(ptPoints[k]);

							xmax = Math.max(xmax, ptPoints[k].getX());
							ymax = Math.max(ymax, ptPoints[k].getY());

							if (xmin == 0) {
								xmin = ptPoints[k].getX();
							} else {
								xmin = Math.min(xmin, ptPoints[k].getX());
							}

							if (ymin == 0) {
								ymin = ptPoints[k].getY();
							} else {
								ymin = Math.min(ymin, ptPoints[k].getY());
							}

						}
					}

				}

				worldRect = new HPDefine.HPLRect();

				worldRect.setLeft(xmin);
				worldRect.setRight(xmax);
				worldRect.setTop(ymin);
				worldRect.setBottom(ymax);

				mCurPoint.setX((xmax + xmin) / 2);
				mCurPoint.setY((ymax + ymin) / 2);

				int width, height;
				if (null != mMapRect) {
					width = mMapRect.width();
					height = mMapRect.height();
				}else{
					width = HFModesManager.getScreenWidth();
					height = mModuleMgr.getHeightSize();
				}
				
				// Picks the scale at which the box fits two thirds of the map area. Example: a
				// 900x600 map gives 600x400. The screen width and module height are used until a
				// map rect is known.
				mScaleIndex = mMapView.getScaleIndexByRect(worldRect,
						2 * width / 3, 2 * height / 3);
				
			}
		}

	}

	/**
	 * Returns the same shapePoints list object each time, refilled with a copy taken under lock;
	 * onDrawnRoute clears it after drawing.
	 */
	ArrayList<HPDefine.HPWPoint> getCurRoadShapePoints() {

		synchronized (lock) {
			shapePoints.clear();
			shapePoints.addAll(RoadShapePoints);
			return shapePoints;
		}
	}

	/**
	 * Line and edge width follow the scale level. Example: scale index 0 gives level 7, width 15,
	 * edge 3; levels 1 to 4 give 6 and 2. getScaleLevel only returns 1..7, so default is not
	 * reached.
	 */
	public void onDrawnRoute(int hVSN) {
		HPGraphicAPI grApi = mSysEnv.getGraphicAPI();

		int nLineWidth = 0;
		int nEdgeWidth = 0;

		int nScaleLevel = 0;
		nScaleLevel = getScaleLevel();

		switch (nScaleLevel) {
		case 7: {
			nLineWidth = 15;
			nEdgeWidth = 3;
		}
			break;
		case 6: {
			nLineWidth = 9;
			nEdgeWidth = 3;
		}
			break;
		case 5: {
			nLineWidth = 7;
			nEdgeWidth = 3;
		}
			break;
		case 4:
		case 3:
		case 2: {
			nLineWidth = 6;
			nEdgeWidth = 2;
		}
			break;
		case 1: {
			nLineWidth = 6;
			nEdgeWidth = 2;
		}
			break;
		default:
			break;
		}
		ArrayList<HPDefine.HPWPoint> listPos = getCurRoadShapePoints();

		if (listPos != null && listPos.size() > 0) {

			HPDefine.HPWPoint[] points = new HPDefine.HPWPoint[listPos.size()];
			listPos.toArray(points);

			// The byte cast leaves widths up to 15 unchanged.
			int lineW = (byte) (nLineWidth);
			grApi.drawWorldPolyLineOfRgbaColor(points, listPos.size(),
					0xFFFF0000, 0, lineW, nEdgeWidth, (byte) 1, (byte) 1,
					(short) hVSN);
		}
		listPos.clear();
	}

	/**
	 * A smaller scale index gives a higher level. Example: index 5 falls in 4..6, giving level 4;
	 * index 12 or more gives level 1.
	 */
	private int getScaleLevel() {
		int iScaleIdx = mSysEnv.getMapView().getScaleIndex();

		int nLevel = 0;
		if (iScaleIdx < 1) {
			nLevel = 7;
		} else if (iScaleIdx < 2) {
			nLevel = 6;
		} else if (iScaleIdx < 4) {
			nLevel = 5;
		} else if (iScaleIdx < 7) {
			nLevel = 4;
		} else if (iScaleIdx < 10) {
			nLevel = 3;
		} else if (iScaleIdx < 12) {
			nLevel = 2;
		} else {
			nLevel = 1;
		}
		return nLevel;
	}

	/**
	 * The unpassed colors come from the stored normal colors of lblListPOI and lblDistance in the
	 * layout, resolved for day or night. A missing storage entry keeps the previous color.
	 */
	void updateTextColor(boolean isDay) {
		passColor = HFBaseWidget.getColorById(0x3e9, HFModesManager.isDay());

		HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
				.getInstance().getWidgetStorage(getLayFileName(),
						"SectionDisplayLayer", "lblListPOI");
		if (labelStorage != null) {
			int colorId = labelStorage.getNormalColor();
			int color = HFBaseWidget.getColorById(colorId, isDay);
			unPassColor1 = color;
		}

		HFWidgetStorage.HFLabelStorage labelStorage1 = (HFWidgetStorage.HFLabelStorage) UiToolUtils
				.getInstance().getWidgetStorage(getLayFileName(),
						"SectionDisplayLayer", "lblDistance");
		if (labelStorage1 != null) {
			int colorId = labelStorage1.getNormalColor();
			int color = HFBaseWidget.getColorById(colorId, isDay);
			unPassColor2 = color;
		}
	}

	@Override
	public void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		updateTextColor(isDay);
	}

	/**
	 * Null or empty input gives "". Text that StringUtil.isChinese accepts keeps 8 characters plus
	 * "..." when longer. Other text weighs Chinese characters 2 and the rest 1, and stops with
	 * "..." once the weight passes 16. Example: 20 ASCII letters keep the first 16.
	 */
	private String getFixLenText(String str) {
		String value = "";
		int maxLength = 16; // 最大限制长度

		if (null == str || TextUtils.isEmpty(str)) {
			return value;
		}
		// 如果长度小于最大长度，不处理
		if (StringUtil.isChinese(str)) {
			if (str.length() > maxLength / 2) {
				value = str.substring(0, maxLength / 2) + "...";
			} else {
				value = str;
			}
		} else {
			StringBuffer sb = new StringBuffer();
			String tem;
			int count = 0; // 截取计数

			for (char c : str.toCharArray()) {
				tem = String.valueOf(c);
				if (StringUtil.isChinese(tem)) {
					count = count + 2;
				} else {
					count = count + 1;
				}
				if (count > maxLength) {
					sb.append("...");
					break;
				}
				sb.append(c);
			}
			value = sb.toString();
		}
		return value;
	}

}
