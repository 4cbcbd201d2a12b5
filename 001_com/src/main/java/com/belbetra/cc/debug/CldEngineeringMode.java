/*
 * Provides an in-app engineering menu as a scene fragment: a two-level expandable list whose
 * groups and entries come from nested enums, each entry carrying a display name and a payload
 * value. onCreate turns the Group enum into static arrays, builds the list once, and onCreateView
 * hands back that same container every time. Taps on childless groups and all entry taps go
 * through onItemClick, which switches on the group and then on the entry to reach GPS logging,
 * window layout, input method, debug overlays, stored places, route and search tests, and device
 * info. The adapter draws rows from the same static arrays plus each group's last selection.
 */
package com.belbetra.cc.debug;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMISceneManager;
import com.belbetra.cc.ui.AndroidUiUtils;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldCrashReport;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.ime.InputMethodManager;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

public class CldEngineeringMode extends HMIModuleFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, View.OnTouchListener {

    public static boolean IS_IN_EMODE = false;
    /**
     * Opens the menu by building a scene for this class unless the current mode already is one;
     * only the navigating path sets IS_IN_EMODE to true.
     */
    public static void toProjectMode() {
        CldLog.i("Enter EMode");
        if (HFModesManager.getCurrentMode() instanceof CldEngineeringMode) {
            Log.d("DebugInfo", "Current is debug mode");
        } else {
            IS_IN_EMODE = true;
            new HMISceneManager.Builder().prepare(CldEngineeringMode.class).go();
        }
    }

    /**
     * Contract for every menu entry: getName supplies the row text, and getVal supplies the
     * payload that onItemClick casts to Integer or Boolean, or ignores where it is null.
     */
    public interface IDebugChild {
        public String getName();
        public Object getVal();
    } 
    
    /**
     * Top-level menu in display order; because onCreate builds the groups array from values(),
     * each constant's ordinal equals its list position, which the tag and id arithmetic in the
     * adapter and onTouch rely on. Groups given ChildEmpty.values() have zero entries and fire
     * their action directly from onGroupClick with a null child.
     */
    enum Group {
        G_EXIT("退出工程模式", ChildEmpty.values()),
        G_GPS("GPS日志", ChildGPS.values()), 
        G_UI("UI", ChildUI.values()), 
        G_IME("输入法", ChildIME.values()),
        G_DEBUG("调试信息", ChildDebug.values()),
        G_PARMS("参数相关", ChildParams.values()),
        G_PLANROUTE("测试计算路径", ChildEmpty.values()),
        G_SEARCH("测试搜索", ChildEmpty.values()),
        G_OTHER("其他", ChildOther.values());
        
        private String name;
        private IDebugChild[] childs;
        
        Group(String name, IDebugChild[] childs) {
            this.name = name;
            this.childs = childs;
        }
        
        public String getName() {
            return name;
        }
        
        public IDebugChild[] getChilds() {
            return childs;
        }
    } 

    /**
     * GPS choices; the numeric payloads 0 to 3 are not read, since onItemClick switches on the
     * constant itself.
     */
    enum ChildGPS implements IDebugChild  {
        NO_EMU_AND_GPS("不模拟，不记录日志", 0),
        GPS_EMU("日志模拟", 1),
        GPS_LOG("记录日志", 2),
        GPS_LOG_GOOGLE("记录日志support google", 3);
            
            private String name;
            private Object val;
            
            ChildGPS(String name, Object val) {
                this.name = name;
                this.val = val;
            }
            
            public String getName() {
                return name;
            }
            
            @Override
            public Object getVal() {
                return val;
            }
        }
 
