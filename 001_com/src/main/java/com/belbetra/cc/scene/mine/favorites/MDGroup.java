/*
 * Shows the addresses of one favorites group as rows in an expandable list, with the group name
 * and address count in the title. onActive with type 1 takes the group name and index from the
 * SomeArgs params. onUpdate then reloads the shared data field through CldAddrFavorites and
 * refreshes both the title and the list. The adapter and the click handlers all read rows from
 * that same data field. Each row's navigation button starts route planning, and the route-plan
 * messages show a cancellable progress toast, show a failure toast, or open the route mode.
 */
package com.belbetra.cc.scene.mine.favorites;

import android.view.View;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.GroupIndexData;
import com.belbetra.nv.favorites.HPAddressBookItemBean;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.packages.HPDefine;

public class MDGroup extends BaseMDFavorites implements
        HFBaseWidget.HFOnWidgetClickInterface,
		HFExpandableListWidget.HFOnListGroupClickInterface {
    HMIExpandableListWidget list = null;
    GroupIndexData data = null;
    String groupName = "";
    /**
     * Stays -2 until onActive with type 1 copies the index from the params. It is then passed to
     * getGroupData and to long clicks.
     */
    int groupIndex = -2;
    GroupItemLongClickListener groupItemLongClickListener = new GroupItemLongClickListener();
    private HFLabelWidget lblTitle;
    /**
     * Constant names must match widget names in the title layer. onBindCtrl binds each widget with
     * its ordinal as the id, so toEnum maps a clicked id back to its constant.
     */
    enum Widgets{
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack;
        /**
         * Works only for ids 0 to 2; any other id throws ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    public MDGroup(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public String getLayFileName() {
		return "Group.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Dispatches on layer name. FlipLayer dereferences list, so ModeLayer must be bound before
        // it.
        if (layer.getName().equals("ModeLayer")) {
            list = layer.getHmiList("lstListBox");
            list.setAdapter(new HMIGroupAdapter());
            list.setOnGroupClickListener(this);
            if (groupItemLongClickListener == null)
                groupItemLongClickListener = new GroupItemLongClickListener();
            list.setOnItemLongClick(groupItemLongClickListener);
        } else if (layer.getName().equals("TitleLayer")) {
            lblTitle = layer.getLabel("lblTitle");
            for (Widgets widgetIdx : Widgets.values()) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
            }
            if (!CldConfig.getIns().isShow1KeyBack()) {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        } else if (layer.getName().equals("FlipLayer")) {
            list.setListOptWidget(new HMIListOptWidget(layer));
        }
    }
    
	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		// Replaces the whole snapshot. The adapter, OnClick and the long-click listener all index
		// into this object.
		data = CldAddrFavorites.getGroupData(groupIndex, 1, groupName);
		// For example, a group named "Home" holding three addresses shows "Home(3)".
		lblTitle.setText(groupName + "("+data.getAddressList().size()+")");
		list.notifyDataChanged();
	}
	
    @Override
    public void onActive(int type) {
        super.onActive(type);
        if (type == 1) {
            groupName = (String) ((SomeArgs) getParams()).arg1;
            groupIndex = ((SomeArgs)getParams()).argi1;
            // Sets the name alone for now; the count is added on the next onUpdate, once the data
            // has been reloaded.
            lblTitle.setText(groupName);
            ((ExpandableListView) list.getObject()).setSelectionFromTop(0, 0);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int widgetId = widget.getId();
        // The id is the ordinal assigned in onBindCtrl.
        Widgets widgetIdx = Widgets.toEnum(widgetId);
		switch (widgetIdx) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
        case btnOnekeyBack:
        case imgOnekeyBack:
                exitModule();
			break;
		}
	}

    private class HMIGroupAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Returns zero rows until the first onUpdate has loaded data.
            return data != null ? data
                    .getAddressList().size() : 0;
        }

        @Override
        public View getGroupData(final int groupPosition, View groupView) {
            HMILayer layerList = (HMILayer) groupView;
            HFButtonWidget btnNavigation = layerList.getButton("btnNavigation");
            HFLabelWidget lblPOI = layerList.getLabel("lblPOI");
            HFLabelWidget lblAreaRoad = layerList.getLabel("lblAreaRoad");
            HFLabelWidget lblDistance = layerList.getLabel("lblDistance");
            final HPAddressBookItemBean item = data
                    .getAddressList().get(groupPosition);
            lblPOI.setText(item.getAddressName());
            lblAreaRoad.setText(item.getAddr());
            // Distance from the current map centre to the address, cast to int and formatted as
            // text for the row.
            int disToCenter = (int) CldSearchUtils.distanceToMapCenter(
                    (int) (item.getAddressPointX()),
                    (int) (item.getAddressPointY()));
            String distance = CldDataFormat.formatDis(disToCenter,
                    CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina);
            lblDistance.setText(distance);
            // A new listener is attached on every fill, so a reused row view always routes to the
            // address it currently shows.
            btnNavigation.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                public void onClick(HFBaseWidget w) {
                    HMIRPPosition mDestination = new HMIRPPosition();
                    HPDefine.HPWPoint mapPoint = new HPDefine.HPWPoint();
                    mapPoint.setX(item.getAddressPointX());
                    mapPoint.setY(item.getAddressPointY());
                    mDestination.setPoint(mapPoint);
                    mDestination.setName(item.getAddressName());
                    mDestination.setAddress(item.getAddr());
                    CldDriveRouteUtil.calRoute(mDestination);
                }
            });
            return layerList;
        }
    }
    
	@Override
	public void onReciveMsg(int msgId, Object data) {
		// 2011: route planned, 2012: planning failed, 2010: planning started
		if (msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
			SyncToast.dismiss();
			HFModesManager.createMode(CldModeRoute.class);
		} else if (msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
			SyncToast.dismiss();
			CldDriveRouteUtil.toastPlanFailure(mContext, data);
		} else if (msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
			SyncToast
			        .show(getContext(),
	                        CldNaviUtil.getString(R.string.mode_on_routing_plan),
	                        new SyncToast.OnCancelListener() {
				        @Override
				        public void onCancel() {
					        CldRoute.cancelRoutePlan();
				        }
			});
		}
	}

	/**
	 * Here groupIndex is the tapped row position and shadows the field holding the favorites group
	 * index.
	 */
	@Override
	public void OnClick(HFBaseWidget w, HFLayerWidget layerWidget, int groupIndex) {
        HPAddressBookItemBean item = data.getAddressList()
                .get(groupIndex);
		if (item != null) {
            clickAddrItem(item);
        }
	}
    
    class GroupItemLongClickListener implements HFExpandableListWidget.HFOnItemLongClickListener{
        @Override
        public void onItemLongClick(View view, boolean isWithText, int groupPosition, int positon) {
            HPAddressBookItemBean item = data.getAddressList()
                    .get(groupPosition);
            // Sends the favorites group index from the field together with the row position, as a
            // pair.
            longClickAddrItem(item, new int[]{ groupIndex, groupPosition});
        }
    }
}
