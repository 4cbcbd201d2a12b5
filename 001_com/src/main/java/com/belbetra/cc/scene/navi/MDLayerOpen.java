/*
 * Manages a bottom-corner panel that switches map layers on and off: traffic-flow and friend
 * buttons, plus checkbox rows for road-event, favourite-icon and site display. Each switch flips
 * its setting, redraws its control from the stored value, and then either redraws the map or
 * refreshes the modules that depend on that layer. Widget ids are the ordinals of the Widgets
 * enum, and clicks are mapped back through them. The close controls keep their first-bound
 * position so that they can be moved up while a road-name bar is showing and moved back again
 * later.
 */
package com.belbetra.cc.scene.navi;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;

public class MDLayerOpen extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    HFButtonWidget btnClose;
    HFImageWidget imgMask;
    HFImageListWidget imgClose;
	HFButtonWidget btnTMC;
	HFButtonWidget btnKFriend;
	HFExpandableListWidget lstListBox = null;
	/**
	 * The id comes from the shared automatic message-id source, so it cannot clash with other
	 * modules' ids; receiving it calls updateModule.
	 */
	public static final int MSG_ID_UPDATE_MODULE = CldMsgId.getAutoMsgID();
	private static final int IMG_TMC_SWITCH_ON = 42100;
	private static final int IMG_TMC_SWITCH_OFF = 42110;
	private static final int IMG_KFRIEND_SWITCH_ON = 42120;
	private static final int IMG_KFRIEND_SWITCH_OFF = 42130;
	/**
	 * Copies of the close button's and close image's bounds taken when they are bound;
	 * setOffset4RoadName measures from these and restores them, so they must not be changed
	 * afterwards.
	 */
	HFWidgetBound oriCloseWidgetBound = new HFWidgetBound();
	HFWidgetBound oriCloseImgBound = new HFWidgetBound();

	public MDLayerOpen(HMIModuleFragment fragment) {
		super(fragment);
	}

    @Override
    public String getLayFileName() {
        return "LayerOpen";
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(85);
        attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
        attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSetChildLayerAttr(String layName, HMILayerAttr layerAttr) {
        // The mode layer wraps its content, and the panel layer keeps the same scale and gravity
        // as the module; the base handling runs after both.
        if (layName.equals(Layer.ModeLayer.toString())) {
            layerAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
            layerAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
        } else if (layName.equals(Layer.LayerOpenLayer.name())) {
            layerAttr.setForceSameScale(true);
            layerAttr.setLayoutGravity(85);
        }
        super.onSetChildLayerAttr(layName, layerAttr);
    }

    @Override
	public void onLoadChildLayer() {
        loadAllChildLayer();
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals(Layer.ModeLayer.toString())) {
            layer.bindWidgetListener(Widgets.imgMask.toString(), Widgets.imgMask.ordinal(), this);
        } else if (layer.getName().equals(Layer.LayerOpenLayer.toString())) {
            // The loop binds every constant strictly between btnStart and btnEnd, that is ordinals
            // 1 to 6, from btnClose to cbSwitch2. A constant added in that range is bound here
            // automatically, while reordering the enum changes every id.
            for (int iCtrlID = Widgets.btnStart.ordinal() + 1; iCtrlID < Widgets.btnEnd.ordinal(); iCtrlID++) {
                Widgets widget = Widgets.toEnum(iCtrlID);
                layer.bindWidgetListener(widget.toString(), widget.ordinal(), this);
            }
            btnTMC = layer.getButton(Widgets.btnTMC.toString());
            btnKFriend = layer.getButton(Widgets.btnKFriend.toString());

            lstListBox = layer.getList(Widgets.lstListBox.name());
            lstListBox.setAdapter(new ListAdapater());

            btnClose = layer.getButton(Widgets.btnClose.toString());
            // The bounds are copied into the saved objects rather than kept as references, so
            // later setBound calls on the widgets leave the originals intact.
            oriCloseWidgetBound.setBound(btnClose.getBound());
            
            imgClose = layer.getImageList("imgClose");
            oriCloseImgBound.setBound(imgClose.getBound());
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int lCtrlID = clickedWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        // The clicked widget's id must be a valid Widgets ordinal, since toEnum indexes values()
        // directly.
        switch (widget) {
        // The mask and the close button both just hide the panel.
        case imgMask:
        case btnClose:
            mModuleMgr.setModuleVisible(MDLayerOpen.class, false);
            break;
        case btnTMC:
            CldKclanUtil.setTmcSwitch();
            updateTmcBtnStatus();
            CldMapController.getInstatnce().updateMap(true);
            break;
        // Turning the friend layer on or off closes the friend module. The overlap and navigating
        // modules, when loaded, then recompute whether their friend and event layers are visible.
        case btnKFriend: {
            CldKclanUtil.setKFellowSwitch();
            updateKFriendBtnStatus();
            mModuleMgr.setModuleVisible(MDKFriend.class, false);
            MDKFriendOverlap module = mModuleMgr
                    .getModule(MDKFriendOverlap.class);
            if (module != null) {
                module.updateVisiable();
            }
            MDNavigating mdNavigating = mModuleMgr
                    .getModule(MDNavigating.class);
            if (mdNavigating != null) {
                mdNavigating.updateRcKuLayerVisiable();
            }
            break;
        }
        // Same follow-up as the friend switch, but the event module is the one closed.
        case cbSwitch: {
            CldKclanUtil.setRcEventSwitch();
            updateTMCEventBtnStatus((HFCheckBoxWidget) clickedWidget);
            mModuleMgr.setModuleVisible(MDEvent.class, false);
            MDKFriendOverlap module = mModuleMgr
                    .getModule(MDKFriendOverlap.class);
            if (module != null) {
                module.updateVisiable();
            }
            MDNavigating mdNavigating = mModuleMgr
                    .getModule(MDNavigating.class);
            if (mdNavigating != null) {
                mdNavigating.updateRcKuLayerVisiable();
            }
            break;
        }
        case cbSwitch1:
            // Favourite icons are flipped here by negating the current value, while sites use
            // their own toggle call; both need a forced map redraw to take effect.
            CldMapSetting.setShowCollectionIcon(!CldMapSetting.isShowCollectionIcon());
            updateCollectionBtnStatus((HFCheckBoxWidget) clickedWidget);
            CldMapController.getInstatnce().updateMap(true);
            break;
        case cbSwitch2:
            CldMapSetting.setSitesSwitch();
            updateSiteBtnStatus((HFCheckBoxWidget) clickedWidget);
            CldMapController.getInstatnce().updateMap(true);
            break;
        default:
            break;
        }
    }

	@Override
	public boolean onKeyBack() {
		mModuleMgr.setModuleVisible(MDLayerOpen.class, false);
		return true;
	}

	/**
	 * The button images are picked from the stored switch state, not from the click, so calling
	 * these methods again after any outside change puts the buttons back in step.
	 */
	void updateTmcBtnStatus() {
		boolean isOpen = CldKclanSetting.isTmcOpen();
		if (isOpen) {
			CldModeUtils.setWidgetDrawable(btnTMC, IMG_TMC_SWITCH_ON);
		} else {
			CldModeUtils.setWidgetDrawable(btnTMC, IMG_TMC_SWITCH_OFF);
		}
	}
	void updateKFriendBtnStatus() {
		boolean isOpen = CldKclanSetting.isKFellowOpen();
		if (isOpen) {
			CldModeUtils.setWidgetDrawable(btnKFriend, IMG_KFRIEND_SWITCH_ON);
		} else {
			CldModeUtils.setWidgetDrawable(btnKFriend, IMG_KFRIEND_SWITCH_OFF);
		}
	}

	/**
	 * Each row is identified by its layer name, and its checkbox is synced and bound at that
	 * moment. getGroupCount asks for two rows.
	 */
	class ListAdapater extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return 2;
		}

        @Override
        public View getGroupData(int iGroupIndex, View srcLayer) {
            HMILayer layer = (HMILayer) srcLayer;
            if (layer.getName().equals(Layer.TMCEventLayer.toString())) { //实时路况事件
                HFCheckBoxWidget cbSwitch = layer.getCheckBox(Widgets.cbSwitch.toString());
                updateTMCEventBtnStatus(cbSwitch);
                layer.bindWidgetListener(Widgets.cbSwitch.toString(), Widgets.cbSwitch.ordinal(),
                        MDLayerOpen.this);
            } else if (layer.getName().equals(Layer.CollectionLayer.toString())) { //显示收藏点
                HFCheckBoxWidget cbSwitch1 = layer.getCheckBox(Widgets.cbSwitch1.toString());
                updateCollectionBtnStatus(cbSwitch1);
                layer.bindWidgetListener(Widgets.cbSwitch1.toString(), Widgets.cbSwitch1.ordinal(),
                        MDLayerOpen.this);
            } else if (layer.getName().equals(Layer.SitesLayer.toString())) { //显示站点
                HFCheckBoxWidget cbSwitch2 = layer.getCheckBox(Widgets.cbSwitch2.toString());
                updateSiteBtnStatus(cbSwitch2);
                layer.bindWidgetListener(Widgets.cbSwitch2.toString(), Widgets.cbSwitch2.ordinal(),
                        MDLayerOpen.this);
            }
            // The row background is cleared each time a row is filled.
            srcLayer.setBackgroundDrawable(null);
            return srcLayer;
        }
	}
	
    void updateTMCEventBtnStatus(HFCheckBoxWidget btnSwitch) {
        boolean isOpen = CldKclanSetting.isRcEventOpen();
        btnSwitch.setChecked(isOpen);
    }

    void updateCollectionBtnStatus(HFCheckBoxWidget btnSwitch) {
        boolean isOpen = CldMapSetting.isShowCollectionIcon();
        btnSwitch.setChecked(isOpen);
    }

    void updateSiteBtnStatus(HFCheckBoxWidget btnSwitch) {
        boolean isShow = CldMapSetting.isShowSites();
        btnSwitch.setChecked(isShow);
    }
	
	@Override
	public void onUpdate(int p_what) {
        // Update codes 1 and 4 re-sync both buttons and decide the close-button offset. The offset
        // is used only when the road-name module exists, is visible and a route is planned;
        // otherwise the original position comes back.
        if (p_what == 1
                || p_what == 4) {
            updateTmcBtnStatus();
            updateKFriendBtnStatus();
            HMIModule module = mModuleMgr.getModule(MDRoadName.class);
            if ((module != null) && module.getVisible()
                    && CldRoute.isPlannedRoute()) {
                setOffset4RoadName(true);
            } else {
                setOffset4RoadName(false);
            }
        }
	}
	 /**
	  * Ordinals double as widget ids: for example cbSwitch has ordinal 4, and toEnum(4) returns
	  * it. btnStart and btnEnd only mark the range bound in onBindCtrl.
	  */
	 enum Widgets {
	        btnStart,
	        btnClose,
	        
	        btnTMC,
	        btnKFriend,
	        cbSwitch,
	        cbSwitch1,
	        cbSwitch2,
	        btnEnd,
	        imgMask, lstListBox;
	        
	        public static Widgets toEnum(int val) {
	            return values()[val];
	        }
	    }

	    /**
	     * ui中的图层枚举
	     */

	    enum Layer {
	        /**
	         * Constants are compared by name against the layer names found in the layout, so each
	         * must match a layer name exactly.
	         */
	        ModeLayer,
	        LayerOpenLayer,
	        TMCEventLayer,
	        CollectionLayer,
	        SitesLayer
	    }
	    
	    /**
	     * The close button and close image move up by the current road-name height from their
	     * saved tops; for a saved top of 600 and a height of 40 the new top is 560. Passing false
	     * sets both back to their saved bounds.
	     */
	    public void setOffset4RoadName(boolean isSetOffset) {
            if (isSetOffset) {
                HFWidgetBound bo = new HFWidgetBound(oriCloseWidgetBound.getLeft(),
                        oriCloseWidgetBound.getTop() - MDRoadName.mCurRoadHigeht,
                        oriCloseWidgetBound.getWidth(), oriCloseWidgetBound.getHeight());
                btnClose.setBound(bo);
                HFWidgetBound bo1 = new HFWidgetBound(oriCloseImgBound.getLeft(),
                        oriCloseImgBound.getTop() - MDRoadName.mCurRoadHigeht, oriCloseImgBound.getWidth(),
                        oriCloseImgBound.getHeight());
                imgClose.setBound(bo1);
            } else {
                btnClose.setBound(oriCloseWidgetBound);
                imgClose.setBound(oriCloseImgBound);
            }
        }
	    
		@Override
		public void onReciveMsg(int type, Object params) {
			// The base class handles the message first, and the update-module message is then
			// acted on here.
			super.onReciveMsg(type, params);
			if(MSG_ID_UPDATE_MODULE == type){
				updateModule();
			}
		}

}