    /** UI相关 */
    enum ChildUI implements IDebugChild  {
        /**
         * Most payloads here are bit masks handed to setDrawModuleRectFlag by the default branch
         * of onItemClick. Composite entries are unions: DROW_MAP_ALL 0x70000 is
         * (1<<16)|(1<<17)|(1<<18), and SHOW_ALL 0x70003 adds the module bits 1|2 = 3. The first
         * seven entries have explicit cases, so their 0 is never passed on; HIDE_ALL passes 0.
         */
        SHOW_SEND_GUIDE_INFO("显示转向诱导信息", 0),
        SHOW_DAY_NIGHT_CTRL("打开白天黑夜调试控件", 0),
        SHOW_SMALL_SCREEN("开启小屏模式", 0),
        SHOW_FULL_SCREEN("恢复全屏模式", 0),
        SHOW_TOAST_TEST("Toast位置测试", 0),
        SHOW_FREE_SCALE("自由缩放控件", 0),
        SHOW_DISPLAY_INFO("屏幕显示信息",0),
        SHOW_ALL("显示所有边框", 0x70003),
        HIDE_ALL("隐藏所有边框", 0),
        DROW_MODULE_RELATE("画模块相关边框", 3),
        DROW_MODULE_RECT("画模块边框", 1),
        DROW_MODULE_INNER("画模块中UI边框", 2),
        DROW_MAP_ALL("画地图相关边框", 0x70000),
        DROW_MAP_AREA("画地图显示区域", 1<<16),
        DROW_MAP_MAX_RECT("画纯地图最大框", 1<<17),
        DROW_MAP_CENTER("画地图中心点", 1<<18);
        private String name;
        private Object val;
        ChildUI(String name, Object val) {
            this.name = name;
            this.val = val;
        } 
     
        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public Object getVal() {
            return val;
        }
    }
    
    /**
     * Debug actions; only the two Boolean payloads are read, by setShowKCloundInfo, and the rest
     * are chosen by constant. Order matters: CHANGE_REGION_SPEED, CHANGE_VOICE_PLAY_RATE and
     * SHOW_CAMERA_INFO are matched by ordinal in getChildView and onTouch, so reordering constants
     * changes which row gets the extra handling.
     */
    enum ChildDebug implements IDebugChild  {
        SHOW_FLOAT("显示调试悬浮窗", 1),
        HIDE_FLOAT("隐藏调试悬浮窗", 0),
        SHOW_KCLOUND_INFO("显示K友信息", true), 
        HIDE_KCLOUND_INFO("关闭显示K友信息", false), 
        CLEAR_MAP_DOWNLOAD_BUFFER("清除地图缓冲",null),
        EXPLORER_DATA_DIR("浏览私有目录", null),
        CHANGE_REGION_SPEED("调整区间测速", null),
        CHANGE_VOICE_PLAY_RATE("调整语音播报速率(左减右加)", null),
        SHOW_CAMERA_INFO("显示电子眼信息", null);
        public String name; 
        private Object val;
        ChildDebug(String name, Object val) {
            this.name = name;
            this.val = val;
        } 
     
        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public Object getVal() {
            return val;
        }
    }
    
    /**
     * The payloads 1 to 3 are not read; each constant maps to one OftenUsedPlace clear call.
     */
    enum ChildParams implements IDebugChild  {
        CLEAN_HOME("清除家的地址", 1),
        CLEAN_COMPANY("清除公司的地址", 2),
        CLEAN_ALL_OFTENUSE("清除所有常用地址", 3);
           
        private String name;
        private Object val;
        ChildParams(String name, Object val) {
           this.name = name;
           this.val = val;
        } 
     
        @Override
        public String getName() {
           return name;
        }
     
        @Override
        public Object getVal() {
           return val;
        }
    }
   
    enum ChildMem implements IDebugChild  {
        SHOW_MEM("显示内存信息", 1),
        HIDE_MEM("隐藏内存信息", 0);
           
        private String name;
        private Object val;
        ChildMem(String name, Object val) {
           this.name = name;
           this.val = val;
        } 
     
        @Override
        public String getName() {
           return name;
        }
     
        @Override
        public Object getVal() {
           return val;
        }
    }
    /**
     * The Boolean payload goes straight into setUseNaviIme as its first argument, so true selects
     * the navigation input method and false the system one.
     */
    enum ChildIME implements IDebugChild  {
        USE_SYSTEM_ONCE("使用系统输入法(本次有效)", false),
        USE_NAVI_ONCE("使用导航输入法(本次有效)", true),
        USE_SYSTEM("使用系统输入法(永久)", false),
        USE_NAVI("使用导航输入法(永久)", true);
        
