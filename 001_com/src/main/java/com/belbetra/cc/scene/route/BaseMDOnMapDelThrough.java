/*
 * Shows the information panel for a point the user picks on the map and acts on that point.
 * onReciveMsg turns a press message (car marker, pass-through marker, non-POI point or favorite
 * address) into a one-item PoiSpec list. Except for the favorite case, it does this through an
 * asynchronous position lookup whose callback posts BaseMDLocation.MSG_ID_GET_POI_DETAIL. That
 * message moves mGetPoiInfoState to done, stores mPoiList and builds the favorites helper that
 * drives the collection icon and text. onClick acts on the panel buttons only after that point,
 * and a lock-guarded one-shot flag lets a cancel message discard a pending lookup result.
 * Route-planning messages show a cancelable progress toast, report failures or open the route
 * scene, and subclasses supply the layout file name and an extra group layer.
 */
package com.belbetra.cc.scene.route;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.CubicBezierInterpolator;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGoBack;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.share.MDSharePoint;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldAvoidBean;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.route.CldRouteUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Spec;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位
 */
public abstract class BaseMDOnMapDelThrough extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
	static final String TAG = "BaseMDLocation";
	
	/**
	 * Lookup progress: INIT after onActive(1), START when a position lookup is requested, DONE
	 * when the detail list arrives; onClick gates the panel buttons on DONE.
	 */
	public int mGetPoiInfoState;
	public static final int TASK_STATE_INIT = 0;	//开始状态，请求发出前
	public static final int TASK_STATE_START = 1;	//交换状态，请求发出后，数据到来前
	public static final int TASK_STATE_DONE = 2;	//完成状态，数据到来后
	public static final int TASK_STATE_CANCEL = 3;	//取消状态
	
	/**
	 * One-shot cancel flag: set by MSG_ID_CANCEL_POI_SEARCH and cleared by the first lookup
	 * callback that sees it, which then drops its result.
	 */
	private boolean isSearchCancel = false;
	
	public enum WidgetsOfOtherLayer implements IWidgetsEnum {
		/**
		 * 无效<br>
		 * 这个枚举值请不要删除
		 */
		none,
		/**
		 * 返回按钮<br>
		 * ButtonWidget
		 */
		btnOnekeyBack,
		/**
		 * 标注层开始按钮
		 */
		btnStart,
		/**
		 * 标注层途经按钮
		 */
		btnThrough,
		/**
		 * 最大无效值
		 */
		MAX;

		/**
		 * 获取枚举值
		 */
		@Override
		public int id() {
			// Ids start after BaseMDLocation's set-layer MAX id rather than at zero, so these
			// buttons are numbered past that enum's range.
			return ordinal() + BaseMDLocation.WidgetsOfSetLayer.MAX.id();
		}

		/**
		 * 按枚举值获取枚举，找不到时返回null
		 */
		public static WidgetsOfOtherLayer toEnum(int id) {
			// Linear search over all values, including none and MAX; an id matching no value gives
			// null.
			for (WidgetsOfOtherLayer type : WidgetsOfOtherLayer.values()) {
				if (type.id() == id) {
					return type;
				}
			}

			return null;
		}
	};
	
	public enum WidgetsOfSetLayer implements IWidgetsEnum {
		/**
		 * 无效<br>
		 * 这个枚举值请不要删除
		 */
		none,
		/**
		 * 收藏状态图标<br>
		 * ImageListWidget
		 */
		imgCollection,
		/**
		 * 附近按钮：检索附近<br>
		 * ButtonWidget
		 */
		btnNearby,
		/**
		 * 收藏地点<br>
		 * ButtonWidget
		 */
		btnCollection,
		/**
		 * 快捷标注按钮<br>
		 * ButtonWidget
		 */
		btnQuickMark,
		/**
		 * 删除途经点<br>
		 * ButtonWidget
		 */
		btnSetDestination,
		

		/**
		 * 最大无效值
		 */
		MAX;

		/**
		 * 获取枚举值
		 */
		@Override
		public int id() {
			// Ids equal ordinals: none 0, imgCollection 1, btnNearby 2, btnCollection 3,
			// btnQuickMark 4, btnSetDestination 5, MAX 6.
			return ordinal() + 0;
		}

		/**
		 * 按枚举值获取枚举，找不到时返回null
		 */
		public static WidgetsOfSetLayer toEnum(int id) {
			// Returns null for ids outside 0..6, and onClick then skips its button switch.
			for (WidgetsOfSetLayer type : WidgetsOfSetLayer.values()) {
				if (type.id() == id) {
					return type;
				}
			}

			return null;
		}
	};
	
	/**
	 * Point of the most recent position lookup, overwritten on every lookup request.
	 */
	protected HPDefine.HPWPoint mLastMarkerPos;
	/**
	 * Result of the last detail message; onClick reads only element 0 and returns early when this
	 * is null or empty.
	 */
	protected List<Spec.PoiSpec> mPoiList;
	/**
	 * Favorites helper for mPoiList's first POI; null until a non-empty detail list arrives, and
	 * reset to null by onActive(1), which blocks the collection actions in between.
	 */
	CldAddrFavorites cldAddrFavorites;
	/**
	 * Takes BaseMDLocation's other-layer MAX id, not this class's.
	 */
	public static final int lOffsetAllWidgetId = BaseMDLocation.WidgetsOfOtherLayer.MAX.id();
	protected HFButtonWidget btnOnekeyBack;
	

	private static final int IMG_ID_NOT_COLLECTED = 40780; //未收藏
	private static final int IMG_ID_ALREADY_COLLECTED = 40790;	//已收藏
	public static final int MSG_ID_GET_POI_DETAIL = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_VIEW_ONACTIVE = CldMsgId.getAutoMsgID();
	private static final int MSG_ID_GET_POI_NAME = CldMsgId.getAutoMsgID();
	/**
	 * Shared across instances; used only as the destination when MSG_ID_GET_POI_NAME starts a
	 * route.
	 */
	private static HMIRPPosition mDestination = new HMIRPPosition();
	/**
	 * Static and replaced, not appended to, by the pass-through and non-POI lookup callbacks, so
	 * it holds only the latest single-item result.
	 */
	public static List<Spec.PoiSpec> saveList = new ArrayList<Spec.PoiSpec>();	
	/**
	 * Monitor for isSearchCancel, shared by the setter and the getter.
	 */
	private final Object lock = "LOCK";
	HMILayer mMarkLayer;
	public static List<Spec.PoiSpec> getInfoSaveList(){
		return saveList;
	}

	public abstract String getLayFileName();

	public abstract void addChildGroupLayer(HMIModule module);

	protected HFButtonWidget btnQuickMark;
	protected HFButtonWidget btnCollection;
	/**
	 * Pass-marker index from the last MSG_ID_PRESS_POI; chooses the argument passed to
	 * deletePassPlanRoute.
	 */
	private int curPassMark;
	protected HFImageListWidget imgCollection;

	public BaseMDOnMapDelThrough(HMIModuleFragment fragment) {
		super(fragment);
	}
	
	@Override
	public void onLoadChildLayer() {
		// Layers are added in this order, with the subclass's group layer placed after GroupLayer
		// and before SetLayer and MarkLayer.
		addChildLayer("ModeLayer");
		addChildLayer("GroupLayer");
		addChildGroupLayer(this);
		addChildLayer("SetLayer");
		addChildLayer("MarkLayer");
	}
	
	public HMILayer getMarkLayer() {
		return mMarkLayer;
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		// Anchors the module at the top-left and asks for the same scale on both axes.
		moduleAttr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
		moduleAttr.setForceSameScale(true);
	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
		super.onSetChildLayerAttr(layerName, layerAttr);
		if (layerName.equals("ModeLayer")) {
			// Only ModeLayer gets the shadow effect; the other layers keep the base attributes.
			layerAttr.setShadowEffect(true);
		}
	}

	@Override
	public void onActive(int reason) {
		super.onActive(reason);
		// Reason 1 resets the panel for a new point: state back to INIT, mark layer hidden,
		// checkbox cleared, collection UI shown as not collected and the favorites helper dropped
		// until fresh detail arrives.
		if (reason == 1) {
			mGetPoiInfoState = TASK_STATE_INIT;
			if (mMarkLayer != null) {
				mMarkLayer.setVisible(false);
			}
			if(mcbSetUp != null){
				mcbSetUp.setChecked(false);
			}
			// Tells listeners the view became active, using BaseMDLocation's message id and
			// passing the reason along.
			HFModesManager.sendMessage(null,
					BaseMDLocation.MSG_ID_VIEW_ONACTIVE, reason, null);
			HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
			setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
			if (btnCollection != null) {
				btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
			}
			cldAddrFavorites = null;
		} else if (reason == 2) {
			HFModesManager.sendMessage(null,
					MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
			// Reason 2 only refreshes the right toolbar and puts the cursor mode back to 1 if it
			// changed.
			if (CldMapApi.getMapCursorMode() != 1) {
				CldMapApi.setMapCursorMode(1);
			}
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
	}

	@Override
	public boolean onModuleAnimSetting(final AnimationDef.LayerAnimWhen animWhen,
			final HMIModule moduleLayerView) {
		switch (animWhen) {
			case visible: {
				// Scale-in: 0.8 to 1 over 400 ms about the centre of the smallest rect holding the
				// children. The curve's end control point at 1.1 overshoots slightly, for example
				// about 1.006 of the way at t = 0.95, before settling.
				CldPropertyAnimation.with(new BaseViewAnimator() {
					@Override
					protected void reset(View target) {
						
					}

					@Override
					protected void prepare(View target) {
						Rect rt = moduleLayerView.getModuleAttr().getMinContainChildrenRect();
						ViewHelper.setPivotX(moduleLayerView, rt.width()/2);
						ViewHelper.setPivotY(moduleLayerView, rt.height()/2);
						getAnimatorAgent().playTogether(
								ObjectAnimator.ofFloat(moduleLayerView, "scaleX", 0.8F, 1),
								ObjectAnimator.ofFloat(moduleLayerView, "scaleY", 0.8F, 1));
					}
				}).duration(400).interpolate(new CubicBezierInterpolator(0.66f, 0.0f, 0.5f, 1.1f)).setTarget(
				moduleLayerView).play();
				
				// A parallel fade from alpha 0 to 1 with the same duration and a curve ending at
				// 1.0, so opacity does not overshoot.
				CldPropertyAnimation.with(new BaseViewAnimator() {
					@Override
					protected void reset(View target) {
						
					}

					@Override
					protected void prepare(View target) {
						getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(
								moduleLayerView, "alpha", 0, 1));
					}
				}).duration(400).interpolate(new CubicBezierInterpolator(0.66f, 0.0f, 0.5f, 1.0f)).setTarget(
				moduleLayerView).play();

			}
				break;
			default:
				
				break;
		}
		// Animations start here for the visible case only, and the base class still gets to apply
		// its own setting.
		return super.onModuleAnimSetting(animWhen,moduleLayerView);
	}
	
	HFWidgetBound mOriSetLayerBound = new HFWidgetBound();
	HFWidgetBound mOriMarkLayerBound = new HFWidgetBound();
	HFWidgetBound mOriImgBGHalfBound = new HFWidgetBound();

	int lOriHeight = 0;

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		if (hmiLayer != null) {
			if (hmiLayer.getName().equals("ModeLayer")) {
				mImgBGHalf = hmiLayer.getImage("imgBGHalf");
				// Original bounds are copied when each layer is bound, so later size changes can
				// refer back to them.
				mOriImgBGHalfBound.setBound(mImgBGHalf.getBound());
				btnOnekeyBack = hmiLayer.getButton(WidgetsOfOtherLayer.btnOnekeyBack.name());
				hmiLayer.bindWidgetListener(WidgetsOfOtherLayer.btnOnekeyBack.name(), WidgetsOfOtherLayer.btnOnekeyBack.id(),
						this);
			} else if (hmiLayer.getName().equals("SetLayer")) {
				mSetLayer = hmiLayer;
				mOriSetLayerBound.setBound(mSetLayer.getBound());
				lOriHeight = mOriSetLayerBound.getHeight();
				imgCollection = hmiLayer.getImageList(WidgetsOfSetLayer.imgCollection.name());
				btnCollection = hmiLayer.getButton(WidgetsOfSetLayer.btnCollection.name());
				// Binds every set-layer enum name to its id, so onClick can map the clicked id
				// back through WidgetsOfSetLayer.toEnum.
				for (WidgetsOfSetLayer widgetIdx : WidgetsOfSetLayer.values()) {
					hmiLayer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
				}
				btnQuickMark = hmiLayer.getButton(WidgetsOfSetLayer.btnQuickMark.name());
				mcbSetUp = hmiLayer.getCheckBox("cbSetUp");
				// cbSetUp drives the mark layer through onCheckedChanged.
				mcbSetUp.setOnCheckedChangeListener(this);
			} else if (hmiLayer.getName().equals("MarkLayer")) {
				mMarkLayer = hmiLayer;
				mOriMarkLayerBound.setBound(mMarkLayer.getBound());
				hmiLayer.bindWidgetListener(WidgetsOfOtherLayer.btnStart.name(), WidgetsOfOtherLayer.btnStart.id(),
						this);
				hmiLayer.bindWidgetListener(WidgetsOfOtherLayer.btnThrough.name(), WidgetsOfOtherLayer.btnThrough.id(),
						this);
			}
		}
	}
	
	@Override
	public void onUpdate(int lUpdateType) {  
		if (null != btnQuickMark)
		{
			// Every update re-enables the quick-mark button whatever the update type.
			btnQuickMark.setEnabled(true);
		}
	}  

	@Override
	public void onClick(HFBaseWidget ctrl) {  
		if (ctrl != null) {
			int lCtrlID = ctrl.getId();
			
			// 不论什么时候，返回按钮都可用。
			if (lCtrlID == WidgetsOfOtherLayer.btnOnekeyBack.id()) {
				
				// The back button works in any lookup state: it hides the whole location group,
				// redraws the map when water animations exist and refreshes whichever go-back
				// module MDGoBackNew.ENBALE_THIS selects.
				mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
				if(CldWaterManager.getWaterNums() > 0){
					CldMapController.getInstatnce().updateMap(true);
				}
				if (MDGoBackNew.ENBALE_THIS) {
					if (null != mModuleMgr.getModule(MDGoBackNew.class))
					{
						mModuleMgr.getModule(MDGoBackNew.class).updateModule();
					}
				} else {
					if (null != mModuleMgr.getModule(MDGoBack.class))
					{
						mModuleMgr.getModule(MDGoBack.class).updateModule();
					}
				}
				
				// Statistics distinguish closing during a planned route from closing the plain POI
				// panel.
				if (CldRoute.isPlannedRoute()) {
					CldNvStatistics.onEvent("eNaviMoveMapClose_Event", "eNaviMoveMapClose_Event");
				} else {
					CldNvStatistics.onEvent("ePOIPanelClose_Event", "ePOIPanelClose_Event");
				}
				
			} else if ((mGetPoiInfoState == TASK_STATE_DONE) || (lCtrlID == WidgetsOfOtherLayer.btnOnekeyBack.id())) {
				// Even when the state is DONE, an empty result or a missing favorites helper makes
				// the click a logged no-op.
				if ((mPoiList == null) || (mPoiList.size() == 0)) {
					CldLog.d(TAG, "the field mPoiList can not be null or zero size,please check");
					return;
				}
				if (cldAddrFavorites == null) {
					CldLog.d(TAG, "cldAddrFavorites can not be null ,please check");
					return;
				}
				
				WidgetsOfSetLayer btnName = WidgetsOfSetLayer.toEnum(lCtrlID);
				if(btnName != null){
				switch (btnName) {
					// 跳转到周边检索
					case btnNearby:
					{
						
						// Nearby search starts from the first POI. Its city id comes from the
						// district looked up by the POI's adcode, and position and city id are
						// stored under CldModeNearby's class before that mode is created.
						Intent intent = new Intent();
						intent.setClass(getContext(), CldModeNearby.class);
						Spec.PoiSpec poi = mPoiList.get(0);
						CldDistrict.CldPcd mCldPcd = CldDistrict.getPcd(poi.getPcd().getAdcode());	
						HMIRPPosition mHMIRPPosition = new HMIRPPosition(poi, true);
						SomeArgs someArgs = new SomeArgs();
						someArgs.arg1 = mHMIRPPosition;
						someArgs.arg2 = mCldPcd.getCityId();
						DataTransHelper.getInstance().put(CldModeNearby.class, someArgs);
						HFModesManager.createMode(intent);
						
						if (CldRoute.isPlannedRoute()) {
							CldNvStatistics.onEvent("eNaviMoveMapNear_Event", "eNaviMoveMapNear_Event");
						} else {
							CldNvStatistics.onEvent("ePOIPanelNear_Event", "ePOIPanelNear_Event");
						}
					}
					break;

					case btnCollection:
						{
							Spec.PoiSpec mPoiSpec = mPoiList.get(0);
							mPoiSpec.getName();
							int poiX = mPoiSpec.getXy().getX(); 
							int poiY = mPoiSpec.getXy().getY();
							HPDefine.HPWPoint mHPWPoint = new HPDefine.HPWPoint();
							mHPWPoint.setX(poiX);
							mHPWPoint.setY(poiY);
							CldNvStatistics.onEvent("ePOIPanelCollection_Event", "ePOIPanelCollection_Event");
							// Adding requires a non-empty address that is not the lookup-failure
							// placeholder. That inner break leaves the whole switch, so the sync
							// and map refresh below are skipped.
							if (!cldAddrFavorites.existed()) {
								if (TextUtils.isEmpty(mPoiSpec.getAddress())
										|| mPoiSpec.getAddress().equals("获取数据失败")) {
									CldToast.showToast(mContext, "地址获取失败，无法收藏");
									setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
									break;
								}
								boolean isSuccessful = cldAddrFavorites.add();
								if (isSuccessful) {
									CldToast.showToast(mContext,
											getContext().getString(R.string.collection_action_success));
									setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
									btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
									
								} else {
									CldToast.showToast(mContext, cldAddrFavorites.getAddFailedReason());
								}
								// Sync of address favorites runs after every add attempt, whether
								// it succeeded or not.
								CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS);
							} else {
								cldAddrFavorites.delete();
								CldToast.showToast(mContext, getContext().getString(R.string.collection_action_cancel));
								setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
								btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
							}
							// Both the add and the delete path end by refreshing the
							// favorite-address markers and the map.
							CldFavorAddrOnMap.getIns().update();
							CldModeUtils.updateMap();
						}
						break;
					case btnQuickMark:
						CldNvStatistics.onEvent("ePOIPanelShare_Event", "ePOIPanelShare_Event");
						Spec.PoiSpec mPoiSpec = mPoiList.get(0);
						CldShareUtil.createPoiShare(mPoiSpec);
						// The share module is appended only when createPoiShare left a share
						// object behind.
						if (CldShareUtil.cldSharePoi != null) {
							mModuleMgr.appendModule(MDSharePoint.class, CldShareUtil.cldSharePoi);
						}
						break;
					case btnSetDestination:
						// The route argument is 102 unless the last pressed pass marker had index
						// 1, in which case it is 103.
						int index = 102;
						if (curPassMark == 1) {
							index = 103;
						}
						MDAddThrough.deletePassPlanRoute(index);
						break;
					default:
						break;
					}
				}
			} else {
				// Any other click before the detail arrives only shows a toast that data is still
				// loading.
				CldToast.showToast(mContext, "正在获取数据...");
			}
		}
	} 
	
	public void setPoiSearchCancel(boolean isCancel) {
		// Both accessors lock the same monitor, so the cancel message and a lookup callback read
		// and write the flag under one lock.
		synchronized (lock) {
			isSearchCancel = isCancel;
		}
	}
	
	public boolean getPoiSearchCancel() {
		synchronized (lock) {
			return isSearchCancel;
		}
	}

	@Override
	public void onReciveMsg(int what, Object o) {
		if(what == MDRightToolbar.MSG_ID_CURSOR_CHANGED){
			// Only a switch to cursor mode 0 closes the location group and tears down any water
			// animations.
			if(CldMapApi.getMapCursorMode() == 0){
				mFragment.getModuleMgr().setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
				if(CldWaterManager.getWaterNums() > 0){
					CldWaterManager.destroy();
				}
			}
		} else if (what == CldModeHome.MSG_ID_GET_CARMARKER_INFO) {
			// Car-marker lookup: on failure the POI name gets the placeholder, and a district id
			// of 0 or less replaces the district name. Unlike the other lookups, it sets no
			// distance and leaves saveList unchanged.
			mGetPoiInfoState = TASK_STATE_START;
			HPDefine.HPWPoint mPoint = (HPDefine.HPWPoint) o;
			mLastMarkerPos = mPoint;
			CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT,mPoint, new CldPositonInfos.PositionListener() {
				
				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,boolean isSuccessGet) {
					// A pending cancel swallows exactly this one result and clears the flag for
					// the next lookup.
					if (getPoiSearchCancel()) {
						setPoiSearchCancel(false);
						return;
					}
					List<Spec.PoiSpec> mList = new ArrayList<Spec.PoiSpec>();
					if (!isSuccessGet) {
						mPositionInfor.setPoiName("获取数据失败");
					}
					if (mPositionInfor.getDistrictId() <= 0) {
						mPositionInfor.setDistrictName("获取数据失败");
					}
					mList.add(CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor));
					HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, mList, null);
				}

				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
						boolean isOk, Object obj) {
					
				}
			}, 

			7
			, false);
			// Lookup branches return here, so they skip the route-message checks and
			// super.onReciveMsg; the result arrives later as a detail message.
			return;
		} else if (what == CldModeHome.MSG_ID_PRESS_POI) {
			mGetPoiInfoState = TASK_STATE_START;
			// The message carries an index into the pass-marker array. When there are no markers,
			// no lookup starts and the state stays START.
			int index = (Integer) o;
			curPassMark = index;
			MapMarker[] passMapmarkers = CldMapSurround.getPassMarker();
			if (passMapmarkers != null) {
				MapMarker poiLabel = passMapmarkers[index];
				HPDefine.HPWPoint poiPoint = poiLabel.getPosition();
				mLastMarkerPos = poiPoint;
				CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT,
						poiPoint, new CldPositonInfos.PositionListener() {

							@Override
							public void onPositionCallBack(
									CldPositonInfos.PositionInfor mPositionInfor,
									boolean isSuccessGet) {
								if (getPoiSearchCancel()) {
									setPoiSearchCancel(false);
									return;
								}
								
								// Here a failed lookup only replaces the district name; the POI
								// name is left as returned.
								if (!isSuccessGet || mPositionInfor.getDistrictId() <= 0) {
									mPositionInfor.setDistrictName("获取数据失败");
								}

								List<Spec.PoiSpec> mList;
								mList = new ArrayList<Spec.PoiSpec>();
								// The int-cast value SearchTools.getInstance gives for the POI
								// coordinates becomes the distance on a rebuilt copy of the
								// converted PoiSpec.
								int dis = (int)SearchTools.getInstance((int)mPositionInfor.getPoiX(), (int)mPositionInfor.getPoiY()) ;
								Spec.PoiSpec.Builder poiBuilder = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor).toBuilder();
								poiBuilder.setDistance(dis);
								mList.add(poiBuilder.build());
								saveList = mList;
								HFModesManager.sendMessage(null,BaseMDLocation.MSG_ID_GET_POI_DETAIL, mList, null);
							}

							@Override
							public void onPositionCallBack(
									CldPositonInfos.PositionInfor posInfo, boolean isOk,
									Object obj) {
								
							}
						}, 7, false);
			}
			return;
			
		} else if (what == CldModeHome.MSG_ID_PRESS_FAVOR_ADDR) {
			// A favorite address needs no lookup: the given PoiSpec is wrapped and posted at once.
			// The state becomes DONE only when that detail message is handled, and this branch
			// then falls through to super.
			List<Spec.PoiSpec> mList  = new ArrayList<Spec.PoiSpec>();
			mList.add((Spec.PoiSpec) o);
			HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, mList, null);
			
		} else if (what == CldModeHome.MSG_ID_PRESS_NONPOI) {
			mGetPoiInfoState = TASK_STATE_START;
			HPDefine.HPWPoint mPoint = (HPDefine.HPWPoint) o;
			mLastMarkerPos = mPoint;
			CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT,mPoint, new CldPositonInfos.PositionListener() {
				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
						boolean isSuccessGet) {
					if(getPoiSearchCancel()){
						setPoiSearchCancel(false);
						return;
					} 
					
					if (!isSuccessGet || mPositionInfor.getDistrictId() <= 0) {
						mPositionInfor.setDistrictName("获取数据失败");
					}

					List<Spec.PoiSpec> mList;
					mList = new ArrayList<Spec.PoiSpec>();
					int dis = (int)SearchTools.getInstance((int)mPositionInfor.getPoiX(), (int)mPositionInfor.getPoiY()) ;
					Spec.PoiSpec.Builder poiBuilder = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor).toBuilder();
					poiBuilder.setDistance(dis);
					mList.add(poiBuilder.build());
					saveList = mList;
					HFModesManager.sendMessage(null,BaseMDLocation.MSG_ID_GET_POI_DETAIL, mList, null);
				}

				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
						boolean isOk, Object obj) {
				}
			}, 7, false);
			return;
		} else if (what == BaseMDLocation.MSG_ID_GET_POI_DETAIL) {
			// The list is stored even when null or empty; onClick then rejects the panel buttons.
			// The favorites helper and collection UI change only for a non-empty list once
			// btnCollection is bound.
			mGetPoiInfoState = TASK_STATE_DONE;
			List<Spec.PoiSpec> mList = (List<Spec.PoiSpec>) o;
			mPoiList = mList;
			if (mList != null && mList.size() != 0 && btnCollection != null) {
				Spec.PoiSpec mPoiSpec = mList.get(0);
				cldAddrFavorites = new CldAddrFavorites(mPoiSpec);
				if (cldAddrFavorites.existed()) {
					setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
					btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
				} else {
					setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
					btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
				}
			}
		}

		// 算路成功
		if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
			SyncToast.dismiss();
			// If avoid areas were requested but the check on them fails, the new route is cleared
			// and error -1 is shown instead of opening the route scene.
			if (CldRoute.getNumOfAvoid() > 0 && !CldRoute.checkAvoidIsSuccess(CldRoute.getAllAvoid())) {
				CldRoute.clearRoute();
				CldToast.showToast(mContext, CldRouteUtil.formateError(-1));
			} else {
				if (CldRoute.getNumOfAvoid() > 0) {
					// Only the first avoid area is turned into a bean and appended to the shared
					// list.
					CldAvoidBean ab = CldDriveRouteUtil.createAvoidBeanByPos(CldRoute.getAvoid(0));
					CldDriveRouteUtil.getAvoidBeanLst().add(ab);
				}
				
				// The module hides itself, then either creates the route scene with
				// ReturnNoClearRouteKey set or returns to the one that already exists.
				mFragment.getModuleMgr().setModuleVisible(this,  false);
				if(!HFModesManager.isFragmentExist("RoutePlanScene")){
					Intent intent = new Intent(mContext, CldModeRoute.class);
					intent.putExtra("ReturnNoClearRouteKey", true);
					HFModesManager.createMode(intent);
				} else {
					HFModesManager.returnToMode("RoutePlanScene");
				}
			}
		// 算路失败
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
			SyncToast.dismiss();
			// A failure without a payload is formatted as error code 0; the stored location
			// position is then cleared.
			int error_code = 0;
			if(o!=null){
				error_code = (Integer)o;
			}
			CldToast.showToast(mContext, CldRouteUtil.formateError(error_code));
			CldLocator.clearLocationPosition();
		// 开始算路
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
			// The progress toast's cancel callback aborts the running route plan.
			SyncToast.show(mContext, "正在规划路线", new SyncToast.OnCancelListener() {
				@Override
				public void onCancel() {
					CldRoute.cancelRoutePlan();
				}
			});
		} else if (what == CldModeHome.MSG_ID_CANCEL_POI_SEARCH) {
			// The flag is set only while a lookup is pending, so a cancel with nothing in flight
			// cannot swallow the next lookup's result.
			if (mGetPoiInfoState == TASK_STATE_START) {
				setPoiSearchCancel(true);
			}
		} else if (what == MSG_ID_GET_POI_NAME) {
			// Plans from the current location to the shared mDestination with the saved route
			// preference.
			CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(), mDestination, null, null, CldRoutePreUtil.getPreference(), 3, false, false);
		}
		// Reached only by branches that did not return early.
		super.onReciveMsg(what, o);
	}

	void setCollectionCompoundDrawables(int imgID) {
		// A no-op until SetLayer has been bound and imgCollection is set.
		if (imgCollection != null) {
			CldModeUtils.setWidgetDrawable(imgCollection, imgID);
		}
	}

	
	HMILayer mSetLayer;
	HFImageWidget mImgBGHalf;
	
	HFCheckBoxWidget mcbSetUp;
	@Override
	public void onCheckedChanged(HFBaseWidget widget, boolean isChecked) {
		if (widget.getName().equals("cbSetUp")) {
			// The checkbox state is the mark layer's visibility: checked shows it, unchecked hides
			// it.
			mMarkLayer.setVisible(isChecked);
		}
	}
	
	@Override
	public boolean onKeyBack() {
		// Back first closes the mark layer by unchecking cbSetUp, the checkbox that
		// onCheckedChanged ties to that layer, and consumes the key. Only when the layer is absent
		// or hidden does the default back handling run.
		if (mMarkLayer != null && mMarkLayer.getVisible()) {
			HFCheckBoxWidget cb = getCheckBox("cbSetUp");
			cb.setChecked(false);
			return true;
		}
		return super.onKeyBack();

	}
}
