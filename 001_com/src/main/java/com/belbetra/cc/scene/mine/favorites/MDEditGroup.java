/*
 * Shows every favorite-address group, with the leading default groups as plain rows and the rest
 * offering rename and delete, plus a title-bar button that creates new groups. onUpdate rebuilds
 * mapOfGroup with one style per group, hands it to the list as the row-style mapping and enables
 * btnAddGroup only while the group count is below the maximum. The adapter takes its row count and
 * row style from mapOfGroup, so the list is empty until the first onUpdate. Adding and renaming
 * both configure the shared MDEditName module through static setters and then replace this module
 * with it. Deleting first asks for confirmation in a BaseCommonDialog.
 */
package com.belbetra.cc.scene.mine.favorites;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDEditName;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldInputMethodHelper;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑分组
 */
public class MDEditGroup extends BaseMDFavorites implements HFBaseWidget.HFOnWidgetClickInterface {

	HMIExpandableListWidget list = null;
	/**
	 * One entry per group, holding style_default_group or style_group; null until onUpdate first
	 * runs.
	 */
	int mapOfGroup[] = null;
	/**
	 * Number of leading groups drawn as default rows without rename or delete.
	 */
	private static final int DEFAULT_GROUP_NUM = 2;
	/**
	 * Group positions handed to the delete calls; a confirmed delete appends its row here before
	 * those calls.
	 */
	private List<Integer> selectedList = new ArrayList<Integer>();
	int style_default_group = 0;
	int style_group = 1;
	/**
	 * Captured from TitleLayer so onUpdate can enable or disable it.
	 */
	private HFButtonWidget btnAddGroup = null;