        private String name;
        private Object val;
        ChildIME(String name, Object val) {
            this.name = name;
            this.val = val;
        }
        
        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public Object getVal() {
            return val;
        }
    }
    
    enum ChildScreenShot implements IDebugChild  {
        OPEN_SHOT("开启截图", 1),
        CLOSE_SHOT("关闭截图", 0);
        
        private String name;
        private Object val;
        ChildScreenShot(String name, Object val) {
            this.name = name;
            this.val = val;
        }
        
        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public Object getVal() {
            return val;
        }
    }
    
    /**
     * Device info and test actions; DO_NOT_CLICK makes onItemClick throw a RuntimeException.
     */
    enum ChildOther implements IDebugChild  {
        SHOW_MODE("手机信息", 1),
        DEVICE_INFO("设备信息", 2),
        TEST_POST_EXCEPTION("测试主动上报", 3),
        TEST_TEST("开发测试", 4),
        DO_NOT_CLICK("不要点我", 0);
        
        public String name;
        private Object val;
        ChildOther(String name, Object val) {
            this.name = name;
            this.val = val;
        }
        
        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public Object getVal() {
            return val;
        }
    }
    
    /**
     * Has no constants, so values() yields an empty array; the two methods only satisfy
     * IDebugChild and are never reached through a constant.
     */
    enum ChildEmpty implements IDebugChild  {
        ;
        
        @Override
        public String getName() {
            return null;
        }
        
        @Override
        public Object getVal() {
            return null;
        }
    }

    /**
     * Static menu tables rebuilt by every onCreate: groups mirrors Group.values(), childs[i] is
     * the entry array of group i, and selected[i] holds the last entry tapped in group i, null
     * until then. Being static, they are shared by all instances, and each new onCreate discards
     * earlier selections.
     */
    private static Group[] groups; 
    private static IDebugChild[][] childs; 
    private static IDebugChild[] selected;
    
    protected Context mContext;
    protected ViewGroup mContainer;
    protected ExpandableListView mListView;
    protected BaseExpandableListAdapter mAdapter;
    /**
     * Set to -1 or 1 by onTouch depending on which half of the voice-rate row was touched; it
     * starts at 0.
     */
    int mClickVoicePlayRateStatus = 0;
    
    /**
     * Called from onKeyUp when the back key is released.
     */
    protected void onEModeExit() {
        CldLog.i("Exit EMode");

        for (int groupNum = 0; groupNum < selected.length; groupNum++) {
            IDebugChild child = selected[groupNum];

        }
    }
    
    @Override
    public void initModule() {
    }
    
    @Override
    public String getSceneName(){
        return "ProjectMode";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arrays must be filled before the adapter is created below, because the adapter reads
        // them on every count and view call.
        groups = Group.values();
        selected = new IDebugChild[groups.length];
        childs = new IDebugChild[groups.length][];
        for (int i = 0; i < groups.length; i++) {
            childs[i] = groups[i].getChilds();
        } 
        mContext = this.getContext();
        
        mContainer = new LinearLayout(mContext);
        // A freshly created LinearLayout has no layout params, so this branch supplies
        // MATCH_PARENT in both directions.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainer.getLayoutParams(); 
        if(params == null){
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        mContainer.setLayoutParams(params);
        mContainer.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams paramsList = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT); 
        
        // The list is created once per onCreate and reused across view recreations; group and
        // child taps come back to this fragment through its two listener interfaces.
        mListView = new ExpandableListView(mContext);
        mAdapter = new EModeExpandableListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setChildDivider(new ColorDrawable(Color.GRAY));
        mContainer.addView(mListView, paramsList);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the current mode before and after the superclass call to trace scene switches.
        dCurMode("before super.init()");
        super.onCreateView(inflater, container, savedInstanceState);
        dCurMode("after super.init()");
        // The container outlives any single view hierarchy, so it is detached from its previous
        // parent first; Android rejects adding a view that already has a parent.
        ViewParent parent = mContainer.getParent();
        if(parent != null && parent instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) parent;
            vg.removeView(mContainer);
        }
        CldLog.d("onCreateView() - container is " + container);
        return mContainer;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only childless groups (exit, route test, search test) act on a group tap, passing a null
        // child; returning false lets the list still expand or collapse the group normally.
        CldLog.d("onGroupClick() - " + groupPosition + " [" + groups[groupPosition] + "]");
        if (childs[groupPosition].length == 0) {
            onItemClick(groups[groupPosition], null);
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CldLog.d("onChildClick() - " + groupPosition + " [" + groups[groupPosition] + 
                "]," + childPosition + " [" + childs[groupPosition][childPosition] + "]");
        // Records the pick before the refresh so getGroupView shows it as the group's current
        // setting, then runs the action; returning false leaves further click handling to the
        // list.
        selected[groupPosition] = childs[groupPosition][childPosition];
        mAdapter.notifyDataSetChanged();
        
        Group group = groups[groupPosition];
        onItemClick(group, childs[groupPosition][childPosition]);
        
        return false;
    }
    
