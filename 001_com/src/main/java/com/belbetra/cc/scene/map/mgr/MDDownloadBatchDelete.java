/*
 * Shows the offline map download list in a batch-delete mode, where the user ticks running tasks,
 * whole finished provinces or single cities and removes them in one go. updateTaskOrCityList pulls
 * the task and province lists from CldMapDownLoadService. getMapOfDownloadList flattens them into
 * mappingOfDown, one row style per list group, and the nested adapter maps each group position
 * back to a list entry through switchTaskIndex. Tick state lives in checkDeleteStutes and changes
 * only through setCheckStutes, which posts MSG_ID_UPDATE to refresh the delete button. Deletion
 * runs on a worker thread and reports back with MSG_ID_DELETE_END; while it runs, isDelete makes
 * the broadcast receiver skip refreshes.
 */
package com.belbetra.cc.scene.map.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapDLTaskInfo;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapListInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDDownloadBatchDelete extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

	/**
	 * Message ids are taken per instance; onReciveMsg uses the first to re-check the delete button
	 * after a tick change and the second to reload after a background delete.
	 */
	private final int MSG_ID_UPDATE = CldMsgId.getAutoMsgID();
	private final int MSG_ID_DELETE_END = CldMsgId.getAutoMsgID();
	private final static String TAG = "MapDownloadBatchDelete";
	/**
	 * Pseudo district numbers used as checkDeleteStutes keys for the two section-title checkboxes,
	 * one for the whole in-progress section and one for the whole finished section.
	 */
	private String DOWNLOAD_DISTNO = "1001010";
	private String COMPELTE_DISTNO= "1001011";
	
	private HMIExpandableListWidget lstDown;
	HFButtonWidget btnDelete;
	
	/**
	 * Row style codes stored in mappingOfDown; every list group position carries one of them, and
	 * the adapter picks the row's widgets by it.
	 */
	public int style_title = 0;
	public int style_downloading = 1;
	public int style_downloadan = 2;
	public int style_downloadhasnew = 3;
	public int style_downloaded = 4;
	
	/**
	 * Expanded flag per finished province, keyed by the province's index in downdloadFinishedList
	 * as a string; a missing key counts as collapsed.
	 */
	private HashMap<String, Boolean> downloadFinishedExpand = new HashMap<String, Boolean>();
	/**
	 * Tick state keyed by district number or group key; unticking removes the key rather than
	 * storing false, so a non-empty map means something is ticked.
	 */
	private HashMap<String, Boolean> checkDeleteStutes = new HashMap<String, Boolean>();
	private HMIListOptWidget lstOpt;
	List<CnvMapDLTaskInfo> taskList = new ArrayList<CnvMapDLTaskInfo>();
	List<CnvMapDLTaskInfo> downdloadingList = new ArrayList<CnvMapDLTaskInfo>();
	List<CnvMapDLTaskInfo> waitingList = new ArrayList<CnvMapDLTaskInfo>();
	List<CnvMapDLTaskInfo> pauseList = new ArrayList<CnvMapDLTaskInfo>();
	List<CnvMapInfo> updateList = new ArrayList<CnvMapInfo>();
	List<CnvMapDLTaskInfo> dlhasnewList = new ArrayList<CnvMapDLTaskInfo>(); 
	List<CnvMapListInfo.CnvProvince> downdloadFinishedList = new ArrayList<CnvMapListInfo.CnvProvince>();
	/**
	 * Row style for each list group position, rebuilt on every onUpdate; null when both the task
	 * list and the finished list are empty.
	 */
	private int[] mappingOfDown = null;
	private boolean isRegister;
	/**
	 * Total finished cities, summed while the mapping is built and shown in the finished section
	 * title.
	 */
	private int downloadNum = 0;
	/**
	 * Set on first activation so the next mapping build opens every finished province once.
	 */
	boolean firstEnter = false;
	MDDownloadManage manager;
	Resources resources = getContext().getResources();
	/**
	 * True while the background delete runs; the receiver ignores broadcasts meanwhile, so the
	 * lists the delete loop walks are not reloaded until MSG_ID_DELETE_END clears it.
	 */
	protected boolean isDelete;
	/**
	 * Flags 100, 101, 102 and 104 only reload the lists; 106 also forwards a status to the
	 * download service. Any flag, including unknown ones, ends in updateModule unless a delete is
	 * running.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isDelete) {
				switch (intent.getIntExtra("flag", -1)) {
				case 100:
				case 101:
				case 102:
				case 104:
					updateTaskOrCityList();
					break;
				case 106:
					if (MDDownloadManage.downLoadService != null) {
						// A missing status defaults to 16, which is also the value that restarts
						// all map download tasks.
						int status = intent.getIntExtra("status", 16);
						if (status == 16) {
							CnvMapMgr.getInstance().startAllMapDLTask(true);
						}
						MDDownloadManage.downLoadService.getMapList();
						MDDownloadManage.downLoadService.getTaskList();
						// The status goes out as the message what, with the district number in the
						// bundle, to the service's own handler.
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("distNo", intent.getStringExtra("distNo"));
						msg.setData(bundle);
						msg.what = status;
						MDDownloadManage.downLoadService.downloadManageHandler.sendMessage(msg);

						updateTaskOrCityList();
					}
					break;
				}
				updateModule();
			}
		}
	};
	
	public MDDownloadBatchDelete(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onInit() {
		// The flag keeps a second onInit from registering the same receiver twice; onDestroy
		// clears it when unregistering.
		if (!isRegister) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.belbetra.cc.mapdownload");
			getContext().registerReceiver(myReceiver, intentFilter);
			isRegister = true;
		}
	}
	
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public String getLayFileName() {
		return "BatchDelete.lay";
	}

	enum Widgets {
		btnDelete,btnCancel
		;
		/**
		 * Ids come from the ordinals bound in onBindCtrl, so this is their inverse; the constant
		 * order fixes the ids, and an id outside the range throws.
		 */
		public static Widgets toEnum(int val) {
			return values()[val];
	   }
	}


	
	@Override
	public void onBindCtrl(HMILayer layer) {
		// 绑定控件响应事件
		for (Widgets widgetIdx : Widgets.values()) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
		}
		
		// Each layer arrives separately by name: the list is set up from ModeLayer, the delete
		// button from ActionBar and the option helper from FlipLayer.
		if (layer.getName().equals("ModeLayer")) {
			lstDown = layer.getHmiList("lstDownload");
			HMIDownloadAdapter downloadAdapter = new HMIDownloadAdapter();
			lstDown.setAdapter(downloadAdapter);
			lstDown.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {
				@Override
				public void OnClick(HFBaseWidget baseWidget, HFLayerWidget layerWidget, int groupPos) {					
					// For a province row, switchTaskIndex counts task-like rows up to the click,
					// and taking away taskList.size() leaves the province index; with three task
					// rows the first province row gives 3 - 3 = 0.
					int index = switchTaskIndex(groupPos)[0] - taskList.size();
					if (mappingOfDown[groupPos] == style_downloadan) {					
						if (downloadFinishedExpand.get(String.valueOf(index)) != null
								&& downloadFinishedExpand.get(String.valueOf(index)).booleanValue() == Boolean.TRUE
								.booleanValue()) {							
							downloadFinishedExpand.put(String.valueOf(index), new Boolean(
									false));							
						} else {					
							// Expanding also scrolls the underlying ExpandableListView to position
							// index.
							downloadFinishedExpand.put(String.valueOf(index), new Boolean(true));							
							ExpandableListView mListView = (ExpandableListView) lstDown.getObject();
							mListView.setSelection(index);
						}					
						updateModule();
					} else if (mappingOfDown[groupPos] == style_downloading
							|| mappingOfDown[groupPos] == style_downloadhasnew) {
					} else if (mappingOfDown[groupPos] == style_downloaded) {
					}
				}
			});
		} else if (layer.getName().equals("ActionBar")) {		
			btnDelete = layer.getButton(Widgets.btnDelete.name());
			// Starts disabled; onReciveMsg enables it as soon as checkDeleteStutes holds any key.
			btnDelete.setEnabled(false);
		} else if (layer.getName().equals("FlipLayer")) {
			lstOpt = new HMIListOptWidget(layer);
		}

	}
	
	@Override
	public void onInActive() {
		super.onInActive();
		//退出删除页面，删除勾选状态
		checkDeleteStutes.clear();		
	}
	
	class HMIDownloadAdapter extends HMIExpandableListAdapter {
		
		@Override
		public int getGroupCount() {
			// Zero groups while the mapping is null, which is when nothing is listed.
			return mappingOfDown != null ? mappingOfDown.length : 0;
		}
		
		/**
		 * Counts title rows up to and including groupIndex, starting from -1, so the first title
		 * gives 0 and the second gives 1.
		 */
		private int switchTitleIndex(int groupIndex) {
			int index = -1;
			for (int i = 0; i <= groupIndex; i++) {
				if (mappingOfDown[i] == style_title) {
					index++;
				}
			}
			return index;
		}

		private void setCheckBoxListener(final HFCheckBoxWidget cbCheck, final String distNo) {
			cbCheck.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
				@Override
				public void onClick(HFBaseWidget clickWidget) {
					// Read inside the click handler, so this is the box's state after the click.
					final boolean checkStutes = new Boolean(cbCheck
							.getChecked());

					//判断是否勾选的是基础地图，如果是，就弹框询问是否全部勾选，不是就按照原来的设置
					if (checkStutes && !TextUtils.isEmpty(distNo) && (distNo.equals("0")|| distNo.equals("1")|| distNo.equals("100000"))) {
						BaseCommonDialog.PromptDialogListener listener = new BaseCommonDialog.PromptDialogListener() {
							@Override
							public void onSure() {
								// The dialog's sure path changes no ticks.
								super.onSure();
							}
							@Override
							public void onCancel() {
								super.onCancel();
								// The select-all path ticks both sections through their group
								// keys, skipping a section that has no entries.
								if (taskList != null && taskList.size() > 0) {
									setCheckStutes(DOWNLOAD_DISTNO, checkStutes);
								}
								if (downdloadFinishedList != null && downdloadFinishedList.size() > 0) {
									setCheckStutes(COMPELTE_DISTNO, checkStutes);
								}							
							}
						};
						// The box is unticked at once; ticks then come only from the dialog's
						// onCancel path.
						cbCheck.setChecked(false);
						checkBaseMapDialog(listener);
					}else{
						// Any other district, or an untick of a base map, goes straight to
						// setCheckStutes.
						setCheckStutes(distNo, checkStutes);
					}
				}

			});
		}
		
		@Override
		public View getGroupData(int groupPos, View itemView) {
			HMILayer layer = (HMILayer) itemView;	
			if (mappingOfDown[groupPos] == style_title) {
					HFLabelWidget label = layer.getLabel("lblCurrent");
					final HFCheckBoxWidget cbCheck = layer.getCheckBox("cbCheck");
					
					int position = switchTitleIndex(groupPos);
					// Position 0 is the first title; when all four task lists are empty there is
					// no in-progress section, so the first title belongs to the finished section.
					if (position == 0) {
						if (downdloadingList.size() <= 0 && waitingList.size() <= 0
								&& pauseList.size() <= 0
								&& dlhasnewList.size() <= 0) {
							label.setText("下载完成(" + downloadNum + ")");
							setCheckBoxListener(cbCheck, COMPELTE_DISTNO);
							final boolean isCheck = (checkDeleteStutes
									.get(COMPELTE_DISTNO) != null && checkDeleteStutes
									.get(COMPELTE_DISTNO));					
							cbCheck.setChecked(isCheck);
						} else {
							// The in-progress title counts all of taskList, not only the rows
							// shown.
							label.setText("正在下载(" + taskList.size() + ")");
							setCheckBoxListener(cbCheck, DOWNLOAD_DISTNO);
							final boolean isCheck = (checkDeleteStutes
									.get(DOWNLOAD_DISTNO) != null && checkDeleteStutes
									.get(DOWNLOAD_DISTNO));							
							cbCheck.setChecked(isCheck);
						}
					} else {
						// A second title only exists when both sections do, so it is always the
						// finished one.
						label.setText("下载完成(" + downloadNum + ")");
						setCheckBoxListener(cbCheck, COMPELTE_DISTNO);
						final boolean isCheck = (checkDeleteStutes
								.get(COMPELTE_DISTNO) != null && checkDeleteStutes
								.get(COMPELTE_DISTNO));					
						cbCheck.setChecked(isCheck);
					}
			} else if (mappingOfDown[groupPos] == style_downloading
					|| mappingOfDown[groupPos] == style_downloadhasnew) {
					HFLabelWidget lblCityName =  null;
					HFLabelWidget lblState =  null;
					HFLabelWidget lblRemainTime = null;
					HFProgressWidget pgbDownload = null;
					HFImageWidget imgHLine = null;
					HFCheckBoxWidget cbCheck = null;
					
					
					// Only in-progress rows have a progress bar and a remaining-time label; rows
					// with a newer version leave both null, which the status cases check before
					// use.
					if (mappingOfDown[groupPos] == style_downloading) {
						lblCityName =  layer.getLabel("lblCityName1");
						lblState =  layer.getLabel("lblDownloadState1");
						lblRemainTime=layer.getLabel("lblRemainingTime");
						pgbDownload = layer.getProgress("pgbDownloadSchedule");
						cbCheck=layer.getCheckBox("cbCheck1");
						// Hidden by default; only status 4 shows it.
						lblRemainTime.setVisible(false);					
						Drawable drawable;
						if (HFModesManager.isDay()) {
							drawable = getContext().getResources().getDrawable(R.drawable.offlinemap_other_progress_background);
						} else {
							drawable = getContext().getResources().getDrawable(R.drawable.offlinemap_other_progress_background_night);
						}
						((ProgressBar)(pgbDownload.getObject())).setProgressDrawable(drawable);
						imgHLine = layer.getImage("imgHLine1");
					} else {
						lblCityName =  layer.getLabel("lblCityName4");
						lblState =  layer.getLabel("lblDownloadHasNew");						
						imgHLine = layer.getImage("imgHLine4");
						cbCheck=layer.getCheckBox("cbCheck4");
					}
					
					// The divider is hidden on the last row and shown when the next row is another
					// in-progress or newer-version row.
					if (groupPos == mappingOfDown.length - 1) {
						imgHLine.setVisible(false);
					} else if (mappingOfDown[groupPos] == mappingOfDown[groupPos + 1]
							|| mappingOfDown[groupPos + 1] == style_downloading
							|| mappingOfDown[groupPos + 1] == style_downloadhasnew) {					
						imgHLine.setVisible(true);
					} else {
						imgHLine.setVisible(false);
					}

					// Task-like rows are counted with in-progress rows first, so an index below
					// taskList.size() points straight into taskList.
					int position = switchTaskIndex(groupPos)[0];
					if (position < taskList.size()) {
						CnvMapDLTaskInfo taskInfo = taskList.get(position);
						float fPercent;
						// E.g. 512 of 1024 downloaded gives 50; a zero Size gives 0 instead of
						// dividing by zero.
						if (taskInfo.Size != 0) {
							fPercent = taskInfo.DownSize * 100f / (float) taskInfo.Size;
						} else {
							fPercent = 0f;
						}
						// A full download, 1024 of 1024, would show 100 and is held at 99.9.
						fPercent = (float) ((fPercent > 99.9) ? 99.9 : fPercent);
						// A task with DistNo "-1" has its size formatted by the kb helper; all
						// others use the byte helper.
						if (taskInfo.DistNo.equals("-1")) {
							lblCityName.setText(CldMapmgrUtil.getMapInfo(taskInfo.DistNo).DistName +
									CldMapmgrUtil.kbEXChangeMBOrGB(taskInfo.Size) 
									+CldMapmgrUtil.getDataVer(taskInfo.DistNo));
						}else{
							lblCityName.setText(CldMapmgrUtil.getMapInfo(taskInfo.DistNo).DistName +
									CldMapmgrUtil.byteToMBOrGBWithParentheses(taskInfo.Size) 
									+CldMapmgrUtil.getDataVer(taskInfo.DistNo));
						}                   	
						
						final boolean isCheck = (checkDeleteStutes
								.get(taskInfo.DistNo) != null && checkDeleteStutes
								.get(taskInfo.DistNo));
						cbCheck.setChecked(isCheck);	
                     	setCheckBoxListener(cbCheck, taskInfo.DistNo);
						// Each status sets the label text and colour; 1, 2 and 4 also show
						// progress, 1024 shows a full bar, and statuses not listed leave the label
						// as it was.
						switch (taskInfo.Status) {
						case 1:
							lblState.setText(CldMapmgrUtil
									.formatPressent(fPercent) + "等待下载");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_waiting_status_text_color));
							if (pgbDownload != null) {
								pgbDownload.setProgress((int)fPercent);
								pgbDownload.setVisible(true);
							}
							break;
						case 2:
							lblState.setText(CldMapmgrUtil
									.formatPressent(fPercent) + "已暂停");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_pause_status_text_color));
							if (pgbDownload != null) {
								pgbDownload.setProgress((int)fPercent);
								pgbDownload.setVisible(true);
							}
							break;
						case 4:
							lblState.setText(CldMapmgrUtil
									.formatPressent(fPercent) + "正在下载");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_downloading_status_text_color));
							if (lblRemainTime != null) {
								// Remaining time is worked out from the service's download speed
								// and the bytes still missing, Size - DownSize; an empty result
								// clears the label.
								String time = CldMapmgrUtil.getRemainTime(taskInfo.DistNo, MDDownloadManage.downLoadService.getDownloadSpeed(), taskInfo.Size - taskInfo.DownSize);								
								lblRemainTime.setVisible(true);
								if (TextUtils.isEmpty(time)) {
									lblRemainTime.setText("");
								} else {
									lblRemainTime.setText("剩余时间：" + time);	
								}
							}
							if (pgbDownload != null) {
								pgbDownload.setProgress((int)fPercent);
								pgbDownload.setVisible(true);
								Drawable drawable;
								if (HFModesManager.isDay()) {
									drawable = getContext().getResources().getDrawable(R.drawable.offlinemap_downmanage_progress_background);
								} else {
									drawable = getContext().getResources().getDrawable(R.drawable.offlinemap_downmanage_progress_background_night);
								}
								((ProgressBar)(pgbDownload.getObject())).setProgressDrawable(drawable);
							}
							break;
						case 8:
							lblState.setText("下载失败");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_pause_status_text_color));
							break;
						case 16:
							lblState.setText("已下载");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_complete_status_text_color));
							break;
						case 32:
						case 64:
							lblState.setText("有更新");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_downloading_status_text_color));
							break;
						case 1024:
							lblState.setText("解压中");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_downloading_status_text_color));
							if (pgbDownload != null) {
								pgbDownload.setProgress(100);
								pgbDownload.setVisible(true);
								Drawable drawable;
								if (HFModesManager.isDay()) {
									drawable = getContext().getResources().getDrawable(R.drawable.offlinemap_downmanage_progress_background);
								} else {
									drawable = getContext().getResources().getDrawable(R.drawable.offlinemap_downmanage_progress_background_night);
								}
								((ProgressBar)(pgbDownload.getObject())).setProgressDrawable(drawable);
							}
							break;
						}
					}
			} else if (mappingOfDown[groupPos] == style_downloadan) {
					HFLabelWidget lblCityName3 = layer.getLabel("lblCityName3");
					HFImageWidget imgHLine = layer.getImage("imgSLine1");
					HFImageWidget imgAn = layer.getImage("imgAn");
					HFCheckBoxWidget cbCheck = layer.getCheckBox("cbCheck3");
					// The divider shows unless this is the last row, and then only when the next
					// row is another province or something other than a province.
					if (groupPos != mappingOfDown.length - 1
							&& (mappingOfDown[groupPos] == mappingOfDown[groupPos + 1]
							|| mappingOfDown[groupPos + 1] != style_downloadan)) {
						imgHLine.setVisible(true);
					} else {
						imgHLine.setVisible(false);
					}

					// Same index rule as the group click: province index = task-like row count
					// minus taskList.size().
					int position = switchTaskIndex(groupPos)[0] - taskList.size();
					if (position <= downdloadFinishedList.size() && position >= 0) {
						// 展开/收起图标
						final boolean isExpand = (downloadFinishedExpand
								.get(String.valueOf(position)) != null && downloadFinishedExpand
								.get(String.valueOf(position)).booleanValue());
						// Expanded and collapsed provinces get different drawable ids for the
						// arrow image.
						CldModeUtils.setWidgetDrawable(imgAn, isExpand ? 42970 : 42960);
						CnvMapListInfo.CnvProvince taskInfo = downdloadFinishedList.get(position);
						// The name is followed by finished cities over getChildMapNum for the
						// province, e.g. 3 and 11 give name(3/11).
						int noDownNum = CnvMapMgr.getInstance().getChildMapNum(taskInfo.self.DistNo);
						lblCityName3.setText(taskInfo.self.DistName + "(" + taskInfo.city.length
								+ "/" + noDownNum + ")");
						final boolean isCheck = (checkDeleteStutes
								.get(taskInfo.self.DistNo) != null && checkDeleteStutes
								.get(taskInfo.self.DistNo));
						cbCheck.setChecked(isCheck);
						setCheckBoxListener(cbCheck, taskInfo.self.DistNo);
					}
			} else if (mappingOfDown[groupPos] == style_downloaded) {
					HFLabelWidget lblCityName =  layer
							.getLabel("lblCityName2");
					HFLabelWidget lblState =  layer.getLabel("lblDownloadState2");
					HFImageWidget imgHLine = layer.getImage("imgHLine2");
					HFCheckBoxWidget cbCheck=layer.getCheckBox("cbCheck2");
					if (groupPos == mappingOfDown.length - 1) {
						imgHLine.setVisible(false);
					} else {
						imgHLine.setVisible(true);
					}
					
					// indexs[0] locates the province and indexs[1] the city inside it.
					int[] indexs = switchTaskIndex(groupPos);
					if ((indexs[0] - taskList.size() <= downdloadFinishedList
							.size() && (indexs[0] - taskList.size() >= 0))) {
						CnvMapInfo taskInfo = downdloadFinishedList.get(
								indexs[0] - taskList.size()).city[indexs[1]];
						final boolean isCheck = (checkDeleteStutes
								.get(taskInfo.DistNo) != null && checkDeleteStutes
								.get(taskInfo.DistNo));
						cbCheck.setChecked(isCheck);	
                     	setCheckBoxListener(cbCheck, taskInfo.DistNo);
						lblCityName.setText(CldMapmgrUtil.getMapInfo(taskInfo.DistNo).DistName +
								CldMapmgrUtil.byteToMBOrGBWithParentheses(taskInfo.NPakSize)
								+ "" + CldMapmgrUtil.getDataVer(taskInfo.DistNo));
						// Statuses 128 and 256 mark a city that has an update; 32 and 64 clear the
						// state label.
						switch (taskInfo.Status) {
						case 128:
						case 256:
							lblState.setText("有更新");
							((TextView)lblState.getObject()).setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.offline_amp_downloading_status_text_color));
							break;							
						case 32:
						case 64:
							lblState	.setText("");									
							break;
						}
					}
			}
			return layer;
		}
	}

	/**
	 * Builds one style per row: an optional in-progress title and rows, then a finished title,
	 * each province and, when expanded, its cities. E.g. two in-progress tasks, one with a newer
	 * version, and two provinces with the first expanded over four cities give [title,
	 * downloading, downloadhasnew, title, province, city x4, province], length 10.
	 */
	private int[] getMapOfDownloadList() {
		if (taskList.size() + downdloadFinishedList.size() <= 0) {
			return null;
		} else {
			// On first entry every province is marked expanded, once, and the flag is cleared.
			if (firstEnter && !(downdloadFinishedList.size() <= 0)) {
				for (int i = 0; i < downdloadFinishedList.size(); i++) {
					downloadFinishedExpand.put(String.valueOf(i), new Boolean(true));
				}		
				firstEnter = false;
			}
			// The extra 10 slots cover the title rows; any space not used is cut off at the end.
			// In the example above 2 + 10 + 2 + 4 = 18 slots shrink to 10.
			int mapSize = taskList.size() + 10 + downdloadFinishedList.size();
			if (downloadFinishedExpand.size() > 0){
				for (int i = 0; i < downdloadFinishedList.size(); i++) {
					if (downloadFinishedExpand.get(String.valueOf(i)) != null
							&& downloadFinishedExpand.get(String.valueOf(i))
							.booleanValue() == Boolean.TRUE.booleanValue()) {
						mapSize += downdloadFinishedList.get(i).city.length;					
					}					
				}
			}
			int[] mapping = new int[mapSize];
			int index = 0;
			CldLog.d(TAG, "taskList.size:" + taskList.size());
			// Rows come from the four status lists rather than from taskList, so taskList entries
			// outside those lists get no row.
			int downNum = downdloadingList.size() + waitingList.size() + pauseList.size() + dlhasnewList.size();
			CldLog.d(TAG, "downNum:" + downNum);
			if (mapping.length >= index + downNum + 10) {				
				if (downNum > 0) {
					mapping[index] = style_title;
					index++;
					for (int i = 0; i < downNum; i++) {
						// Newer-version rows are placed after all other in-progress rows, matching
						// the list order getDLTaskList gives.
						if (i < downNum - dlhasnewList.size()) {
							mapping[index] = style_downloading;
						} else {
							mapping[index] = style_downloadhasnew;
						}					
						index++;
					}
				}			
		
				downloadNum = 0;
				if (downdloadFinishedList.size()>0) {
					mapping[index] = style_title;
					index++;
					for (int i = 0; i < downdloadFinishedList.size(); i++) {
						mapping[index] = style_downloadan;
						index++;
						if (downloadFinishedExpand.get(String.valueOf(i)) != null
								&& downloadFinishedExpand.get(String.valueOf(i))
								.booleanValue() == Boolean.TRUE
								.booleanValue()) {
							for (int j = 0; j < downdloadFinishedList.get(i).city.length; j++) {
								mapping[index] = style_downloaded;
								index++;
							}
						}
						// Counts every city of every province, expanded or not, for the finished
						// title.
						downloadNum += downdloadFinishedList.get(i).city.length;//城市数目						
					}
				}				
				CldLog.d(TAG, "offset:" + index + "mapping:" + mapping.length);
				// Copies into an exact-size array, since getGroupCount uses the array length.
				if (index != mapping.length) {
					int[] mapping1 = new int[index];

					System.arraycopy(mapping, 0, mapping1, 0, index);
					mapping = mapping1;
				}
				return mapping;
			} else {
				return null;
			}
		}
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		// The mapping is rebuilt before the list is told, since the adapter reads it for every
		// row.
		mappingOfDown = getMapOfDownloadList();
		
		lstDown.setGroupIndexsMapping(mappingOfDown);
		lstDown.notifyDataChanged();
	}
	
	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// Lists are reloaded on every activation so the delete page starts from the service's
		// current state.
		manager = mModuleMgr.getModule(MDDownloadManage.class);
		updateTaskOrCityList();
		
		// Type 2 only repaints; type 1 marks first entry so all provinces open on the next mapping
		// build.
		if (activeType == 2) {
			if (lstDown != null) {
				lstDown.notifyDataChanged();	
			}
		} else if (activeType == 1) {
			
			firstEnter = true;
		}
		
		// lstDown is used without a null check here, so this relies on onBindCtrl having run for
		// ModeLayer first.
		lstDown.setListOptWidget(lstOpt);
	}

	
	/**
	 *  
	 * @param mapIndex 列表中的分组位置
	 * @return {任务序号, 城市序号}
	 */
	private int[] switchTaskIndex(int mapIndex) {
		// Walks rows up to mapIndex: each in-progress, newer-version or province row adds one to
		// the task index and resets the city index, and each city row adds one to the city index.
		// In the example mapping, row 6 gives {2, 0}: two in-progress rows and one province make
		// 2, then one city row.
		int index = -1;
		int index_child = -1;
		for (int i = 0; i <= mapIndex; i++) {	
			if (mappingOfDown[i] == style_downloading
					|| mappingOfDown[i] == style_downloadan
					|| mappingOfDown[i] == style_downloadhasnew) {
				index++;
				index_child = -1;
			} else if (mappingOfDown[i] == style_downloaded) {
				index_child++;
			}
		}
		int[] indexs = {
				index, index_child
		};
		return indexs;
	}

	@Override
	public void onClick(HFBaseWidget clickWidget) {
		int widgetId = clickWidget.getId();
		Widgets widget = Widgets.toEnum(widgetId);

		switch (widget) {
		case btnDelete:
			// The wait toast stays up until MSG_ID_DELETE_END dismisses it.
			SyncToast.show(getContext(), "请稍候...");
			CldTask.execute(new Runnable() {
				
				@Override
				public void run() {
					// Set on the worker thread before the loops, so broadcasts arriving during the
					// delete are skipped.
					isDelete = true;
					synchronized(new Object()) {
						if (checkDeleteStutes.size() > 0) {
							// Only task and city district numbers are deleted and unticked here;
							// group and province keys stay in the map.
							for (int i = taskList.size()-1; i >= 0; i--) {
								String distNo = taskList.get(i).DistNo;
								if (checkDeleteStutes.get(distNo) != null && checkDeleteStutes.get(distNo)) {
									MDDownloadManage.downLoadService.deleteMapDLTask(distNo,false);
									checkDeleteStutes.remove(distNo);
								}
							}
							for (int i = 0; i < downdloadFinishedList.size(); i++) {
								CnvMapListInfo.CnvProvince province = downdloadFinishedList.get(i);
								for (int j = 0; j < province.city.length; j++) {
									String distNo = province.city[j].DistNo;		
									if (checkDeleteStutes.get(distNo) != null
											&& checkDeleteStutes.get(distNo)) {
										MDDownloadManage.downLoadService.deleteMapDLTask(distNo,false);
										checkDeleteStutes.remove(distNo);
									}
								}
							}
						}
	
						// Posted whether or not anything was ticked, so the UI side always clears
						// isDelete and reloads.
						HFModesManager.sendMessage(null, MSG_ID_DELETE_END,
								null, null);
					}
				}
			});
			break;
		case btnCancel:
			// Cancel leaves this page without deleting; onInActive then clears the ticks.
			mModuleMgr.returnModule();
			break;
		}
		
	}
	
	private void updateTaskOrCityList() {
		// The returned array holds lists by slot: 0 all tasks, 1 downloading, 2 waiting, 3 paused,
		// 5 updates, 6 newer-version tasks and 7 finished provinces; slot 4 is not read.
		Object[] object = CldMapDownLoadService.getDLTaskList();
		taskList = (List)object[0];		
		boolean isHasAllMap = false;
		for (int i = 0; i < taskList.size(); i++) {
			CnvMapDLTaskInfo temp = taskList.get(i);
			if (temp != null && temp.DistNo != null && (temp.DistNo).equals("-1")
					&& (temp.Status == 16
					 || temp.Status == 64)) {
				isHasAllMap = true;
				break;
			}
		}
		// 存在全国地图任务时，删除应用目录下名称含nvdd_p的文件（只执行一次）
		if (isHasAllMap && !CldMapDownLoadService.getIsDelete()) {
			CldTask.execute(new Runnable() {
				
				@Override
				public void run() {
					String path = CldNvBaseEnv.getAppPath();
					File appFile = new File(path);
					if (appFile.exists()) {
						File[] files = appFile.listFiles();
						for (int i = 0; i < files.length; i++) {
							if (files[i].getName().contains("nvdd_p")) {
								files[i].delete();
							}
						}
					}
					// The service flag is set after the scan, so later calls skip the file
					// clean-up.
					CldMapDownLoadService.setIsDelete(true);
				}
			});
		}
		downdloadingList = (List)object[1];		
		waitingList = (List)object[2];		
		pauseList = (List)object[3];		
		updateList = (List)object[5];		
		dlhasnewList = (List)object[6];		
		downdloadFinishedList = (List)object[7];		
	}
	
	
	@Override
	public void onReciveMsg(int what, Object param) {	
		// Re-checks the delete button after any tick change: it is enabled only while
		// checkDeleteStutes has a key.
		if(what == MSG_ID_UPDATE){
			btnDelete.setEnabled(false);
			for (int i = 0;i < checkDeleteStutes.size(); i ++) {
				if (checkDeleteStutes.size() > 0) {
					btnDelete.setEnabled(true);				
					break;
				}
			}
			updateModule();
		}else if(what == MSG_ID_DELETE_END){
			// Clears the delete flag and reloads first, so the refresh shows what the delete left.
			isDelete = false;
			updateTaskOrCityList();
			updateModule();
			SyncToast.dismiss();
			// With nothing left to list the page closes; otherwise the button is re-checked
			// against the remaining ticks.
			if (taskList.size() + downdloadFinishedList.size() == 0) {
				mModuleMgr.returnModule();
			} else {
				HFModesManager.sendMessage(null, MSG_ID_UPDATE, null, null);
			}
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only what onInit registered, and clears the flag so a later onInit registers
		// again.
		if (myReceiver != null && isRegister) {
			getContext().unregisterReceiver(myReceiver);
			isRegister = false;
			CldLog.d("unregisterReceiver","unregisterReceiver");
		}
	}
	
	private void checkBaseMapDialog(BaseCommonDialog.PromptDialogListener listener){
		final BaseCommonDialog.PromptDialogListener promptDialogListener = listener;
		// The prompt shows two buttons, btnSure and btnCancel5; onInitDlg gives btnSure the cancel
		// text and btnCancel5 the select-all text.
		BaseCommonDialog dialog = new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }){
			
			@Override
			public void onInitDlg(HMILayer layer) {
				HFLabelWidget promptLbl = layer.getLabel("lblKeep");
				promptLbl.setText("删除基础数据，将连同所有离线地图数据一并删除，是否为您全部勾选？");
				layer.getButton("btnSure").setText("取消");
				layer.getButton("btnCancel5").setText("全部勾选");
			}
			
			@Override
			public void onClickDlg(HFBaseWidget clickWidget) {				
				// Id 0 calls onSure and any other id calls onCancel; both then dismiss the dialog.
				if (clickWidget.getId() == 0) {
					if (promptDialogListener != null) {
						promptDialogListener.onSure();
					}
					dismiss();
				} else {
					if (promptDialogListener != null) {
						promptDialogListener.onCancel();
					}					
					dismiss();
				}
			}

		};
		dialog.show();
	}
	
	/**
	 * Updates ticks for one key and everything tied to it, then posts MSG_ID_UPDATE. The two group
	 * keys cover a whole section; any other key is a province, the base map 100000 or a single
	 * map.
	 */
	private void setCheckStutes(String distNo, boolean checkStutes) {
		// The in-progress group key ticks or unticks every task in taskList.
		if (DOWNLOAD_DISTNO == distNo) {
			for (int i = 0; i < taskList.size(); i++) {
				if (checkStutes) {
					checkDeleteStutes.put(taskList.get(i).DistNo, checkStutes);
				} else {
					checkDeleteStutes.remove(taskList.get(i).DistNo);
				}
			}
		} else if(COMPELTE_DISTNO == distNo) {
			for (int i = 0; i < downdloadFinishedList.size(); i++) {
				// 勾选或取消勾选当前省份
				if (checkStutes) {
					checkDeleteStutes.put(downdloadFinishedList.get(i).self.DistNo, checkStutes);
				} else  {
					checkDeleteStutes.remove(downdloadFinishedList.get(i).self.DistNo);						
				}
				// downdloadFinishedList items may contain no city
				if (downdloadFinishedList.get(i).city != null) {										
					//勾选或取消勾选城市
					for (int j = 0; j < downdloadFinishedList.get(i).city.length; j++) {
						if (checkStutes) {
							checkDeleteStutes.put(downdloadFinishedList.get(i).city[j].DistNo, checkStutes);							
						} else {
							checkDeleteStutes.remove(downdloadFinishedList.get(i).city[j].DistNo);
						}
					}
				}			
			}			
		} else {
			// A district with child maps returned for status 288 is treated as a province in the
			// branch below.
			int childMapNum = CnvMapMgr.getInstance().getChildSetByStatus(distNo, 288);
			// The base map behaves like a province: its cities follow it, and unticking also drops
			// the finished group key.
			if("100000".equals(distNo)){
				if (checkStutes) {
					checkDeleteStutes.put(distNo, checkStutes);
				} else  {
					checkDeleteStutes.remove(distNo);
					checkDeleteStutes.remove(COMPELTE_DISTNO);
				}
				for (int i = 0; i < downdloadFinishedList.size(); i++) {
					if(downdloadFinishedList.get(i).self != null &&  downdloadFinishedList.get(i).self.DistNo.equals(distNo)){
						for (int j = 0; j < downdloadFinishedList.get(i).city.length; j++) {
							if (checkStutes) {
								checkDeleteStutes.put(downdloadFinishedList.get(i).city[j].DistNo, checkStutes);							
							} else {
								checkDeleteStutes.remove(downdloadFinishedList.get(i).city[j].DistNo);
							}
							if(!checkStutes){
								checkDeleteStutes.remove(downdloadFinishedList.get(i).self.DistNo);
							}
						}
					}
				}	
			}else if(childMapNum > 0){
				if (checkStutes) {
					checkDeleteStutes.put(distNo, checkStutes);
				} else  {
					checkDeleteStutes.remove(distNo);
				}
				for (int i = 0; i < downdloadFinishedList.size(); i++) {
					// 勾选或取消勾选当前省份
					if(downdloadFinishedList.get(i).self != null &&  downdloadFinishedList.get(i).self.DistNo.equals(distNo)){
						for (int j = 0; j < downdloadFinishedList.get(i).city.length; j++) {
							if (checkStutes) {
								checkDeleteStutes.put(downdloadFinishedList.get(i).city[j].DistNo, checkStutes);							
							} else {
								checkDeleteStutes.remove(downdloadFinishedList.get(i).city[j].DistNo);
							}
							if(!checkStutes){
								checkDeleteStutes.remove(downdloadFinishedList.get(i).self.DistNo);
							}
						}
					}else{
						//勾选或取消勾选城市
						for (int j = 0; j < downdloadFinishedList.get(i).city.length; j++) {
							if (downdloadFinishedList.get(i).city[j].DistNo.equals(distNo)) {
								if (checkStutes) {
									checkDeleteStutes.put(downdloadFinishedList.get(i).city[j].DistNo, checkStutes);							
								} else {
									checkDeleteStutes.remove(downdloadFinishedList.get(i).city[j].DistNo);
									checkDeleteStutes.remove(downdloadFinishedList.get(i).self.DistNo);
								}
							}
						}					
					}
				}	
				// Any untick in this branch also drops the finished section's group key, so the
				// title box clears.
				if(!checkStutes){
					checkDeleteStutes.remove(COMPELTE_DISTNO);
				}
			}else{
				// A single map outside the finished provinces is ticked alone, and sometimes its
				// parent with it.
				if (checkStutes) {
					checkDeleteStutes.put(distNo, checkStutes);
				} else  {
					checkDeleteStutes.remove(distNo);
				}
				CnvMapInfo parentMap = new CnvMapInfo();
				CnvMapMgr.getInstance().getParentMapNode(distNo, parentMap);
				
				CnvMapInfo curMap = CldMapmgrUtil.getMapInfo(distNo);				
				// The parent is ticked or unticked along with the map only when the map's status
				// is 32, 64 or 256.
				if (null != parentMap 
						&& ((curMap.Status == 32) 
								|| (curMap.Status == 64)
								|| (curMap.Status == 256))
								) {
					if (checkStutes) {
						checkDeleteStutes.put(parentMap.DistNo, checkStutes);
					} else {
						checkDeleteStutes.remove(parentMap.DistNo);
					}
				}
				if(!checkStutes){
					checkDeleteStutes.remove(DOWNLOAD_DISTNO);
				}
			}
		}
		// The key itself is always set last, including the group keys, so the title checkboxes
		// read their own state back from the map.
		if (checkStutes) {
			checkDeleteStutes.put(distNo, checkStutes);
		} else  {
			checkDeleteStutes.remove(distNo);
		}
		// Lets onReciveMsg enable or disable the delete button and refresh the rows.
		HFModesManager.sendMessage(null, MSG_ID_UPDATE,
				null, null);
	}	
}
