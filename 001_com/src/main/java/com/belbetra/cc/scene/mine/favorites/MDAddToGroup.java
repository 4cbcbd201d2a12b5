/*
 * Lets the user choose which favorite-address groups one saved place belongs to, and create new
 * groups. onActive reads the place and a group index from SomeArgs params, builds a target
 * address-book item from them and preloads selectedList with the groups that already hold that
 * place's name. Row clicks and checkbox clicks both go through selectGroup and then updateModule,
 * and the adapter reads selectedList to tick each row. btnSave passes groupIndex, selectedList and
 * the target item to CldAddrFavorites.saveGroupSelect and returns. btnAddGroup opens the shared
 * MDEditName module with a listener that creates a group.
 */
package com.belbetra.cc.scene.mine.favorites;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDEditName;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.HPAddressBookItemBean;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加到收藏夹界面
 */
public class MDAddToGroup extends BaseMDFavorites implements
		HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {

	HMIExpandableListWidget list = null;
	HPAddressBookItemBean addrItem = null;
	/**
	 * Rebuilt on every onActive, so it is null only before the first activation; btnSave does
	 * nothing while it is null.
	 */
	private HPAddressBookAPI.HPAddressBookItem targetAddressBook = null;
	/**
	 * Zero-based positions of the ticked groups, stored as Short, so each lookup must box a short;
	 * an Integer key would never match. selectGroup caps it at 5 entries.
	 */
	private List<Short> selectedList = new ArrayList<Short>();
	/**
	 * Passed unchanged to saveGroupSelect, and overwritten from argi1 on each activation whose
	 * params are SomeArgs.
	 */
	private int groupIndex = -2;

	public MDAddToGroup(HMIModuleFragment fragment) {
		super(fragment);
	}

	/**
	 * Each constant's ordinal is bound as its widget id, so toEnum maps getId back by position;
	 * reordering the constants changes which case a button reaches.
	 */
	enum Widgets {
		btnReturn, btnAddGroup, btnSave;
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	@Override
	public String getLayFileName() {
		return "AddRoGroup.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		for (Widgets widgetIdx : Widgets.values()) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
					this);
		}
		if (layer.getName().equals("ModeLayer")) {
			list = layer.getHmiList("lstListBox");
			list.setAdapter(new HMIGroupAdapter());
			list.setOnGroupClickListener(this);
		} else if (layer.getName().equals("FlipLayer")) {
			list.setListOptWidget(new HMIListOptWidget(layer));
		}
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		list.notifyDataChanged();
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		targetAddressBook = new HPAddressBookAPI.HPAddressBookItem();
		// If the params are not SomeArgs, the target item stays empty and selectedList keeps its
		// previous contents.
		if (getParams() instanceof SomeArgs) {
			addrItem = (HPAddressBookItemBean) ((SomeArgs) getParams()).arg1;
			groupIndex = ((SomeArgs) getParams()).argi1;
			targetAddressBook.setName(addrItem.getAddressName());
			targetAddressBook.setAddress(addrItem.getAddr());
			HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
			wPoint.setX(addrItem.getAddressPointX());
			wPoint.setY(addrItem.getAddressPointY());
			targetAddressBook.setPoint(wPoint);
			// Cleared before refilling so ticks from an earlier place do not carry over; the
			// existing groups are found by the place's name, not by its point.
			selectedList.clear();
			selectedList.addAll(CldAddrFavorites
					.getGroupLstsByPoi(targetAddressBook.getName()));
		}
		if (activeType == 1) {
			((ExpandableListView) list.getObject()).setSelectionFromTop(0, 0);
		}
	}

	@Override
	public void onClick(HFBaseWidget hfWidget) {
		int id = hfWidget.getId();
		Widgets widget = Widgets.toEnum(id);
		switch (widget) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnAddGroup: {
			HPAddressBookAPI addressBookApi = CldNvBaseEnv.getHpSysEnv().getAddrBookAPI();
			// The name editor opens only while below the group limit; onSubmit checks the limit
			// again once a name is entered.
			if (addressBookApi.getGroupCount() < addressBookApi.getGroupMaxNum()){
				MDEditName.setMaxInputLen(19);
				MDEditName.setEditNameListener(new MDEditName.IMDEditNameListener() {
					@Override
					public void onSubmit(HFEditWidget edtEditName) {
						String newAddressNameStr = edtEditName.getText().toString();
						// An empty name is rejected first, then a duplicate name, then a full
						// group list, each with its own toast; only a successful createGroup
						// refreshes the list.
						if (!newAddressNameStr.equals("")) {
							boolean isExsit = CldAddrFavorites.isExsitGroup(newAddressNameStr);
							if (isExsit) {//分组重名
								CldToast.showToast(getContext(), getContext().getString(R.string.already_group), Gravity.CENTER);
							} else {
								HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
								HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
								if (addressBookApi.getGroupCount() < addressBookApi.getGroupMaxNum()) {
									if (CldAddrFavorites.createGroup(newAddressNameStr)) {
										CldToast.showToast(getContext(), 
												getContext().getString(R.string.add_sucess), Gravity.CENTER);
										updateModule();
									} else {
										CldToast.showToast(getContext(),
												getContext().getString(R.string.add_fail), Gravity.CENTER);
									}
								} else {//分组已达到最大
									CldToast.showToast(getContext(), 
											getContext().getString(R.string.group_max), Gravity.CENTER);
								}
							}
						} else {
							CldToast.showToast(getContext(),
									getContext().getString(R.string.group_name_empty), Gravity.CENTER);
						}
					}
					@Override
					public void onSetTitie(HFLabelWidget lblTitle) {
						if (lblTitle != null) {
							lblTitle.setText("设置分组名称");
						}
					}
					@Override
					public void onSetEditDefaultStr(HFEditWidget edtEditName) {
						if (edtEditName != null) {
							EditText et = (EditText) edtEditName.getObject();
							String etStr = "";
							if (TextUtils.isEmpty(etStr)) {
								et.setHint("请输入分组名称");
							} else {
								et.setText(etStr);
								et.setSelection(et.getText().length());
							}
						}
					}
					@Override
					public void onSetHint(HFEditWidget edtEditName) {
						if (edtEditName != null) {
							EditText editText = (EditText) edtEditName.getObject();
							editText.setHint("请输入分组名称");
						}
					}
				});
				mModuleMgr.replaceModule(this, MDEditName.class);
			}
			break;
		}
		case btnSave:
			if (targetAddressBook != null) {
				HPAddressBookAPI addressBookApi = CldNvBaseEnv.getHpSysEnv().getAddrBookAPI();
				// The stored item is read before and after saving so the two copies can be
				// compared.
				int positon = CldAddrFavorites.getAddressPosition(targetAddressBook.getName());
				HPAddressBookAPI.HPAddressBookItem oldAddressBook = new HPAddressBookAPI.HPAddressBookItem();
				addressBookApi.getItem(positon, oldAddressBook);
				saveGroupInfo();
				HPAddressBookAPI.HPAddressBookItem newAddressBook = new HPAddressBookAPI.HPAddressBookItem();
				addressBookApi.getItem(positon, newAddressBook);
				// The toast appears only when getGroupNum differs between the two reads; the
				// module returns in either case.
				if (newAddressBook.getGroupNum() != oldAddressBook.getGroupNum()) {
					CldToast.showToast(getContext(), "保存成功", 17);
				}
				mModuleMgr.returnModule();
			}
			break;
		default:
			break;
		}
	}

	private class HMIGroupAdapter extends HMIExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return CldAddrFavorites.getAddressGroups();
		}

		@Override
		public View getGroupData(final int groupPos, final View itemView) {
			final HMILayer layer = (HMILayer) itemView;
			HFLabelWidget lblCollectionName = layer.getLabel("lblCollectionName");
			HFCheckBoxWidget cbCheck = layer.getCheckBox("cbCheck");

			cbCheck.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
				@Override
				public void onClick(HFBaseWidget clickedWidget) {
					// The checkbox uses the same selectGroup as a row click, so both toggle the
					// same state, and updateModule then redraws the ticks.
					selectGroup(groupPos);
					updateModule();
				}
			});
			lblCollectionName.setText(CldAddrFavorites.getGroupName(groupPos));
			// Cast to short because selectedList holds Short values.
			cbCheck.setChecked(selectedList.contains((short) groupPos));
			return layer;
		}
	}

	@Override
	public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget,
			int index) {
		selectGroup(index);
		updateModule();
	}

	/**
	 * Toggles one group position. Example: with {0,3}, index 3 removes it and leaves {0}, while
	 * index 1 gives {0,3,1}. With five entries already, a new index only shows the limit toast.
	 */
	private void selectGroup(int index) {
		if (selectedList.contains((short) index)) {
			// Short.valueOf makes this remove the matching element; remove(int) would remove by
			// list position instead.
			selectedList.remove(Short.valueOf((short) index));
		} else {
			if (selectedList.size() < 5) {
				selectedList.add((short) index);
			} else {
				CldToast.showToast(getContext(), "最多只能添加到5个分组");
			}
		}
	}

	/**
	 * 保存修改的分组信息
	 */
	private void saveGroupInfo() {
		CldAddrFavorites.saveGroupSelect(groupIndex, selectedList, targetAddressBook);
	}
}