	/**
	 * Ordinals are the ids bound in onBindCtrl, and toEnum maps getId back by position, so the
	 * constant order must match.
	 */
	enum Widgets {
		btnReturn, btnAddGroup;
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public MDEditGroup(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return "EditGroup.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			list = layer.getHmiList("lstListBox");
			list.setAdapter(new HMIGroupAdapter());
		} else if (layer.getName().equals("TitleLayer")) {
			// Click ids are bound only on TitleLayer.
			for (Widgets widgetIdx : Widgets.values()) {
				layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
						this);
				if (widgetIdx == Widgets.btnAddGroup) {
					btnAddGroup = layer.getButton(widgetIdx .name());
				}
			}
			HFLabelWidget lblTitle = layer.getLabel("lblTitle");
			lblTitle.setText("编辑分组");
		} else if (layer.getName().equals("FlipLayer")) {
			// Depends on the list from ModeLayer having been bound earlier.
			list.setListOptWidget(new HMIListOptWidget(layer));
		}
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		// Rebuilt before notifyDataChanged so the adapter's row count and styles match the current
		// groups.
		getMapOfGroup();
		list.setGroupIndexsMapping(mapOfGroup);
		list.notifyDataChanged();
		HPAddressBookAPI addressBookApi = CldNvBaseEnv.getHpSysEnv().getAddrBookAPI(); 
		if (btnAddGroup != null) {
			// Once the count reaches the maximum the button is disabled, which is the same check
			// onClick makes before opening the editor.
			if (addressBookApi.getGroupCount() >= addressBookApi.getGroupMaxNum()) {
				btnAddGroup.setEnabled(false);
			} else {
				btnAddGroup.setEnabled(true);
			}
		}
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		if (activeType == 1) {
			((ExpandableListView) list.getObject()).setSelectionFromTop(0, 0);
		}
	}

	/**
	 * Example: with 5 groups the map becomes [0,0,1,1,1], because every slot starts as style_group
	 * and the first DEFAULT_GROUP_NUM slots are then set to style_default_group. This requires at
	 * least DEFAULT_GROUP_NUM groups.
	 */
	private void getMapOfGroup() {
		mapOfGroup = new int[CldAddrFavorites.getAddressGroups()];
		Arrays.fill(mapOfGroup, style_group);
		// 默认分组
		for (int i = 0; i < DEFAULT_GROUP_NUM; i++) {
			mapOfGroup[i] = style_default_group;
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
		case btnAddGroup:
			HPAddressBookAPI addressBookApi = CldNvBaseEnv.getHpSysEnv().getAddrBookAPI();
			// The editor opens only below the limit, and onSubmit checks the limit again when a
			// name is entered.
			if (addressBookApi.getGroupCount() < addressBookApi.getGroupMaxNum()) {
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
								} else {// 分组已达到最大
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
		default:
			break;
		}
	}

	private class HMIGroupAdapter extends HMIExpandableListAdapter {
		@Override
		public int getGroupCount() {
			// Returns 0 before the first onUpdate, so no rows are drawn until then.
			return mapOfGroup != null ? mapOfGroup.length : 0;
		}

		@Override
		public View getGroupData(final int groupPos, final View itemView) {
			final HMILayer layer = (HMILayer) itemView;
			if (mapOfGroup != null) {
				if (mapOfGroup.length >= groupPos) {
					// Default rows fill only lblCollectionName; style_group rows use
					// lblCollectionName1 and get the rename and delete buttons.
					if (mapOfGroup[groupPos] == style_default_group) {
						HFLabelWidget lblCollectionName = layer.getLabel("lblCollectionName");
						lblCollectionName.setText(CldAddrFavorites.getGroupName(groupPos));
					} else if (mapOfGroup[groupPos] == style_group) {
						HFLabelWidget lblCollectionName = layer.getLabel("lblCollectionName1");
						HFButtonWidget btnRename = layer.getButton("btnRename");
						HFButtonWidget btnDelete = layer.getButton("btnDelete");
						lblCollectionName.setText(CldAddrFavorites.getGroupName(groupPos));
						// The listeners are attached again each time the row is drawn, and each
						// one captures that row's groupPos.
						btnRename.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
							@Override
							public void onClick(HFBaseWidget hfWidget) {
								final int curGroupPos = groupPos;
								// Read when rename is pressed and used as the editor's starting
								// text, with the cursor placed at its end.
								final String oldGroupName = CldAddrFavorites.getGroupName(groupPos);
								MDEditName.setMaxInputLen(19);
								MDEditName.setEditNameListener(new MDEditName.IMDEditNameListener() {
									@Override
									public void onSubmit(HFEditWidget edtEditName) {
										String newAddressNameStr = edtEditName.getText().toString();
										if (!newAddressNameStr.equals("")) {
											// Submitting the current name unchanged does nothing
											// and shows no toast.
											if (true != CldAddrFavorites.getGroupName(curGroupPos).equals(newAddressNameStr)) {
												boolean isExsit = CldAddrFavorites.isExsitGroup(newAddressNameStr);
												if (isExsit) {//分组重名
													CldToast.showToast(MDEditGroup.this.getContext(), MDEditGroup.this.getContext().getString(R.string.already_group), Gravity.CENTER);
												} else {
													CldAddrFavorites.renameGroup(curGroupPos, newAddressNameStr);
													CldToast.showToast(MDEditGroup.this.getContext(), "修改成功", Gravity.CENTER);
													MDEditGroup.this.updateModule();
												}
											}
										} else {
											CldToast.showToast(MDEditGroup.this.getContext(), MDEditGroup.this.getContext().getString(R.string.group_name_empty), Gravity.CENTER);
										}
									}
									@Override
									public void onSetTitie(HFLabelWidget lblTitle) {
										if (lblTitle != null) {
											lblTitle.setText("重命名");
										}
									}
									@Override
									public void onSetEditDefaultStr(HFEditWidget edtEditName) {
										if (edtEditName != null) {
											EditText et = (EditText) edtEditName.getObject();
											String etStr = oldGroupName;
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
								// The static length and listener are set first, and then this
								// module is replaced by MDEditName.
								mModuleMgr.replaceModule(MDEditGroup.this, MDEditName.class);
							}
						});
						btnDelete.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
							@Override
							public void onClick(HFBaseWidget hfWidget) {
								final String title = MDEditGroup.this.getContext().getString(R.string.sure_deletegroup);
								final String content = MDEditGroup.this.getContext().getString(R.string.delete_tips);
								final String sure = MDEditGroup.this.getContext().getString(R.string.sure);
								final String cancel = MDEditGroup.this.getContext().getString(R.string.cancel);
								new BaseCommonDialog(MDEditGroup.this.mFragment, "UsuallyPrompt", "DelGroup",
										new String[] { "btnGroup", "btnGroup1" }) {
									@Override
									public void onInitDlg(HMILayer layer) {
										layer.getLabel("lblGroup").setText(title);
										layer.getLabel("Label1").setText(content);
										layer.getButton("btnGroup").setText(sure);
										layer.getButton("btnGroup1").setText(cancel);
									}
									@Override
									public void onClickDlg(HFBaseWidget clickedWidget) {
										// Id 0 runs the delete, and any other id only closes the
										// dialog; both paths first hide the soft keyboard if it is
										// showing.
										if (clickedWidget.getId() == 0) {
											if (CldInputMethodHelper.isSoftInputShow(mFragment .getActivity())) {
												CldInputMethodHelper.hideSoftInput(mFragment .getActivity());
											}
											
											// The row's position is appended to selectedList,
											// which is then passed to dataRank and to
											// deleteGroupSelectedList in that order.
											MDEditGroup.this.selectedList.add(groupPos);
											CldAddrFavorites.dataRank(MDEditGroup.this.selectedList);
											CldAddrFavorites.deleteGroupSelectedList(MDEditGroup.this.selectedList);
											CldToast.showToast(getContext(),
													getContext().getString(R.string.delete_suecess),
													Gravity.CENTER);
											
											// Redraws before the dialog closes so that mapOfGroup
											// and the add button reflect the new group count.
											MDEditGroup.this.updateModule();
											dismiss();
										} else {
											if (CldInputMethodHelper.isSoftInputShow(mFragment .getActivity())) {
												CldInputMethodHelper.hideSoftInput(mFragment .getActivity());
											}
											dismiss();
										}
									}
								}.show();
							}
						});
					}
				}
			}
			return layer;
		}
	}
}
