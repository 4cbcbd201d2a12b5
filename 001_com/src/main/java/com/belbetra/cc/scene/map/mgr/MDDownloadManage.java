/*
 * Runs the offline map download screen, which has two modes: a list of download tasks and a
 * searchable list of cities to download. onInit binds a local download service and registers a
 * broadcast receiver. The service connection and the receiver both call updateTaskOrCityList,
 * which reloads the task lists and the city list from the service and then asks for a redraw.
 * onUpdate rebuilds int "mapping" arrays that give each list row its layout style, and
 * switchTaskIndex and switchCityIndex turn a row position back into a list index. The static city
 * lists, the static service reference and the keyboard type are shared by every instance.
 */
package com.belbetra.cc.scene.map.mgr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerGroup;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapDLTaskInfo;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.mapmgr.CnvMapMgrJni;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldGBK2Alpha;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 下载模式
 */
public class MDDownloadManage extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        IKeyboardAction {
    /**
     * Log tag passed to CldLog for this module's debug output.
     */
    private static final String TAG = "MapDownload";

    public static final boolean mIsShowDownLoadAllVer = true;//是否显示全国下载版本

    /**
     * Fetched once when the class loads. TextChanged posts this id with a delay, and onReciveMsg
     * matches it before running filterData on the posted text.
     */
    public static final int MSG_ID_FILTER = CldMsgId.getAutoMsgID();
    
    /**
     * Read in onInit with a default of 0. Only the value 1 makes the module open in city mode, and
     * onActive can still override that from getParams.
     */
    public static final String DEST_DISPLAY_MODE = "dest_display_mode"; // 进入页面时的显示模式，取值：0或者1
    
    /**
     * When the MOUDLE_COME_FORM extra equals this value, onActive shows the exit button and
     * btnReturn shows a dialog instead of leaving the module.
     */
    public static final String STR_FILENOTEXIST = "FileNotExist";
    
    /**
     * Key of the intent string extra that is compared with STR_FILENOTEXIST in onActive and in the
     * btnReturn handler.
     */
    public static final String MOUDLE_COME_FORM = "MOUDLE_COME_FORM";
    
    /**
     * Static, so the keyboard type survives a new module instance. onInActive saves it, and
     * onBindCtrl restores it only when it is nonzero.
     */
    private static int inputType = 0;
    /**
     * City list taken from getCityMapList at index 0. Entry 0 is handled apart from the rest:
     * filterData searches from index 1 on, getTitleName reads its name, and the download-all paths
     * also skip the last entry.
     */
    private static List<CnvMapInfo> groups = new ArrayList<CnvMapInfo>();
    /**
     * Search hits rebuilt by filterData. The city adapter and the click handler read from this
     * list instead of groups only while isCitySearch is true.
     */
    private static List<CnvMapInfo> fiterCitys = new ArrayList<CnvMapInfo>();

    /**
     * Set in onServiceConnected. Most paths call it with no null check, so they expect the binding
     * to have finished before the user can act.
     */
    public static CldMapDownLoadService downLoadService = null;
    /**
     * Row styles stored in mappingOfDown and read back by the download adapter and the click
     * handler.
     */
    public int style_black = 0;
    public int style_title = 1;
    public int style_downloading = 2;
    public int style_storage = 3;
    public int style_downloaded = 4;
    /**
     * City row styles used in mappingOfCitys. They are compared only within that array, so sharing
     * the value 0 with style_black never mixes the two lists.
     */
    public int style_city_title = 0;
    public int style_city = 1;
    /**
     * onUpdate picks index 0 on Wi-Fi, 1 on any other connected network and 2 when there is no
     * network.
     */
    protected String[] netStateTips = { "当前网络环境为Wi-Fi，可放心下载",
            "非Wi-Fi环境下载将消耗较多流量", "网络不给力，请检查网络" };
    /**
     * All tasks from getDLTaskList index 0. switchTaskIndex counts the active rows first and the
     * finished rows after them, so each row finds its task only if this list holds the active
     * tasks ahead of the finished ones.
     */
    protected List<CnvMapDLTaskInfo> taskList = new ArrayList<CnvMapDLTaskInfo>();
    /**
     * Filled from getDLTaskList indices 1, 2 and 3. Their combined size is the number of rows that
     * getMapOfDownloadList lays out with the downloading style.
     */
    List<CnvMapDLTaskInfo> downdloadingList = new ArrayList<CnvMapDLTaskInfo>();
    List<CnvMapDLTaskInfo> waitingList = new ArrayList<CnvMapDLTaskInfo>();
    List<CnvMapDLTaskInfo> pauseList = new ArrayList<CnvMapDLTaskInfo>();
    /**
     * Index 5 of getDLTaskList. When it is non-empty, downLoadAll asks before deleting these tasks
     * through deleteUpdateTask.
     */
    List<CnvMapDLTaskInfo> updateList = new ArrayList<CnvMapDLTaskInfo>();
    List<CnvMapDLTaskInfo> dlhasnewList = new ArrayList<CnvMapDLTaskInfo>();
    /**
     * One style per download list row. It is null when there are no tasks, and the adapter then
     * reports zero groups.
     */
    private int[] mappingOfDown = null;
    /**
     * One style per city list row, rebuilt by getMapOfCityList on each city-mode update.
     */
    private int[] mappingOfCitys = null;
    /**
     * True while the search text is non-empty. It makes rows index into fiterCitys and drops the
     * title rows.
     */
    private boolean isCitySearch = false;
    protected Resources resources;
    HMILayerGroup layMore = null;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, so onDestroy unregisters only what
     * onInit registered.
     */
    private boolean isRegister;

    public MDDownloadManage(HMIModuleFragment f) {
        super(f);
        // Cached for the string and string-array lookups used by the menus and dialogs.
        this.resources = getContext().getResources();
    }

