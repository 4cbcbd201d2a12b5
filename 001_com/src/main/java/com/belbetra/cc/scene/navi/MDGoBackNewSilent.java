/*
 * Shows a floating group of icon buttons over the map, currently only the gas-station prompt,
 * using the numbered layers of the "GoBackNew" layout. onBindCtrl indexes each IconLayerN layer,
 * with its button and image, by N. Map, toolbar, team and scene messages call updateModule, which
 * flags the update as self-requested so that onUpdate rebuilds the shown-icon set and passes it to
 * setIconToShow. That method places each icon on a layer, hides unused layers and records the
 * layer number in the icon so onClick can map a button id back to it.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.search.GasStationSearch.CldModeGasStation;
import com.belbetra.cc.scene.search.GasStationSearch.CldSearchNearGasStationUtils;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldNaviEmulator;

import java.util.HashSet;

public class MDGoBackNewSilent extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	private static final boolean DEBUG = false;

	public static final boolean ENBALE_THIS = true;
	public static final int MSG_ID_UPDATE_REQ = CldMsgId.getAutoMsgID();
	
	public static final int NTF_ID_CLICK_WHOLE = CldMsgId.getAutoMsgID();
	
	public static final String CLICK_FROM_TRIP_BTN = "click_from_trip_btn";
	
	private static final int MAX_LAYER_NUM = 7;
	
	private static final String BASE_LAYER_NAME = "IconLayer";
	private static final String BASE_BTN_NAME = "btnIcon";
	private static final String BASE_IMG_NAME = "imgIcon";
	private static final String TEXT_WHOLE_ROUTE = "全览";
	private static final String TEXT_CANCEL_WHOLE = "返回";
	private static final int IMG_WHOLE_ROUTE = 40490;
	private static final int IMG_CANCEL_WHOLE = 40491;
	
	private static final int[] IMG_IDS_WHOLE_ROUTE_BTN = new int[] {40070, 40071, 40072, 40073};
	private static final int[] IMG_IDS_CANCEL_WHOLE_BTN = new int[] {40071, 40070, 40072, 40073};
	private static final int[] IMG_IDS_WHOLE_ROUTE_IMG = new int[] {IMG_WHOLE_ROUTE, IMG_CANCEL_WHOLE, 40492, 0};
	private static final int[] IMG_IDS_CANCEL_WHOLE_IMG = new int[] {IMG_CANCEL_WHOLE, IMG_WHOLE_ROUTE, 40492, 0};
	
	private HMILayer[] layers;
	private HFButtonWidget[] btnIcons;
	private HFBaseWidget[] imgIcons;
	
	/**
	 * True only while updateModule is inside super.updateModule, so onUpdate calls made during it
	 * are treated as self-requested.
	 */
	private boolean mIsOccurBySelf = false;
	
	private Runnable taskUpdateModule = new Runnable() {
		@Override
		public void run() {
			updateModule();
		}
	};
	
	/**
	 * Icons in layer-assignment order, after setIconToShow reverses them; each one's index holds
	 * the layer it was placed on.
	 */
	private IconType[] mCurIcons;
	/**
	 * The icon list from the last call that requested a group layout, compared element by element
	 * against the new list.
	 */
	private IconType[] mBakIcons;
	private HashSet<IconType> mShowIcons;
	protected CldNaviEmulator mEmuApi;
	
	public MDGoBackNewSilent(HMIModuleFragment fragment) {
		super(fragment);
		setBuoyModule(true, 3);
		mEmuApi = CldNaviEmulator.getInstance();
		// Slots 0 to 7, indexed directly by the layer number parsed in onBindCtrl.
		layers = new HMILayer[MAX_LAYER_NUM + 1];
		btnIcons = new HFButtonWidget[MAX_LAYER_NUM + 1];
		imgIcons = new HFBaseWidget[MAX_LAYER_NUM + 1];
		// Starts as one null per IconType, so the first setIconToShow call always differs from it
		// and requests a layout.
		mBakIcons = new IconType[IconType.values().length];
		mShowIcons = new HashSet<IconType>(mBakIcons.length);
	}

	@Override
	public String getLayFileName() {
		return "GoBackNew";
	}
	
	@Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType, HMIModule module) {
		boolean show = false;
		// Animation is applied only on the home scene in cruise mode; every other case returns
		// false.
		if(mFragment instanceof CldModeHome){
			CldModeHome home  = (CldModeHome)mFragment;
			if(home != null && CldModeHome.NaviMode.eCruise.equals(home.getCurNaviMode())){
				show = CldModeUtils.setModuleAnim(whenType, module, 0);
			}
		}
		return show;
	}

	@Override
	protected int onAffectMapRect() {
		return 0;
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		attr.setLayoutGravity(83);
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}


	@Override
	public void onBindCtrl(HMILayer curLayer) {
		String name = curLayer.getName();
		if (name.startsWith(BASE_LAYER_NAME)) {
			// The suffix after "IconLayer" must parse as an integer from 0 to 7 to fit the arrays,
			// e.g. "IconLayer4" fills slot 4 with btnIcon4 and imgIcon4.
			String layerStr = name.substring(BASE_LAYER_NAME.length());
			int layerNum = Integer.valueOf(layerStr);
			layers[layerNum] = curLayer;	
			btnIcons[layerNum] = curLayer.getButton(BASE_BTN_NAME + layerStr);
			imgIcons[layerNum] = curLayer.getWidget(BASE_IMG_NAME + layerStr);
			// The button id is its layer number, which onClick matches against the index that
			// setIconToShow writes into each shown icon.
			btnIcons[layerNum].setId(layerNum);
			btnIcons[layerNum].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();	
		IconType iconType = null;
		// A click on a layer that holds no current icon leaves iconType null and is only logged.
		for (int i = 0; mCurIcons != null && i < mCurIcons.length; i++) {
			if (mCurIcons[i].getIndex() == id) {
				iconType = mCurIcons[i];
				break;
			}
		}
		if (iconType == null) {
			CldLog.w("iconType is null");
			return ;
		}
		switch (iconType) {
		case OilMassPrompt:
			Intent intent = new Intent();
			intent.setClass(getContext(), CldModeGasStation.class);
			HFModesManager.createMode(intent);
			break;	
		default:
			break;
		}
	
	}

	@Override
	public void onReciveMsg(int msgID, Object param) {
		if (CldModeHome.MSG_ID_CLICK_CARMARKER == msgID
				|| CldModeHome.MSG_ID_CLICK_KFriend == msgID
				|| CldModeHome.MSG_ID_CLICK_RC == msgID
				|| msgID == CLDMessageId.MSG_ID_MAP_LONG_PRESS
				|| msgID == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS
				|| CldSearchNearGasStationUtils.MSG_ID_UPDATE_OILMASS_TIPS == msgID) {
			// These map and marker events refresh the icons except on the home scene in navigation
			// mode or on the emulator scene, where nothing happens.
			if((mFragment instanceof CldModeHome && ((CldModeHome)mFragment).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)) 
					|| mFragment instanceof CldModeEmu){
			}else{
				updateModule();
			}
		} else if (msgID == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
			// Cursor changes queue the refresh to run later instead of refreshing inside the
			// message call.
			post(taskUpdateModule);
		} else if (msgID == MDRightToolbar.MSG_ID_PANNING_STOP
				|| msgID == MDRightToolbar.MSG_ID_MULTI_FINGER_DRAG) {
			updateModule();
		} else if (msgID == CldModeHome.MSG_ID_AUTO_CATCH_POI) {
			updateModule();
		} else if (msgID == MDRightToolbar.MSG_ID_UPDATE_REQ) {
			updateModule();
		} else if (msgID == CLDMessageId.MSG_ID_SESSION_INVAILD){
			updateModule();
		}else if (msgID == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
			// A team refresh is ignored until the module is loaded, and a team fetch is ignored
			// when it brings no data.
			if (this.isLoaded()) {
				updateModule();
			}
		}else if (msgID == CldKTUtils.KTMsgID.MSG_ID_KT_GET_MY_TEAM) {
			if (null != param) {
				updateModule();
			}
		}else if(msgID == CldModeHome.MSG_ID_SWITCH_SCENE_SUBSTATE){
			CldModeHome.NaviMode subState = (CldModeHome.NaviMode)param;
			if(subState.equals(CldModeHome.NaviMode.eNaviBrowse)){
				
			}
			updateModule();
		}
		else {
			super.onReciveMsg(msgID, param);
		}
	}

	@Override
	public void updateModule() {
		mIsOccurBySelf = true;
		super.updateModule();
		mIsOccurBySelf = false;
	}
	
	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		// Types 1 and 2 also rebuild the icons even when the update was not started by this class.
		if (mIsOccurBySelf || type == 1 
				|| type == 2) {
			prepareToShow();
			selectIconToShow();
		}
	}
	
	private void changeEmuSpeed() {
		// Steps the emulator level up one at a time until it reaches 2, then drops it back to 0 on
		// the next call: 0 becomes 1, 1 becomes 2, 2 becomes 0. Levels above 2 are left unchanged.
		if (mEmuApi.getCurLevel() < 2) {
			mEmuApi.increaseLevel();
			return ;
		}
		if (mEmuApi.getCurLevel() == 2) {
			//恢复导航速度
			while (mEmuApi.getCurLevel() != 0) {
				mEmuApi.decreaseLevel();
			}
			
			return ;
		}
	}
	// 准备显示的按键
	private void prepareToShow() {
		/**** 加油站气泡*/
		if(CldSearchNearGasStationUtils.getOilMassPromptBtnState()){
			// The prompt state is read again on each update, so the icon is removed as soon as
			// that state turns false; re-adding it has no effect in a set.
			mShowIcons.add(IconType.OilMassPrompt);
		}else{
			mShowIcons.remove(IconType.OilMassPrompt);
		}
	}
	 
	private void selectIconToShow() {
		// A HashSet gives no defined order, so with several icons the final layer order would
		// follow its iteration order.
		IconType[] iconToShow = mShowIcons.toArray(new IconType[mShowIcons.size()]);
		
		setIconToShow(iconToShow);
		
	}
	
	/**
	 * index starts at the constructor value but is overwritten with the assigned layer each time
	 * the icon is shown, and that value is shared wherever the constant is used.
	 */
	public enum IconType {
		OilMassPrompt(40460,"加油站", 1, 83);
		
		private int imgId;
		private String iconName;
		private int gravity; 
		
		private int index;
		
		public int getImgId() {
			return imgId;
		}
		
		public String getName() {
			return iconName;
		}
		
		public int getGravity() {
			return gravity;
		}
		
		public int getIndex() {
			return index;
		}
		
		/**
		 * The arguments are given in the order image, name, index, gravity, which differs from the
		 * field order.
		 */
		IconType (int imgId, String iconName, int index, int gravity) {
			this.imgId = imgId;
			this.iconName = iconName;
			this.gravity = gravity;
			this.index = index;
		}
		
	}
	
	
	public static class IconStatus {
		public static final String DEFAULT_TEXT = null;
		/**
		 * DEFAULT_IMG matches the -1 that setIconToShow treats as "keep the current drawable";
		 * LEFT_BOTTOM equals the gravity set in onSetModuleAttr.
		 */
		public static final int DEFAULT_IMG = -1;
		
		
		public static final int LEFT_TOP = 51;
		public static final int LEFT_BOTTOM = 83;
		
		public static final int BOTTOM_1 = 0x1;
		public static final int TOP_1 = 0x2;
		public static final int BOTTOM_2 = 0x3;
		public static final int BOTTOM_3 = 0x4;
		public static final int BOTTOM_4 = 0x5;
	}
	
	
	
	/**
	 * 功能描述: 设置要显示的按键，先将传入的顺序倒置，再依次分配到图层
	 * 参数描述: @param iconTypes
	 * 返回值: void
	 */
	public void setIconToShow(IconType... iconTypes) {
		// Swaps the array in place: [A, B, C] becomes [C, B, A], and a middle element stays put.
		for (int i = 0; i < iconTypes.length / 2; i++) {
			IconType temp = iconTypes[i];
			iconTypes[i] = iconTypes[iconTypes.length - 1 - i];
			iconTypes[iconTypes.length - 1 - i] = temp;
		}
		
		// This keeps the varargs array itself, so later writes to the icons affect the array the
		// caller passed.
		mCurIcons = iconTypes;
		
		if (DEBUG) {
			String str = "";
			for (int i = 0; mCurIcons != null && i < mCurIcons.length; i++) {
				IconType type = mCurIcons[i];
				str = str +  type.toString();
				if (i != mCurIcons.length-1) {
					str += ", ";
				} 
			}
			CldLog.i("[ShowIcon] - " + str);
		}
		
		boolean[] showLayer = new boolean[MAX_LAYER_NUM + 1];
		
		for (int i = 0; mCurIcons != null && i < mCurIcons.length; i++) {
			IconType type = mCurIcons[i];
			
			// 按顺序选择所在图层，其余默认为图层4
			int index = 4;
			// Positions 0, 1 and 2 go to layers 4, 3 and 1. Any further icon also falls back to
			// layer 4 and shares it with the first icon.
			if (i == 0) {
				index = i + 4;
			} else if (i == 1) {
				index = i + 2;
			} else if (i == 2) {
				index = i - 1;
			}
			
			int imgId = type.getImgId();
			
			String text = type.getName();
			
			// The chosen layer must already have been bound by onBindCtrl.
			HMILayer layer = layers[index];
			showLayer[index] = true;
			
			layer.setVisible(true);
			
			if (imgId != -1) {
				CldModeUtils.setWidgetDrawable(imgIcons[index], imgId);	
			}
			
			if (text != null) {
				btnIcons[index].setText(text);
			} else {
				// Without text the image is moved down to the button top plus a quarter of its
				// height, e.g. top 100 and height 80 give 120.
				btnIcons[index].setText("");
				HFBaseWidget img0 = imgIcons[index];
				HFWidgetBound bound0 = img0.getBound();
				bound0.setTop(btnIcons[index].getBound().getTop() + btnIcons[index].getBound().getHeight()/4);
				img0.setBound(bound0);
				imgIcons[index].update();
			}
			btnIcons[index].update();
		
			mCurIcons[i].index = index;
		}
			 
		// Every layer not marked during this call is hidden, including ones shown by an earlier
		// call.
		for (int i = 0; layers != null && i < layers.length; i++) {
			if (showLayer[i] == false) {
				if (layers[i] != null) {
					layers[i].setVisible(false);
				}
			}
		}

		boolean bLayoutGroup = false;
		// A different length or any different element in the same position requests a layout; an
		// identical list skips it.
		if (mBakIcons.length != mCurIcons.length) {
			bLayoutGroup = true;
		} else {
			for (int i = 0; i < mBakIcons.length; i++) {
				if (mCurIcons[i] != mBakIcons[i]) {	
					bLayoutGroup = true;
					break;
				}
			}
		}
		
		
		if (bLayoutGroup) {
			requestLayoutGroup();
			mBakIcons = mCurIcons;
		}
	}
	
}