    /** 发生点击动作之后需要做的事情 */
    
    protected static int lChangeRegionSpeedLevel = 0;
    /**
     * The region-speed level cycles through 0..6: each click computes (level + 1) % 7, so 6 wraps
     * to 0. Being static, the level lasts across instances within the process and is shown in the
     * row by getChildView.
     */
    protected static final int MAX_CHANGE_REGION_SPEED_LEVEL  = 7;
    /**
     * Central dispatcher: switches on the group, casts the entry to that group's enum and switches
     * again. iChild is null only for the childless groups, whose cases never read it; every other
     * group needs a non-null entry of its own enum type.
     */
    protected void onItemClick(Group group, IDebugChild iChild) {
        // Fetched on every call, though only the map-buffer and region-speed cases use it.
        HPCommonAPI commonapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        switch (group) {
        case G_EXIT:
            HFModesManager.returnMode();
            break;
        case G_GPS:
            ChildGPS child = (ChildGPS) iChild;
            switch (child) {
            // Each component is shut down only if its check reports it active.
            case NO_EMU_AND_GPS:
                if(CldAppEngMode.isGpsEmu()){
                    CldAppEngMode.shutdownGpsEmu(mContext);
                }
                if(CldAppEngMode.isGpsLog()){
                    CldAppEngMode.shutdownGpsLog(mContext);
                }
                break;
            case GPS_EMU:
                CldAppEngMode.openGpsEmu(mContext);
                break;
            case GPS_LOG:
                CldAppEngMode.openGpsLog(mContext);
                break;
            case GPS_LOG_GOOGLE:
                CldAppEngMode.openGpsLog4Google(mContext);
                break;
            }
            break;
        case G_UI:
            ChildUI child1 = (ChildUI) iChild;
            switch (child1) {
            case SHOW_SEND_GUIDE_INFO: {
                new CldGuideInfoTest().show(HFModesManager.getContext());
                break;
            }
            case SHOW_DAY_NIGHT_CTRL: {
                new CldDayNightUITest().show(HFModesManager.getContext());
                break;
            }
            case SHOW_SMALL_SCREEN: {
                if (getActivity() instanceof BaseHFMapActivity) {
                    // Two layouts from the raw screen size: when getOrientation() returns 2 the
                    // window keeps full width and half height, bottom-centred, so 1080x1920 gives
                    // 1080x960; otherwise it takes two thirds of the width at full height,
                    // left-aligned, so 1920x1080 gives 1280x1080.
                    if (((BaseHFMapActivity) getActivity()).getOrientation() == 2) {
                        ((BaseHFMapActivity) getActivity()).setWindowModeSize(CldDisplayUtils.rawScreenWidth,
                                CldDisplayUtils.rawScreenHeight / 2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    else {
                        ((BaseHFMapActivity) getActivity()).setWindowModeSize(CldDisplayUtils.rawScreenWidth * 2 / 3,
                                CldDisplayUtils.rawScreenHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
                    }
                }
                break;
            }
            case SHOW_TOAST_TEST:
                CldToastTestCtrl.getIns().show(getContext());
                break;
            case SHOW_FULL_SCREEN: {
                if (getActivity() instanceof BaseHFMapActivity) {
                    ((BaseHFMapActivity) getActivity()).restoreFullScreenMode();
                }
                break; 
            }
            case SHOW_FREE_SCALE: {
                // Only a current mode that is an HMIModuleFragment qualifies; its activity is then
                // cast to BaseHFMapActivity to get the root UI the control attaches to.
                HFModeWidget mode = HFModesManager.getCurrentMode();
                if(mode instanceof HMIModuleFragment){
                    CldFreeScaleControl.getIns().showFreeScaleControl(mode.getContext(), 
                        ((BaseHFMapActivity)((HMIModuleFragment) mode).getActivity()).getHFRootUI());
                }
                break;
            } 
            case SHOW_DISPLAY_INFO:
                CldDisplayControl.getIns().showDPIControl(getContext());
                break;
            // Reached for SHOW_ALL, HIDE_ALL and the DROW_ entries, whose Integer payload becomes
            // the draw flag, e.g. DROW_MAP_CENTER passes 1<<18 = 262144.
            default:
                CldConfig.getInnerConfig().setDrawModuleRectFlag((Integer) iChild.getVal()); 
            }
            break;
        case G_IME:
            ChildIME childIME = (ChildIME) iChild;
            switch (childIME) {
            // The permanent entries pass false as the second argument and the _ONCE entries pass
            // true.
            case USE_NAVI:
            case USE_SYSTEM:
                InputMethodManager.getInstance(mContext).setUseNaviIme((Boolean) iChild.getVal(), false);
                break;
            case USE_NAVI_ONCE:
            case USE_SYSTEM_ONCE:
                InputMethodManager.getInstance(mContext).setUseNaviIme((Boolean) iChild.getVal(), true);
                break;
            }
            break;
        case G_DEBUG:
            ChildDebug childDebug = (ChildDebug) iChild;
            switch (childDebug) {
            case SHOW_FLOAT:
                // A permission hint toast is shown before the floating debug window is opened.
                CldToast.showToast(mContext, "小米系请在权限管理中开启导航的悬浮窗权限", Toast.LENGTH_SHORT);
                CldDebugInfo.getDebugWnd().showDebug();
                break;
            case EXPLORER_DATA_DIR:
                // Opens the file explorer scene at the app's private data directory, built as
                // "/data/data/" plus the package name and passed under extra_path.
                new HMISceneManager.Builder().prepare(CldFileExplorerMode.class).putExtra("extra_path", "/data/data/" + mContext.getPackageName()).go();
                break;
            case HIDE_FLOAT:
                CldDebugInfo.getDebugWnd().hideDebug();
                break;
            case SHOW_KCLOUND_INFO:
                CldConfig.getInnerConfig().setShowKCloundInfo((Boolean)iChild.getVal());
                break;
            case HIDE_KCLOUND_INFO:
                CldConfig.getInnerConfig().setShowKCloundInfo((Boolean)iChild.getVal());
                break;
            case CLEAR_MAP_DOWNLOAD_BUFFER: {
                int param = 1;
                commonapi.setOnlineParams(param, null);
                break;
            }
            case CHANGE_REGION_SPEED: {
                // The level advances before it is sent, so the first click sends 1; it is wrapped
                // in an HPLongResult for setOtherParams with selector 0.
                lChangeRegionSpeedLevel = (lChangeRegionSpeedLevel + 1) % MAX_CHANGE_REGION_SPEED_LEVEL;
                int param = 0;
                HPDefine.HPLongResult setParam = new HPDefine.HPLongResult();
                setParam.setData(lChangeRegionSpeedLevel);
                commonapi.setOtherParams(param, setParam);
                break;
            }
            case CHANGE_VOICE_PLAY_RATE: {
                CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
                break;
            }
            case SHOW_CAMERA_INFO:
                CldCameraDebug.getIns().show(HFModesManager.getContext());
                break;
            }
            break;
        case G_PARMS:
            ChildParams childParams = (ChildParams) iChild;
            switch(childParams){
            case CLEAN_HOME:
                // The int status of each clear is only logged, not checked.
                int ret1 = OftenUsedPlace.getInstance().cleanHome();
                CldLog.d("cleanHome - " + ret1);
                break;
            case CLEAN_COMPANY:
                int ret2 = OftenUsedPlace.getInstance().cleanCompany();
                CldLog.d("cleanCompany - " + ret2);
                break;
            case CLEAN_ALL_OFTENUSE:
                int ret3 = OftenUsedPlace.getInstance().cleanAll();
                CldLog.d("cleanAllOftenUse - " + ret3);
                break;
            }
            break;
        case G_PLANROUTE:    
            // Both tests read a script file from the app path, route.txt here or search.txt below;
            // the route test also casts mContext to Activity, so the fragment's context must be an
            // Activity here.
            CldRouteCalcTest.setContext((Activity)mContext);
            CldRouteCalcTest.testByRouteFile(CldNvBaseEnv.getAppPath()+"/route.txt");
            break;
        case G_SEARCH:
            CldAutoSearchTest.testByAutoSearch(CldNvBaseEnv.getAppPath()+"/search.txt");
            break;
        case G_OTHER:
            ChildOther childOther = (ChildOther) iChild;
            switch(childOther){
            case SHOW_MODE:
                // Toast text takes the form MODEL(MANUFACTURER/RELEASE), e.g. model "ABC" by maker
                // "XYZ" on release 9 reads "ABC(XYZ/9)".
                String s = android.os.Build.MODEL+"("+android.os.Build.MANUFACTURER+"/"+android.os.Build.VERSION.RELEASE+")";
                CldToast.showToast(mContext, s, Toast.LENGTH_SHORT);
                break;
            case DEVICE_INFO:
                Resources resources = getActivity().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // Shows the whole DisplayMetrics object as text in one toast.
                CldToast.showToast(mContext, dm.toString(), Toast.LENGTH_SHORT);
                break;
            case TEST_POST_EXCEPTION:
                // Posts a new exception through the crash reporter without throwing it.
                CldCrashReport.postException(new Exception("测试上报"));
                break;
            case TEST_TEST:
                break;
            case DO_NOT_CLICK:
                // Throws a RuntimeException out of onItemClick and the click callback that called
                // it.
                throw new RuntimeException("说了不要点我");
            }
            break;
        }
        return;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back release triggers onEModeExit, then the key still goes to the superclass, which
        // decides whether it is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onEModeExit();
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Tags set in getChildView encode group*10000 + child; only the voice-rate row, group
        // G_DEBUG at 4 and child 7, i.e. tag 40007, is handled.
        Object obj = view.getTag();
        if (obj instanceof Integer) {
            int id = ((Integer) obj).intValue();
            if (id == (Group.G_DEBUG.ordinal()*10000 + ChildDebug.CHANGE_VOICE_PLAY_RATE.ordinal())) {
                // Compares the touch x against the row's midpoint, computed from getLeft plus half
                // the width; the left side stores -1 and the right side 1.
                int halfX = view.getLeft() + view.getWidth() / 2;
                if (motionEvent.getX() < halfX) {
                    mClickVoicePlayRateStatus = -1;
                }
                else {
                    mClickVoicePlayRateStatus = 1;
                }
            }
        }
        // Returning false lets the row's normal click and child-click handling proceed.
        return false;
    }
    
    /**
     * Draws both levels straight from the static groups, childs and selected arrays using stock
     * Android list item layouts, and keeps no data of its own.
     */
    protected class EModeExpandableListAdapter extends BaseExpandableListAdapter {
        protected LayoutInflater inflater = LayoutInflater.from(mContext);
        
        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }
        
        @Override
        public int getGroupCount() {
            return groups.length;
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView may be a reused row; only null triggers inflation, so the text below is
            // set on every call.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_2, null);
            }
            TextView textTitle = (TextView) convertView.findViewById(android.R.id.text1);
            textTitle.setText(groups[groupPosition].getName());

            TextView textDetail = (TextView) convertView.findViewById(android.R.id.text2);
            // Groups with entries show the current selection, or an unselected label, under the
            // title.
            if (childs[groupPosition].length != 0) {
                IDebugChild cur = selected[groupPosition];
                textDetail.setText("当前设置：" + (cur == null ? "未选择" : cur.getName()));
                textDetail.setVisibility(View.VISIBLE);
            } else {
                // Childless groups hide the detail line but keep its space (INVISIBLE), and the
                // title is pushed down by half the detail's natural height so it sits near the
                // middle, e.g. a 40 px detail gives 20 px top padding. This runs only while the
                // detail is still visible, so a view gets the padding once.
                if (textDetail.getVisibility() == View.VISIBLE) {
                    textDetail.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    textTitle.setPadding(textTitle.getPaddingLeft(), textDetail.getMeasuredHeight() / 2, 
                            textTitle.getPaddingRight(), textTitle.getPaddingBottom());
                }
                textDetail.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
        
        @Override
        public boolean hasStableIds() {
            return false;
        }
        
        @Override
        public int getChildrenCount(int groupPos) {
            return childs[groupPos].length;
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids combine positions as group*1000 + child, e.g. group 4 child 7 gives 4007;
            // hasStableIds returns false, so the list does not rely on them across changes.
            return groupPosition * 1000 + childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                // Fresh child rows get 10 dp extra left indent and a dark grey background;
                // recycled rows already have both.
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                convertView.setPadding(convertView.getPaddingLeft() + AndroidUiUtils.dp2px(10), convertView.getPaddingTop(),
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
                convertView.setBackgroundColor(Color.rgb(58, 58, 58));
            }
            
            TextView textTitle = (TextView) convertView.findViewById(android.R.id.text1);
            String strName = childs[groupPosition][childPosition].getName();
            
            // tag encodes group and child position for onTouch
            int id = groupPosition*10000 + childPosition;
            convertView.setTag(id);
            // Every child row sends its touches to the fragment, which filters by tag.
            convertView.setOnTouchListener(CldEngineeringMode.this);
            
            // Ordinal comparisons work because childs arrays come from values(). The region-speed
            // row shows an off label at level 0, otherwise minus ten times the level, e.g. level 3
            // reads "-30".
            if (groupPosition == Group.G_DEBUG.ordinal() && childPosition == ChildDebug.CHANGE_REGION_SPEED.ordinal()) {
                String strChangeLevel;
                if (lChangeRegionSpeedLevel == 0) {
                    strChangeLevel = "关";    
                } else {
                    strChangeLevel = String.format("-%d", lChangeRegionSpeedLevel * 10);
                }
                strName = strName + ": " + strChangeLevel;
            } else if (groupPosition == Group.G_DEBUG.ordinal() && childPosition == ChildDebug.CHANGE_VOICE_PLAY_RATE.ordinal()) {
                CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
                double mRate = 0.0;
                strName = strName + ": " + mRate;
            } else if (groupPosition == Group.G_DEBUG.ordinal() && childPosition == ChildDebug.SHOW_CAMERA_INFO.ordinal()) {
            }
            textTitle.setText(strName);
            
            TextView textDetail = (TextView) convertView.findViewById(android.R.id.text2);
            // simple_list_item_1 holds only text1, so text2 is normally absent and the null check
            // skips it.
            if (textDetail != null) {
                textDetail.setVisibility(View.GONE);
            }
            
            return convertView;
        }
    }
    
    /**
     * Logs the current mode's name prefixed by the first tag; null or empty varargs become a
     * single empty tag so tag[0] always exists.
     */
    protected void dCurMode(String... tag) {
        if (tag == null || tag.length == 0) {
            tag = new String[] { "" };
        }
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode != null) {
            CldLog.d(tag[0] + " - CurMode: " + mode.getName());
        } else {
            CldLog.d(tag[0] + " - CurMode: getCurrentMode is null");
        }
    }
}