    @Override
    public String getLayFileName() {
        // Name of the layout file that the HMIModule base loads for this module.
        return "DownloadManage.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onInit() {
        // Explicit action plus setPackage keep the bind inside this app's package.
        // BIND_AUTO_CREATE starts the service if needed, and the binder arrives later in
        // conn.onServiceConnected.
        Intent service = new Intent();
        service.setAction("com.belbetra.cc.mapdownload");
        service.setPackage(mFragment.getApplication().getPackageName());
        mFragment.getApplication().bindService(service, conn,
                Context.BIND_AUTO_CREATE);
        // Registers only once per instance. onInit may run again, and a second registration would
        // not be matched by the single unregister in onDestroy.
        if (!isRegister) {
            // 注册接收
            IntentFilter filter = new IntentFilter();
            // Same action string as the service intent. Broadcasts on it carry an int "flag" that
            // myReceiver checks.
            filter.addAction("com.belbetra.cc.mapdownload");
            getContext().registerReceiver(myReceiver, filter);
            isRegister = true;
        }
        
        int destMode = mFragment.getIntent().getIntExtra(DEST_DISPLAY_MODE, 0);
        if (destMode == 1) {
            isInitToCity = true;
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Binds every Widgets constant name with its ordinal as the widget id, so onClick can turn
        // the id back into the constant through Widgets.toEnum.
        Widgets[] names = Widgets.values();
        for (Widgets widgetIdx : names) {

            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
                    this);
        }
        // ModeLayer holds both the city list and the download list. Each list gets its adapter and
        // a group click listener here.
        if (layer.getName().equals("ModeLayer")) {
            lstCitys = layer.getHmiList("lstListBox");
            lstCitys.setAdapter(new HMICitysAdapter());
            lstCitys.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {

                @Override
                public void OnClick(HFBaseWidget widget, HFLayerWidget layer,
                        final int groupPos) {
                    // Title rows ignore clicks. Example of the index conversion: in the unfiltered
                    // layout [title, city, title, city, ...], groupPos 3 has city rows at 1 and 3,
                    // so switchCityIndex returns 1 and groups.get(1) is used.
                    if (mappingOfCitys[groupPos] != style_city_title) {
                        int index = switchCityIndex(groupPos);
                        CnvMapInfo info = isCitySearch ? fiterCitys.get(index)
                                : groups.get(index);
                        clickCityDownload(info);
                    }
                }

            });
            lstDown = layer.getHmiList("lstDownload");
            lstDown.setAdapter(new HMIDownloadAdapter());
            lstDown.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {

                @Override
                public void OnClick(HFBaseWidget widget, HFLayerWidget layer,
                        final int groupPos) {
                    // Only task rows react. The black, title and storage rows fall through with no
                    // action.
                    if (mappingOfDown[groupPos] == style_downloaded
                            || mappingOfDown[groupPos] == style_downloading) {

                        int index = switchTaskIndex(groupPos);
                        final CnvMapDLTaskInfo dlTaskInfo = taskList.get(index);
                        // The district name becomes the dialog heading.
                        final String distName = CldMapmgrUtil.getMapInfo(
                                dlTaskInfo.DistNo).DistName;
                        // The complete-item menu is the default. Status 1 or 4 switches to the
                        // pause menu, 2 or 8 to the start menu, and 32 or 64 to the update menu.
                        String[] item = resources
                                .getStringArray(R.array.map_download_manage_item_complete);
                        if (1 == dlTaskInfo.Status || 4 == dlTaskInfo.Status) {
                            item = resources
                                    .getStringArray(R.array.map_download_manage_item_puase);
                        } else if (2 == dlTaskInfo.Status
                                || 8 == dlTaskInfo.Status) {
                            item = resources
                                    .getStringArray(R.array.map_download_manage_item_start);
                        } else if (32 == dlTaskInfo.Status
                                || 64 == dlTaskInfo.Status) {
                            item = resources
                                    .getStringArray(R.array.map_download_manage_item_update);
                        }
                        final String[] items = item;
                        // A three-entry menu uses the Edit1 dialog, whose two action labels show
                        // items[0] and items[1]. Any other menu uses the Edit dialog, which reads
                        // items[0] to items[2], so it needs at least three entries.
                        if (items.length == 3) {
                            new BaseCommonDialog(mFragment,
                                    "UsuallyPrompt.lay", "Edit1", new String[] {
                                            "btnEdit2", "btnDel1",
                                            "btnCancel6" }) {
                                @Override
                                public void onInitDlg(HMILayer layer) {
                                    layer.getLabel("lblEdit2").setText(
                                            distName);
                                    layer.getLabel("lblStart1").setText(
                                            items[0]);
                                    layer.getLabel("lblDel1")
                                            .setText(items[1]);
                                }

                                @Override
                                public void onClickDlg(HFBaseWidget widget) {
                                    // Ids 0 and 1 are passed to menuItemClick as positions in
                                    // items. Any other id only dismisses the dialog.
                                    int position = widget.getId();
                                    if (position == 0 || position == 1) {
                                        menuItemClick(items, position,
                                                dlTaskInfo);
                                    }
                                    dismiss();
                                }
                            }.show();
                        } else {
                            new BaseCommonDialog(mFragment,
                                    "UsuallyPrompt.lay", "Edit",
                                    new String[] { "btnEdit", "btnEdit1",
                                            "btnDel", "btnCancel" }) {
                                @Override
                                public void onInitDlg(HMILayer layer) {
                                    layer.getLabel("lblEdit").setText(distName);
                                    layer.getLabel("lblStart").setText(
                                            items[0]);
                                    layer.getLabel("lblEnd").setText(items[1]);
                                    layer.getLabel("lblDel").setText(items[2]);
                                }

                                @Override
                                public void onClickDlg(HFBaseWidget widget) {
                                    // Ids 0 to 2 select entries of items. The remaining button
                                    // only closes the dialog.
                                    int position = widget.getId();
                                    if (position == 0 || position == 1
                                            || position == 2) {
                                        menuItemClick(items, position,
                                                dlTaskInfo);
                                    }
                                    dismiss();
                                }
                            }.show();
                        }
                    }
                }

            });

        } else if (layer.getName().equals("CitySearch")) {
            // Sets up the search box. Its text changes feed the delayed filter message through
            // TextChanged.
            edtCitySearch = layer.getEdit("edtInputBox");
            edtCitySearch.setOnTextChangedListener(new TextChanged());
            // The underlying EditText is cast directly to set the hint, background, input type and
            // IME options that the wrapper does not expose.
            EditText et = (EditText) edtCitySearch.getObject();
            et.setHint("输入直辖市、省份名称或拼音首字母");
            et.setBackgroundDrawable(null);
            et.setInputType(4194305);
            // Extra read by the app's input method. It sets the label shown for its quick pinyin
            // mode.
            et.getInputExtras(true).putString("com.belbetra.navi.ime.PYDisplay",
                    "快拼");
            et.setImeActionLabel("确定", 0);
            et.setImeOptions(0x10000006);
            // Restores the keyboard type saved in onInActive. The stored value 0 means nothing has
            // been saved yet.
            if (inputType != 0) {
                Keyboard keyboard = InputMethodManager.getInstance(mContext)
                        .getKeyboard();
                if (keyboard != null && keyboard instanceof NaviKeyboard) {
                    ((NaviKeyboard) keyboard).setKeyboardType(et, inputType);
                }

            }
            // Any editor action hides the app's input method. Returning false leaves the
            // TextView's default handling in place.
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {
                    InputMethodManager imm = InputMethodManager.getInstance(mContext);
                    imm.hide(null);
                    return false;
                    
                }
            });
            // Kept so switchMode can show the search bar only in city mode.
            layCitySearch = layer;
        }else if (layer.getName().equals("WiFi")) {
            // This label shows one of the netStateTips, chosen by onUpdate in load mode.
            lblNetType = layer.getLabel("lblWiFi");
            layWiFi = layer;
        } else if (layer.getName().equals("Full")) {
            // Empty-state layer. onUpdate shows it only when taskList is empty, and switchMode
            // hides it.
            layFull = layer;
            layer.getLabel("lblInformation").setText("当前还没有下载的离线地图");
        } else if (layer.getName().equals("ActionBar")) {
            // Kept so switchMode can show btnMore in load mode only and onActive can toggle
            // btnExit from the come-from extra.
            btnMore = layer
                    .getButton(Widgets.btnMore.name());
            btnExit = layer
                    .getButton(Widgets.btnExit.name());
        } else if (layer.getName().equals("FlipLayer")) {
            // One option widget is shared and reattached by switchMode to whichever list is
            // visible.
            lstOpt = new HMIListOptWidget(layer);
        } else if (layer.getName().equals("NoResultLayer")) {
            // Shown by filterData when a search in city mode finds no city.
            NoResultLayer = layer;
        }

    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Saves the current keyboard type so the next onBindCtrl can restore it on the search box.
        Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
        if (keyboard != null && keyboard instanceof NaviKeyboard) {
            inputType = ((NaviKeyboard) keyboard).getKeyboardType();
        }
        // Leaves the module in load mode. The next onActive sees a non-null curMode and reapplies
        // it, and switchMode then does nothing because the mode is unchanged.
        switchMode(Mode.eLoad);
    }

    /**
     * Builds the row styles in this order: one black row, an optional "downloading" title followed
     * by downNum downloading rows, an optional "downloaded" title followed by the remaining rows,
     * and a storage row. Example: 5 tasks with 2 downloading, 0 waiting and 1 paused give [black,
     * title, dl, dl, dl, title, done, done, storage], 9 entries. Returns null when taskList is
     * empty.
     */
    private int[] getMapOfDownloadList() {
        int[] mappingOfFinal = null;
        if (taskList.size() > 0) {
            // At most taskList.size()+4 slots are used (black, two titles, storage), so the extra
            // slots are headroom. The array is trimmed to the used length at the end.
            int[] mapping = new int[taskList.size() + 10];
            CldLog.d(TAG, "taskList.size:" + taskList.size());
            int offset = 0;
            mapping[offset++] = style_black;
            int downNum = downdloadingList.size() + waitingList.size()
                    + pauseList.size();
            CldLog.d(TAG, "downNum:" + downNum);
            // The condition holds only when downNum is no larger than taskList.size(). Otherwise
            // mappingOfFinal stays null and the list shows no rows.
            if (mapping.length >= downNum + 10) {
                if (downNum > 0) {
                    mapping[offset++] = style_title;  //正在下载文字
                    for (int i = 0; i < downNum; i += 1) {
                        mapping[offset++] = style_downloading;  //地图下载项
                    }
                }

                int downed = 0;
                // Tasks not counted as active become completed rows, and their title appears only
                // when at least one exists.
                if (downNum < taskList.size()) {
                    mapping[offset++] = style_title;  //已下载文字
                    downed = taskList.size() - downNum;
                    for (int i = 0; i < downed; i += 1) {
                        mapping[offset++] = style_downloaded;  //已下载项
                    }
                }
                CldLog.d(TAG, "offset:" + offset + "mapping:" + mapping.length);
                mapping[offset++] = style_storage; //剩余空间
                // Trims the array so the adapter's group count equals the rows actually filled.
                if (offset != mapping.length) {
                    mappingOfFinal = new int[offset];
                    System.arraycopy(mapping, 0, mappingOfFinal, 0, offset);
                } else {
                    mappingOfFinal = mapping;
                }
            }
        }
        return mappingOfFinal;
    }

    /**
     * In search mode every row is a city. Otherwise the layout is a fixed header followed by the
     * remaining cities. The array length groups.size()+3 leaves exactly groups.size() city rows,
     * because the header adds three titles.
     */
    private int[] getMapOfCityList() {
        int[] mapping;
        if (isCitySearch) {
            mapping = new int[fiterCitys.size()];
            for (int i = 0; i < mapping.length; i++) {
                mapping[i] = style_city;
            }
        } else {
            // With an empty groups this array stays three zeros, which are three title rows.
            mapping = new int[groups.size() + 3];

            if (groups != null && groups.size() > 0) {
                int offset = 0;
                mapping[offset++] = style_city_title;  //当前省份
                mapping[offset++] = style_city; //产品定制的当前城市
                mapping[offset++] = style_city_title; //热门城市
                // Hot cities are the next four entries. Together with the header, the fixed part
                // takes eight slots, which fit only when groups holds five or more entries.
                for (int i = 0; i < 4; i += 1) {
                    mapping[offset++] = style_city;
                }
                mapping[offset++] = style_city_title;  //全部省份
                int preNum = offset;
                // Fills the rest with city rows. Example: 20 groups give length 23, and after the
                // 8 header slots 15 more city rows follow, so there are 5+15 = 20 city rows.
                for (int i = 0; i < mapping.length - preNum; i++) {
                    mapping[offset++] = style_city;
                }
            }
        }
        return mapping;
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        // Each mapping is assigned before notifyDataChanged, because the adapters read the fields
        // for their group count and row styles.
        if (Mode.eLoad.equals(curMode)) {
            layWiFi.setVisible(true);
            // Picks the tip text: Wi-Fi, other connected network, or no network.
            if (CldPhoneNet.isNetConnected()) {
                if (CldPhoneNet.isWifiConnected()) {
                    lblNetType.setText(netStateTips[0]);
                } else {
                    lblNetType.setText(netStateTips[1]);
                }
            } else {
                lblNetType.setText(netStateTips[2]);
            }
            layFull.setVisible(taskList.size() != 0 ? false : true);
            mappingOfDown = getMapOfDownloadList();
            lstDown.setGroupIndexsMapping(mappingOfDown);
            lstDown.notifyDataChanged();
        } else {
            mappingOfCitys = getMapOfCityList();
            lstCitys.setGroupIndexsMapping(mappingOfCitys);
            lstCitys.notifyDataChanged();
        }
    }
    
    /**
     * True when the module should open on the city list. It is set from the intent in onInit or
     * from getParams in onActive.
     */
    private boolean isInitToCity = false; // 是否是选择城市模式

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Asks the service for the map list only when it is bound and GPS is valid.
        getMapList();
        Object showCityList = getParams();
        // getParams is cast to Integer. The value 1 selects city mode, and any other value clears
        // the flag.
        if (showCityList!=null) {
            Integer showCityListKey = (Integer) showCityList;
            isInitToCity = showCityListKey.intValue() == 1;
        }
        // On first activation curMode is null, so the flag picks the mode. Later activations
        // reapply curMode, which switchMode skips because the mode is unchanged.
        if (curMode == null) {
            switchMode(isInitToCity ? Mode.eCity : Mode.eLoad);
        } else {
            switchMode(curMode);
        }

        // For activeType 2, each list that has been bound is redrawn with its current mapping.
        if (activeType == 2) {
            if (lstDown != null) {
                lstDown.notifyDataChanged();
            }
            
            if (lstCitys != null) {
                lstCitys.notifyDataChanged();
            }
        }
        // The exit button shows only when the module was opened with the FileNotExist come-from
        // value.
        if (btnExit != null) {
            String strComeFrom = mFragment.getIntent().getStringExtra(MOUDLE_COME_FORM);
            if (strComeFrom != null && strComeFrom.equals(STR_FILENOTEXIST)) {
                btnExit.setVisible(true);
            } else {
                btnExit.setVisible(false);
            }
        }
    }
    /**
     * eLoad shows the download task list, and eCity shows the city list with search.
     */
    enum Mode {
        eLoad, eCity
    };

    /**
     * Null until the first switchMode. onActive uses null to detect the first activation.
     */
    Mode curMode = null;

    /**
     * Does nothing when the mode is unchanged. Otherwise it checks the matching radio button,
     * toggles list and layer visibility, scrolls both lists to the top, moves the option widget
     * and reloads data. It needs every widget from onBindCtrl to be set already.
     */
    private void switchMode(Mode mode) {
        if (!mode.equals(curMode)) {
            curMode = mode;
            boolean isLoadMode = mode.equals(Mode.eLoad);
            if (isLoadMode) {
                getRadioButton(Widgets.rbDownload.name()).setChecked(true);
            } else {
                getRadioButton(Widgets.rbTotalCity.name()).setChecked(true);
                // City mode always starts with an empty search box.
                edtCitySearch.setText("");
            }
            btnMore.setVisible(isLoadMode);
            if (isLoadMode) {
                // Leaving city mode hides the app's input method if it is showing for the search
                // box.
                InputMethodManager imm = InputMethodManager.getInstance(getContext());
                if (imm.isNaviImeShow() && edtCitySearch != null) {
                    imm.hide((EditText) edtCitySearch.getObject());
                }
            }
            lstDown.setVisible(isLoadMode);
            ((ExpandableListView) lstDown.getObject()).setSelectionFromTop(0, 0);
            lstCitys.setVisible(!isLoadMode);
            ((ExpandableListView) lstCitys.getObject())
                    .setSelectionFromTop(0, 0);
            layCitySearch.setVisible(isLoadMode ? false : true);
            // These layers are hidden on every switch. onUpdate shows the Wi-Fi and empty layers
            // again in load mode, and filterData shows the no-result layer.
            layWiFi.setVisible(false);
            layFull.setVisible(false);
            NoResultLayer.setVisible(false);
            if (curMode == Mode.eLoad) {
                lstDown.setListOptWidget(lstOpt);
            } else {
                lstCitys.setListOptWidget(lstOpt);
            }
            // Reloads the task and city data from the service after the mode change. filterData
            // inside it requests the redraw.
            updateTaskOrCityList();
        }
    }

    @Override
    public void onClick(HFBaseWidget arg0) {
        final int widgetId = arg0.getId();

        // The widget id is the enum ordinal set in onBindCtrl.
        Widgets widget = Widgets.toEnum(widgetId);

        switch (widget) {
            // Asks for confirmation before sending MSG_ID_UNINIT_APP. If a map is downloading, a
            // second prompt comes first, and the message is sent only from its onSure.
            case btnExit:
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",
                        new String[] { "btnSure", "btnCancel5" }) {
                    @Override
                    public void onInitDlg(HMILayer layer) {
                        layer.getLabel("lblKeep").setText("您确定要退出导航?");
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        // Id 0 is the confirm button. Every other button only dismisses.
                        if (widget.getId() == 0) {
                            // 正在下载地图时先提示
                            if (CldMapmgrUtil.isDownloadingMap()) {
                                BaseCommonDialog.PromptDialogListener promptListener = new BaseCommonDialog.PromptDialogListener() {
                                    @Override
                                    public void onSure() {
                                        HFModesManager.sendMessage(null,
                                                CldModeMine.MSG_ID_UNINIT_APP, null, null);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };
                                CldMapmgrUtil.mapDownNaviExitTips(mFragment, promptListener);
                            } else {
                                HFModesManager.sendMessage(null,
                                        CldModeMine.MSG_ID_UNINIT_APP, null, null);
                            }
                            dismiss();

                        } else {
                            dismiss();
                        }
                    }
                }.show();
                break;
            case btnMore:
                // Opens the "more" module on top of this one with no parameters.
                mModuleMgr.appendModule(MDDownloadMore.class, null);
                break;
            case btnReturn:
                // When the module was opened for missing data, return does not leave. It shows an
                // information dialog whose only button dismisses it.
                String strComeFrom = mFragment.getIntent().getStringExtra(MOUDLE_COME_FORM);
                if (strComeFrom != null && strComeFrom.equals(STR_FILENOTEXIST)) {
                    new BaseCommonDialog(mFragment, "UsuallyPrompt", "Data",
                            new String[] { "btnKnow1" }) {
                        @Override
                        public void onInitDlg(HMILayer layer) {
                        }

                        @Override
                        public void onClickDlg(HFBaseWidget widget) {
                            if (widget.getId() == 0) {
                                dismiss();
                            } else {
                                dismiss();
                            }
                        }
                    }.show();
                } else {
                    mModuleMgr.returnModule();
                }
                break;
            case rbDownload:
                // Each mode change is followed by updateModule so onUpdate rebuilds the mapping
                // for the visible list. btnChoiceCity acts the same as rbTotalCity.
                switchMode(Mode.eLoad);
                updateModule();
                break;
            case rbTotalCity:
                switchMode(Mode.eCity);
                updateModule();
                break;
            case btnChoiceCity:
                switchMode(Mode.eCity);
                updateModule();
                break;
            default:
                break;
        }
    }

    /**
     * Constant order sets the widget ids. toEnum indexes values() directly, so an id outside 0 to
     * 5 throws ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnReturn, btnExit, btnMore, rbDownload, rbTotalCity, btnChoiceCity;
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    };

    private HFButtonWidget btnExit;
    private HFButtonWidget btnMore;
    private HFLabelWidget lblNetType;
    private HFEditWidget edtCitySearch;
    private HMIListOptWidget lstOpt;
    private HMIExpandableListWidget lstCitys;
    protected HMIExpandableListWidget lstDown;
    private HMILayer NoResultLayer;
    HMILayer layCitySearch;
    HMILayer layWiFi;
    HMILayer layFull;

    /**
     * Counts task rows from 0 to mapIndex and returns a zero-based position in taskList. Example:
     * for [black, title, dl, dl, title, done, storage] and mapIndex 5, rows 2, 3 and 5 count,
     * giving 2, the third task.
     */
    private int switchTaskIndex(int mapIndex) {
        int index = -1;
        for (int i = 0; i <= mapIndex; i++) {
            if (mappingOfDown[i] == style_downloaded || mappingOfDown[i] == style_downloading) {
                index += 1;
            }
        }
        return index;
    }

    /**
     * Same counting for city rows. In search mode every row is a city, so the result equals
     * mapIndex.
     */
    private int switchCityIndex(int mapIndex) {
        int index = -1;
        for (int i = 0; i <= mapIndex; i++) {
            if (mappingOfCitys[i] == style_city) {
                index += 1;
            }
        }
        return index;
    }

    /**
     * Draws download list rows from mappingOfDown: titles, storage space, and task rows with
     * progress and status.
     */
    class HMIDownloadAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mappingOfDown != null ? mappingOfDown.length : 0;
        }

        /**
         * Returns 0 for the first title row and 1 for the second.
         */
        private int switchTitleIndex(int groupIndex) {
            int index = -1;
            for (int i = 0; i <= groupIndex; i++) {
                if (mappingOfDown[i] == style_title) {
                    index += 1;
                }
            }
            return index;
        }

        @Override
        public View getGroupData(int groupPos, View convertGroupView) {
            HMILayer layer = (HMILayer) convertGroupView;
            if (mappingOfDown[groupPos] == style_title) {
                HFLabelWidget label = layer.getLabel("lblCurrent");
                int position = switchTitleIndex(groupPos);
                // The first title reads "download complete" when no task is active, since the
                // layout then has only the completed section. Otherwise it reads "downloading".
                if (position == 0) {
                    if (downdloadingList.size() <= 0
                            && waitingList.size() <= 0
                            && pauseList.size() <= 0) {
                        label.setText("下载完成");
                    } else {
                        label.setText("正在下载");
                    }
                } else {
                    label.setText("下载完成");
                }
            } else if (mappingOfDown[groupPos] == style_storage) {
                // Storage row: free space is available blocks times block size, and total is block
                // count times block size, both for the download path. Example: 4096-byte blocks
                // with 250000 available give 1,024,000,000 bytes, passed on as 1,000,000 KB.
                HFLabelWidget lblSpace = layer.getLabel("lblSurplusSpace");
                String path = CldNvBaseEnv.getAppDownloadFilePath();
                long freeSize = 0;
                long totalSize = 0;
                StatFs statfs = new StatFs(path);
                if (statfs != null) {
                    long size = statfs.getBlockSize();
                    long free = statfs.getAvailableBlocks();
                    freeSize = free * size;
                    totalSize = statfs.getBlockCount() * size;
                }
                // Both sizes are divided by 1024 because kbEXChangeMBOrGB is given kilobytes here.
                String space = String.format(Locale.CHINA, "%s%s/%s",
                        "存储卡剩余空间", CldMapmgrUtil.kbEXChangeMBOrGB(freeSize/1024), "共" + CldMapmgrUtil.kbEXChangeMBOrGB(totalSize/1024));
                lblSpace.setText(space);
            } else if (mappingOfDown[groupPos] == style_downloading
                    || mappingOfDown[groupPos] == style_downloaded) {
                HFLabelWidget lblCityName;
                HFLabelWidget lblState;
                HFProgressWidget pgbDownload = null;
                HFLabelWidget lblRemainTime = null;
                HFImageWidget imgHLine;
                // Active rows use the first set of widgets, with a progress bar and a day or night
                // background. Completed rows use the second set, which has no progress bar, so
                // pgbDownload stays null for them.
                if (mappingOfDown[groupPos] == style_downloading) {
                    lblCityName = layer.getLabel("lblCityName1");
                    lblState = layer.getLabel("lblDownloadState1");
                    lblRemainTime = layer.getLabel("lblRemainingTime");
                    pgbDownload = layer.getProgress("pgbDownloadSchedule");
                    lblRemainTime.setVisible(false);
                    Drawable drawable;
                    if (HFModesManager.isDay()) {
                        drawable = getContext().getResources().getDrawable(
                                R.drawable.offlinemap_other_progress_background);
                    } else {
                        drawable = getContext().getResources().getDrawable(
                                R.drawable.offlinemap_other_progress_background_night);
                    }
                    ((ProgressBar) pgbDownload.getObject())
                            .setProgressDrawable(drawable);
                    imgHLine = layer.getImage("imgHLine1");
                } else {
                    lblCityName = layer.getLabel("lblCityName2");
                    lblState = layer.getLabel("lblDownloadState2");
                    imgHLine = layer.getImage("imgHLine2");
                }

                // Hides the divider on the last row of a run of the same style, or on the final
                // row, so no line sits above a title or the storage row.
                if (groupPos == mappingOfDown.length - 1
                        || mappingOfDown[groupPos] != mappingOfDown[groupPos + 1]) {
                    imgHLine.setVisible(false);
                } else {
                    imgHLine.setVisible(true);
                }

                // The bounds and null check skip filling the row when the mapping and taskList
                // disagree.
                int position = switchTaskIndex(groupPos);
                if (position < taskList.size()
                        && taskList.get(position) != null) {
                    CnvMapDLTaskInfo taskInfo = taskList.get(position);
                    float down;
                    // Percent done is DownSize*100/Size, and 0 when Size is 0. Example: 512 of
                    // 2048 gives 25.0. It is capped at 99.9 so the bar never reads 100.
                    if (taskInfo.Size != 0) {
                        down = taskInfo.DownSize * 100f / taskInfo.Size;
                    } else {
                        down = 0;
                    }

                    if (down > 99.9) {
                        down = 99.9f;
                    }

                    // 全国的大小千字节格式化
                    if (taskInfo.DistNo.equals("-1")) {
                        lblCityName.setText(CldMapmgrUtil.getMapInfo(taskInfo.DistNo).DistName
                                + CldMapmgrUtil.kbEXChangeMBOrGB(taskInfo.Size));
                    } else {
                        lblCityName.setText(CldMapmgrUtil.getMapInfo(taskInfo.DistNo).DistName
                                + CldMapmgrUtil.byteToMBOrGBWithParentheses(taskInfo.Size));
                    }

                    // Task statuses in this list: 1 waiting, 2 paused, 4 downloading, 8 failed, 16
                    // downloaded, 32 and 64 has an update. Only 1, 2 and 4 update the progress
                    // bar, and only on active rows.
                    switch (taskInfo.Status) {
                        case 1:
                            lblState.setText(CldMapmgrUtil.formatPressent(down) + "等待下载");
                            ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                    .getInstance().getColor(
                                            R.color.offline_amp_waiting_status_text_color_day));
                            if (pgbDownload != null) {
                                pgbDownload.setProgress((int) down);
                                pgbDownload.setVisible(true);
                            }
                            break;
                        case 2:
                            lblState.setText(CldMapmgrUtil.formatPressent(down) + "已暂停");
                            ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                    .getInstance().getColor(
                                            R.color.offline_amp_pause_status_text_color_day));
                            if (pgbDownload != null) {
                                pgbDownload.setProgress((int) down);
                                pgbDownload.setVisible(true);
                            }
                            break;
                        case 4:
                            lblState.setText(CldMapmgrUtil.formatPressent(down) + "正在下载");
                            ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                    .getInstance().getColor(
                                            R.color.offline_amp_downloading_status_text_color_day));
                            if (lblRemainTime != null) {
                                // Remaining time comes from the service's current speed and the
                                // bytes left. An empty result clears the label instead of showing
                                // a bare prefix.
                                String time = CldMapmgrUtil.getRemainTime(taskInfo.DistNo, downLoadService.getDownloadSpeed(),
                                        taskInfo.Size - taskInfo.DownSize);
                                lblRemainTime.setVisible(true);
                                if (TextUtils.isEmpty(time)) {
                                    lblRemainTime.setText("");
                                } else {
                                    lblRemainTime.setText("剩余时间：" + time);
                                }
                            }
                            if (pgbDownload != null) {
                                pgbDownload.setProgress((int) down);
                                pgbDownload.setVisible(true);
                                Drawable drawable;
                                if (HFModesManager.isDay()) {
                                    drawable = getContext().getResources()
                                            .getDrawable(
                                                    R.drawable.offlinemap_downmanage_progress_background);
                                } else {
                                    drawable = getContext()
                                            .getResources()
                                            .getDrawable(
                                                    R.drawable.offlinemap_downmanage_progress_background_night);
                                }
                                ((ProgressBar) pgbDownload.getObject())
                                        .setProgressDrawable(drawable);
                            }
                            break;
                        case 8:
                            lblState.setText("下载失败");
                            ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                    .getInstance().getColor(
                                            R.color.offline_amp_pause_status_text_color_day));
                            break;
                        case 16:
                            lblState.setText("已下载");
                            ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                    .getInstance().getColor(
                                            R.color.offline_amp_complete_status_text_color_day));
                            break;
                        case 32:
                        case 64:
                            lblState.setText("有更新");
                            ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                    .getInstance().getColor(
                                            R.color.offline_amp_downloading_status_text_color_day));
                            break;
                        default:
                            break;
                    }
                }
            }
            return layer;
        }

        @Override
        public View getMenuData(final int groupPosition, boolean isLeft,
                View convertMenuView) {
            // Swipe menu for a task row. The delete click converts the row to a task through
            // switchTaskIndex at click time, using the mapping current then.
            HMILayer layer = (HMILayer) convertMenuView;
            HFButtonWidget btnDelete = layer.getButton(
                    "btnDelete");
            btnDelete
                    .setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                        @Override
                        public void onClick(HFBaseWidget arg0) {
                            int index = switchTaskIndex(groupPosition);
                            final CnvMapDLTaskInfo taskInfo = taskList
                                    .get(index);
                            PromptDeleteMap(taskInfo);
                        }
                    });
            return layer;
        }

    }

    class HMICitysAdapter extends HMIExpandableListAdapter {
        /**
         * Title texts are indexed by the order of title rows: current province, hot cities, all
         * provinces.
         */
        String[] title = { "当前省份", "热门城市", "全部省份" };

        @Override
        public int getGroupCount() {
            return mappingOfCitys != null ? mappingOfCitys.length : 0;
        }

        /**
         * Counts title rows up to groupPos to pick a name from title. The first title becomes
         * "current city" when the name of groups entry 0 passes isSpecCity. Search mode has no
         * title rows.
         */
        private String getTitleName(int groupPos) {
            String name = "";
            int index = -1;
            for (int i = 0; i <= groupPos; i++) {
                if (mappingOfCitys[i] == style_city_title) {
                    index += 1;
                }
            }
            if (index >= 0 && index < 3) {
                name = title[index];
            }
            if (index == 0) {
                if (groups.size() > 0
                        && !TextUtils.isEmpty(groups.get(0).DistName)
                        && CldMapmgrUtil
                                .isSpecCity(groups.get(0).DistName)) {
                    name = "当前城市";
                }
            }

            return name;
        }

        @Override
        public View getGroupData(final int groupPos, View convertGroupView) {
            HMILayer layer = (HMILayer) convertGroupView;
            if (mappingOfCitys[groupPos] == style_city_title) {
                HFLabelWidget lblTitle = layer.getLabel("lblCurrent");
                lblTitle.setText(getTitleName(groupPos));
            } else if (mappingOfCitys[groupPos] == style_city) {
                HFLabelWidget lblCityName = layer.getLabel("lblCityName");
                HFLabelWidget lblState = layer.getLabel("lblDownloadState");
                final HFButtonWidget btnDownload = layer.getButton(
                        "btnDownload");
                HFImageWidget imgHLine = layer.getImage("imgHLine");
                // Defaults for a recycled row: button hidden and the label reading "downloaded" in
                // the completed colour. The status switch below overrides them.
                btnDownload.setVisible(false);
                lblState.setVisible(true);
                lblState.setText("已下载");
                ((TextView) lblState.getObject())
                        .setTextColor(
                                DayNightManageUtil
                                        .getInstance()
                                        .getColor(
                                                R.color.offline_amp_complete_status_text_color_day));

                if (groupPos == mappingOfCitys.length - 1
                        || mappingOfCitys[groupPos] != mappingOfCitys[groupPos + 1]) {
                    imgHLine.setVisible(false);
                } else {
                    imgHLine.setVisible(true);
                }
                // Picks the entry from fiterCitys or groups by the same rule as the group click
                // listener, so the button and the row click act on the same city.
                int index = switchCityIndex(groupPos);
                final CnvMapInfo info;
                if (isCitySearch) {
                    info = fiterCitys.get(index);
                } else {
                    info = groups.get(index);
                }
                btnDownload.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                    @Override
                    public void onClick(HFBaseWidget widget) {
                        clickCityDownload(info);
                    }
                });

                // Empty names show a waiting-for-location text. The country entry "全国" shows a
                // download-all text with no size, and the others show the name plus
                // DistSize+NPakSize.
                if (TextUtils.isEmpty(info.DistName)) {
                    lblCityName.setText("正在等待定位...");
                } else if ("全国".equals(info.DistName)) {
                    lblCityName.setText("全部下载");
                } else {
                    lblCityName.setText(info.DistName + CldMapmgrUtil.byteToMBOrGBWithParentheses(info.DistSize + info.NPakSize));
                }
                // City statuses differ from task statuses: 2 waiting, 8 paused, 4 downloading, 16
                // failed, 32 and 64 downloaded, 128 and 256 has an update. Status 1 shows the
                // download button, enabled only when getMapDownState("-1") returns 1.
                switch (info.Status) {
                    case 1:
                        btnDownload.setVisible(true);
                        if (1 == CldMapmgrUtil
                                .getMapDownState("-1")) {
                            btnDownload.setEnabled(true);
                        } else {
                            btnDownload.setEnabled(false);
                        }
                        lblState.setVisible(false);
                        break;
                    case 2:
                        lblState.setText("等待下载");
                        ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                .getInstance().getColor(
                                        R.color.offline_amp_waiting_status_text_color_day));
                        break;
                    case 8:
                        lblState.setText("已暂停");
                        ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                .getInstance().getColor(
                                        R.color.offline_amp_pause_status_text_color_day));
                        break;
                    case 4:
                        lblState.setText("正在下载");
                        ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                .getInstance().getColor(
                                        R.color.offline_amp_downloading_status_text_color_day));
                        break;
                    case 16:
                        lblState.setText("下载失败");
                        ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                .getInstance().getColor(
                                        R.color.offline_amp_pause_status_text_color_day));
                        break;
                    case 32:
                    case 64:
                        lblState.setText("已下载");
                        ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                .getInstance().getColor(
                                        R.color.offline_amp_complete_status_text_color_day));
                        break;
                    case 128:
                    case 256:
                        lblState.setText("有更新");
                        ((TextView) lblState.getObject()).setTextColor(DayNightManageUtil
                                .getInstance().getColor(
                                        R.color.offline_amp_downloading_status_text_color_day));
                        break;
                    default:
                        lblState.setText("");
                        break;
                }
                // When the button is disabled the state label is shown, but for any non-country
                // city it is hidden again while the "-1" task is in downdloadingList.
                if (!btnDownload.getEnabled()) {
                    lblState.setVisible(true);
                    for (int i = 0; i < downdloadingList.size(); i++) {
                        if (downdloadingList.get(i).DistNo
                                .equals("-1")
                                && !info.DistNo.equals("-1")) {
                            lblState.setVisible(false);
                            break;
                        }
                    }
                }

            }
            return layer;
        }
    }

    /**
     * Sums the bytes still needed to download entries 1 to size-2 of the list, plus the base map
     * "0". Statuses 1, 2 and 128 add the full size. Statuses 4, 8 and 16 subtract the bytes
     * already fetched, for example 300+50-100 = 250.
     */
    public long getDownloadAllFreeSize(List<CnvMapInfo> groups) {
        long fileSize = 0;
        if (groups != null) {
            for (int i = 1; i < groups.size() - 1; i++) {
                CnvMapInfo info = groups.get(i);
                switch (info.Status) {
                    case 1:
                    case 2:
                    case 128:
                        fileSize += info.DistSize + info.NPakSize;
                        break;
                    case 4:
                    case 8:
                    case 16:
                        // Expects the service to hold a current task for any city in these
                        // statuses.
                        CnvMapDLTaskInfo downloadTaskInfo = downLoadService.getCurDownByDistNo(info.DistNo);
                        fileSize += info.DistSize + info.NPakSize - downloadTaskInfo.DownSize;
                        break;
                    default:
                        break;
                }
            }
            CnvMapInfo baseMapInfo = CldMapDownLoadService.getMapInfo("0");
            fileSize += baseMapInfo.DistSize + baseMapInfo.NPakSize;
        }
        return fileSize;
    }

    /**
     * Deletes each update task except "-1", which is skipped entirely, including the city list
     * refresh. Each other entry is removed and then refreshed in the service's city list.
     */
    void deleteUpdateTask() {
        for (int i = 0; i < updateList.size(); i++) {
            if ("-1".equals(updateList.get(i).DistNo)) {
                continue;
            } else if ("0".equals(updateList.get(i).DistNo)) {
                // For the base map "0", dynmap.ndz is moved aside during the task deletion and
                // renamed back afterwards, so it keeps its name once the task is gone.
                String exePath = CldNvBaseEnv.getMapDataPath() + "/";
                CldFile.rename(exePath + "dynmap.ndz", exePath + "dynmap_back.ndz");
                CnvMapMgr.getInstance().deleteMapDLTask(updateList.get(i).DistNo, false);
                CldFile.rename(exePath + "dynmap_back.ndz", exePath + "dynmap.ndz");
                
            } else {
                 CnvMapMgr.getInstance().deleteMapDLTask(updateList.get(i).DistNo, false);
            }
            downLoadService.updateCityMapList(updateList.get(i).DistNo);
        }
    }

    /**
     * Queues the same range of entries that getDownloadAllFreeSize counts, skipping the first and
     * last, then shows the task list.
     */
    private void doDownLoadAll() {
        if (groups != null) {
            for (int i = 1; i < groups.size() - 1; i++) {
                CnvMapInfo info = groups.get(i);
                addMapDLTask(info);
            }
        }
        switchMode(Mode.eLoad);
        updateModule();
    }

    /**
     * Checks in order: network, mobile data consent, free space, then old update data. Only after
     * all pass does it queue every city.
     */
    private void downLoadAll() {
        if (!CldPhoneNet.isNetConnected()) {
            CldToast.showToast(getContext(),
                    R.string.common_network_abnormal,
                    0);
            return;
        }

        // On mobile data without prior consent it asks first. onSure records the consent and calls
        // downLoadAll again, which then passes this check.
        if (!CldPhoneNet.isWifiConnected() && !downLoadService.isAllowDownload()) {
            // 流量提醒
            mobileNetworkPrompt(new BaseCommonDialog.PromptDialogListener() {
                @Override
                public void onCancel() {
                    downLoadService.setAllowDownload(false);
                }

                @Override
                public void onSure() {
                    downLoadService.setAllowDownload(true);
                    downLoadAll();
                }
            });
            return;
        }

        String path = CldNvBaseEnv.getAppDownloadFilePath();
        // 可用磁盘空间：字节
        long size = 0;
        try {
            size = CldPhoneStorage.getInstance().getFreeSize(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fileSize = getDownloadAllFreeSize(groups);
        // If reading free space throws, size stays 0 and the out-of-space dialog shows whenever
        // anything remains to download.
        if (size < fileSize) {
            final String content = resources.getString(R.string.download_nofree_msg);
            final String sure = resources.getString(R.string.kown);
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Space",
                    new String[] { "btnSpace" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblSpace").setText(content);
                    layer.getButton("btnSpace").setText(sure);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    dismiss();
                }

                @Override
                public void onClickMask(View view) {
                    dismiss();
                }
            }.show();
        } else if (updateList.size() > 0) {
           String contentStr =  "数据下载后旧数据将不可使用。"+"\n"+"您确定是否删除旧数据？";
            final String content = contentStr;
            final String sure = resources.getString(R.string.delete);
            final String cancel = resources.getString(R.string.cancel);
            // btnCancel8 carries the delete label, so id 0 deletes the old update tasks before
            // queueing everything. The other button only closes the dialog.
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Map1", new String[] { "btnCancel8", "btnSave3" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblTip1").setText(content);
                    layer.getButton("btnCancel8").setText(sure);
                    layer.getButton("btnSave3").setText(cancel);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        deleteUpdateTask();
                        doDownLoadAll();
                        dismiss();
                    } else {
                        dismiss();
                    }

                }

            }.show();
        } else {
            doDownLoadAll();
        }
    }

    /**
     * Gates a city download by data version limits stored in settings, then routes it: the country
     * entry goes to downLoadAll, an entry not yet added goes through network, task cap and mobile
     * data checks to downLoadSize, and anything else opens the task list.
     */
    private void clickCityDownload(final CnvMapInfo info) {

        String strMapVer = CldMapLoader.getOfflineMapver();
        String maxSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO);
        String minSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MIN_DATA_VERSION_NO);


        boolean bIsNewVer = false;
            bIsNewVer = CldOemUpgradeOnlineAPI.isCurrVerNew();
        // When the current version is not new and the offline map version compares below the
        // stored minimum, a forced map update starts and nothing is queued. An empty minimum skips
        // this check.
        if (bIsNewVer == false) {
            if (!TextUtils.isEmpty(minSupportData) && CldMapMgrUtil.compareMapver(strMapVer, minSupportData) < 0) {
                CldMapDownLoadService.forceUpdatemap();
                return;
            }
        }
        String strDownMapVer = CnvMapMgr.getInstance().getMapListVer();
        // A downloadable list version above the stored maximum shows a toast and stops.
        if (!TextUtils.isEmpty(maxSupportData) && strDownMapVer != null && CldMapMgrUtil.compareMapver(strDownMapVer, maxSupportData) > 0) {
            CldToast.showToast(CldNaviCtx.getAppContext(), "当前已是能支持的最新数据，无法更新！");
            return;
        }

        if (info.DistNo.equals("-1")) {
            downLoadAll();
        } else if (CnvMapMgrJni.getInstance().getMapStatusByNo(info.DistNo) < 1) {
            if (!CldPhoneNet.isNetConnected()) {
                CldToast.showToast(getContext(),
                        R.string.common_network_abnormal,
                        0);
                return;
            }
            // 限制地图任务个数
            if (CldMapDownLoadService.getDownloadListNum() > 50) {
                CldToast.showToast(getContext(),
                        R.string.map_added_download_max_num,
                        0);
                return;
            }

            // 流量提醒
            if (!CldPhoneNet.isWifiConnected()) {
                mobileNetworkPrompt(new BaseCommonDialog.PromptDialogListener() {
                    @Override
                    public void onCancel() {
                        downLoadService.setAllowDownload(false);
                    }

                    @Override
                    public void onSure() {
                        downLoadService.setAllowDownload(true);
                        downLoadSize(info);
                    }
                });

            } else {
                downLoadSize(info);
            }

        } else {
            switchMode(Mode.eLoad);
            updateModule();
        }
    }

    /**
     * Reloads all task sublists and the city list from the service's static getters, then
     * reapplies the current search text. filterData ends with updateModule, so the views redraw.
     */
    private void updateTaskOrCityList() {
        Object[] dlTaskLists = CldMapDownLoadService.getDLTaskList();
        taskList = (List<CnvMapDLTaskInfo>) dlTaskLists[0];
        // A "-1" task in status 16 or 64 marks the whole country as present.
        boolean isHasAllMap = false;
        for(int i = 0; i<taskList.size();i++){
            CnvMapDLTaskInfo  temp = taskList.get(i);
            if(null != temp && "-1".equals(temp.DistNo)){
                if(temp.Status == 16 || temp.Status == 64){
                    isHasAllMap = true;
                    break;
                }
            }
        }
        // Runs once until the service's delete flag is reset: a background task removes files in
        // the app path whose names contain "nvdd_p" and then sets the flag.
        if(isHasAllMap && !CldMapDownLoadService.getIsDelete()) {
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
                    CldMapDownLoadService.setIsDelete(true);
                }
            });
        }
        // Fixed indices into the service result: 1 downloading, 2 waiting, 3 paused, 5 update, 6
        // has-new.
        downdloadingList = (List<CnvMapDLTaskInfo>) dlTaskLists[1];
        waitingList = (List<CnvMapDLTaskInfo>) dlTaskLists[2];
        pauseList = (List<CnvMapDLTaskInfo>) dlTaskLists[3];
        updateList = (List<CnvMapDLTaskInfo>) dlTaskLists[5];
        dlhasnewList = (List<CnvMapDLTaskInfo>) dlTaskLists[6];
        Object[] cityLists = CldMapDownLoadService.getCityMapList();
        groups = (List<CnvMapInfo>) cityLists[0];
        filterData(edtCitySearch.getText().toString());
    }
    /**
     * 加载省份列表
     */
    private void getMapList() {
        if (downLoadService != null && CldLocator.isGpsValid()) {
            downLoadService.getMapList();
        }
    }

    /**
     * Chinese input is matched as a substring of DistName. Other input is lowercased and matched
     * as a substring of the lowercased gbk2kp form of the name, so typing "GD" searches for "gd".
     * Entry 0 is never searched.
     */
    private void filterData(String filterStr) {
        boolean input_is_chinese = CldModeUtils.isChinese(filterStr);
        // Reset on every call, so empty text returns to the full grouped list. fiterCitys keeps
        // its old contents but is not read while the flag is false.
        isCitySearch = false;
        if (!TextUtils.isEmpty(filterStr)) {
            fiterCitys.clear();
            isCitySearch = true;
            for (int i = 1; i < groups.size(); i++) {
                String source;
                CnvMapInfo info = groups.get(i);
                if (input_is_chinese) {
                    source = info.DistName;
                } else {
                    source = CldGBK2Alpha.gbk2kp(info.DistName).toLowerCase();
                }
                if (source.indexOf(filterStr.toLowerCase()) != -1) {
                    fiterCitys.add(info);
                }
            }
        }
        // The no-result layer shows only for a non-empty search in city mode that finds nothing.
        if (isCitySearch && fiterCitys.size() == 0 && curMode != null
                && curMode.equals(Mode.eCity)) {
            NoResultLayer.setVisible(true);
            getLabel("lblNoResult").setText("没有找到相关城市");
        } else {
            NoResultLayer.setVisible(false);
        }
        updateModule();
    }

    /**
     * Checks free space, then warns when a country or province download would replace existing
     * child tasks. Only after that does it queue the task.
     */
    private void downLoadSize(final CnvMapInfo info) {
        long fileSize = info.DistSize + info.NPakSize;
        // 全国地图大小KB转字节
        if (!TextUtils.isEmpty(info.DistNo) && info.DistNo.equals("-1")) {
            // Country sizes are kilobytes, so they become bytes before the comparison. Example:
            // 2,048,576 KB becomes 2,097,741,824 bytes.
            fileSize = fileSize * 1024;
        }

        String path = CldNvBaseEnv.getAppDownloadFilePath();
        long size = 0;
        try {
            size = CldPhoneStorage.getInstance().getFreeSize(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (size < fileSize) {
            final String content = resources.getString(R.string.download_nofree_msg);
            final String sure = resources.getString(R.string.kown);
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Space", new String[] { "btnSpace" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblSpace").setText(content);
                    layer.getButton("btnSpace").setText(sure);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    dismiss();
                }

                @Override
                public void onClickMask(View view) {
                    dismiss();
                }
            }.show();
            return;
        }

        // 已有下载任务时下载全国地图，先删除各子地图任务
        if (info.DistNo.equals("-1") && CldMapDownLoadService.dlTaskInfos.size() != 0) {
            final String title = resources.getString(R.string.map_download_national_map_title);
            final String content = resources.getString(R.string.map_download_national_map_msg);
            final String sure = resources.getString(R.string.downloand);
            final String cancel = resources.getString(R.string.cancel);
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup", new String[] { "btnGroup", "btnGroup1" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblGroup").setText(title);
                    layer.getLabel("Label1").setText(content);
                    layer.getButton("btnGroup").setText(sure);
                    layer.getButton("btnGroup1").setText(cancel);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        SyncToast.show(HFModesManager.getCurrentContext(),
                                R.string.please_later);
                        downLoadService.deleteChildMap(info.DistNo, 16, false);
                        downLoadService.deleteChildMap(info.DistNo, 128, false);
                        downLoadService.deleteChildMap(info.DistNo, 8, false);
                        downLoadService.deleteChildMap(info.DistNo, 2, false);
                        downLoadService.deleteChildMap(info.DistNo, 4, false);
                        addMapDLTask(info);
                        SyncToast.dismiss();
                        dismiss();
                    } else {
                        dismiss();
                    }

                }
            }.show();

        } else if (CldMapmgrUtil.checkIsChildByNo(info.DistNo)) {
            final String title = resources.getString(R.string.map_download_province_map_title);
            final String content = resources.getString(R.string.map_download_province_map_msg);
            final String sure = resources.getString(R.string.downloand);
            final String cancel = resources.getString(R.string.cancel);
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup", new String[] { "btnGroup", "btnGroup1" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblGroup").setText(title);
                    layer.getLabel("Label1").setText(content);
                    layer.getButton("btnGroup").setText(sure);
                    layer.getButton("btnGroup1").setText(cancel);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        SyncToast.show(mContext,
                                R.string.please_later);
                        downLoadService.deleteChildMap(info.DistNo, 16, false);
                        downLoadService.deleteChildMap(info.DistNo, 128, false);
                        downLoadService.deleteChildMap(info.DistNo, 8, false);
                        downLoadService.deleteChildMap(info.DistNo, 2, false);
                        downLoadService.deleteChildMap(info.DistNo, 4, false);
                        addMapDLTask(info);
                        SyncToast.dismiss();
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            }.show();
        } else {
            addMapDLTask(info);
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object param) {
        // Runs the delayed filter posted by TextChanged, with the search text as its parameter.
        if (msgId == MSG_ID_FILTER) {
            String filterStr = (String) param;
            filterData(filterStr);
        }

    }

    /**
     * Before queueing any regular district, an existing base map task "0" is passed with its
     * status to updateMapTask. Whether the task was found is shown by a return value of 0.
     */
    private void addMapDLTask(CnvMapInfo info) {
        if (!info.DistNo.equals("0") && !info.DistNo.equals("-1")) {
            CnvMapDLTaskInfo taskInfo = new CnvMapDLTaskInfo();
            int error = CnvMapMgr.getInstance().getMapDLTaskByNo("0", taskInfo);
            if (error == 0) {
                downLoadService.updateMapTask("0", taskInfo.Status);
            }
        }
        // A return of 0 means the task was created: a toast shows and filterData refreshes the
        // lists. Any other value does nothing visible.
        int err = downLoadService.createMapDLTask(info.DistNo);
        if (err == 0) {
            CldToast.showToast(getContext(),
                    R.string.map_added_download_list_success,
                    0);
            filterData(edtCitySearch.getText().toString());
        }
    }

    private class TextChanged implements HFEditWidget.HFOnTextChangedInterface {

        @Override
        public void onTextChanged(HFEditWidget v, Editable e) {
            // Filtering runs 200 ms after each change through onReciveMsg rather than inside the
            // text callback.
            HFModesManager.sendMessageDelayed(MDDownloadManage.this, MSG_ID_FILTER,
                    v.getText().toString(), null, 200L);
            edtCitySearch.setLoadingFinished();
        }
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect only logs. downLoadService keeps the last reference.
            CldLog.d(TAG, "---onServiceDisconnected---");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a binder of the service's LocalBinder type is taken. The lists are loaded at
            // once, and in load mode on Wi-Fi every download task is started.
            if (service instanceof CldMapDownLoadService.LocalBinder) {
                CldLog.d(TAG, "----onServiceConnected----");
                downLoadService = ((CldMapDownLoadService.LocalBinder) service).getSetvice();
                updateTaskOrCityList();
                updateModule();
                if (Mode.eLoad.equals(curMode) && CldPhoneNet.isWifiConnected()) {
                    downLoadService.startAllMapDLTask(true);
                }

            }
        }
    };
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag reads as -1. Flags 100, 101, 102 and 104 reload the data, and every
            // broadcast triggers updateModule so progress redraws.
            int flag = intent.getIntExtra("flag", -1);
            switch (flag) {
                case 100:
                case 101:
                case 102:
                case 104:
                    updateTaskOrCityList();
                    break;
                default:
                    break;
            }
            updateModule();
        }

    };

    /**
     * Finds the chosen action by comparing the item text with string resources, so the menu arrays
     * must use exactly these strings. Continue needs status 2 or 8, and pause needs status 4 or 1.
     */
    private void menuItemClick(String[] item, int position, final CnvMapDLTaskInfo dlTaskInfo) {
        if (item[position].equals(resources.getString(R.string.look_map))) {
            CldMapmgrUtil.lookMap(dlTaskInfo.DistNo);
        } else if (item[position].equals(resources.getString(R.string.continue_download))) {
            if (2 == dlTaskInfo.Status || 8 == dlTaskInfo.Status) {
                if (CldPhoneNet.isNetConnected()) {
                    // 流量提醒
                    if (CldPhoneNet.isWifiConnected()) {
                        if (downLoadService != null) {
                            downLoadService.startMapDLTask(dlTaskInfo.DistNo, false);
                        }
                    } else {
                        BaseCommonDialog.PromptDialogListener promptListener = new BaseCommonDialog.PromptDialogListener() {
                            @Override
                            public void onSure() {
                                if (downLoadService != null) {
                                    downLoadService.startMapDLTask(dlTaskInfo.DistNo, false);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        mobileNetworkPrompt(promptListener);
                    }
                } else {
                    CldToast.showToast(getContext(),
                            R.string.common_network_abnormal,
                            0);
                }
            }
        } else if (item[position].equals(resources.getString(R.string.pause_download))) {
            if (4 == dlTaskInfo.Status || 1 == dlTaskInfo.Status) {
                if (downLoadService != null) {
                    // Without a bound service the pause cannot be sent, and a long toast reports
                    // the failure.
                    downLoadService.stopMapDLTask(dlTaskInfo.DistNo, false);
                } else
                    CldToast.showToast(getContext(),
                            resources.getString(R.string.map_pause_fail),
                            1);
            }
        } else if (item[position].equals(resources.getString(R.string.delete))) {
            PromptDeleteMap(dlTaskInfo);
        } else if (item[position].equals(resources.getString(R.string.update))) {
            if (CldPhoneNet.isNetConnected()) {
                if (CldPhoneNet.isWifiConnected()) {
                    updataByNo(dlTaskInfo);
                } else {
                    BaseCommonDialog.PromptDialogListener promptListener = new BaseCommonDialog.PromptDialogListener() {
                        @Override
                        public void onSure() {
                            updataByNo(dlTaskInfo);
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    mobileNetworkPrompt(promptListener);
                }
            } else {
                CldToast.showToast(getContext(),
                        R.string.common_network_abnormal,
                        0);
            }
        }
    }

    /**
     * A district number starting with "0" cannot be deleted while other tasks exist, and only a
     * notice shows. Otherwise a confirm dialog deletes the task through the service on id 0 and
     * redraws.
     */
    protected void PromptDeleteMap(final CnvMapDLTaskInfo dlTaskInfo) {
        CnvMapInfo info = CldMapmgrUtil.getMapInfo(dlTaskInfo.DistNo);
        if (dlTaskInfo.DistNo.startsWith("0") && taskList.size() > 1) {
            final String content = "全国" + info.DistName + resources.getString(R.string.can_not_delete);
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Basics", new String[] { "btnKnow" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblTip").setText(content);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            }.show();
        } else {
            String contentStr = resources.getString(R.string.map_download_manage_delete_content);
            final String content = contentStr;
            final String sure = resources.getString(R.string.delete);
            final String cancel = resources.getString(R.string.cancel);
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Map1", new String[] { "btnCancel8", "btnSave3" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblTip1").setText(content);
                    layer.getButton("btnCancel8").setText(sure);
                    layer.getButton("btnSave3").setText(cancel);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        downLoadService.deleteMapDLTask(dlTaskInfo.DistNo, false);
                        lstDown.notifyDataChanged();
                        updateModule();
                        dismiss();
                    } else {
                        dismiss();
                    }

                }

            }.show();
        }
    }

    /**
     * Shows the mobile data warning. Id 0 calls onSure and any other button calls onCancel, and a
     * null listener is allowed.
     */
    protected void mobileNetworkPrompt(final BaseCommonDialog.PromptDialogListener promptListener) {
        final String content = resources.getString(R.string.map_consumption_traffic_tips_msg);
        final String sure = resources.getString(R.string.continue_item);
        final String cancel = resources.getString(R.string.cancel);
        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
            @Override
            public void onInitDlg(HMILayer layer) {
                layer.getLabel("lblKeep").setText(content);
                layer.getButton("btnSure").setText(sure);
                layer.getButton("btnCancel5").setText(cancel);
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                if (widget.getId() == 0) {
                    if (promptListener != null) {
                        promptListener.onSure();
                    }
                    dismiss();
                } else {
                    if (promptListener != null) {
                        promptListener.onCancel();
                    }
                    dismiss();
                }
            }
        }.show();
    }

    /**
     * When the first task is the country entry, an update is sent only after confirmation and only
     * if its Size exceeds 1024*1024. In kilobytes, as the adapter formats it, that is 1,048,576
     * KB. With a smaller Size nothing happens. Other first tasks update directly.
     */
    private void updataByNo(final CnvMapDLTaskInfo dlTaskInfo) {
        //update当前下载项
        if (taskList != null && taskList.size() > 0 && "-1".equals(taskList.get(0).DistNo)) {
            if (taskList.get(0).Size > 1024 * 1024) {
                final String title = resources.getString(R.string.map_download_update_titile);
                final String content = resources.getString(R.string.map_download_update_quanguo_msg);
                final String sure = resources.getString(R.string.update);
                final String cancel = resources.getString(R.string.cancel);
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup", new String[] { "btnGroup", "btnGroup1" }) {
                    @Override
                    public void onInitDlg(HMILayer layer) {
                        layer.getLabel("lblGroup").setText(title);
                        layer.getLabel("Label1").setText(content);
                        layer.getButton("btnGroup").setText(sure);
                        layer.getButton("btnGroup1").setText(cancel);
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        if (widget.getId() == 0) {
                            downLoadService.updateMapTask(dlTaskInfo.DistNo, dlTaskInfo.Status);
                            dismiss();
                        } else {
                            dismiss();
                        }

                    }
                }.show();
            }
        } else {
            downLoadService.updateMapTask(dlTaskInfo.DistNo, dlTaskInfo.Status);
        }
    }

    @Override
    public boolean isAutoHideIme() {
        // Tells the module framework to hide the input method automatically for this module.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when onInit registered, then clears the flag so a repeated call does
        // nothing.
        if (myReceiver != null && isRegister) {
            getContext().unregisterReceiver(myReceiver);
            isRegister = false;
            CldLog.d("unregisterReceiver", "unregisterReceiver");
        }
    }
}
