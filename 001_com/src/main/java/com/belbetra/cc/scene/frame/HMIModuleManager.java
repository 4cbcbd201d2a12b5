/*
 * Keeps the z-ordered set of HMIModule layers for one HMIModuleFragment and drives their
 * visibility, measuring, layout and the map area they leave free. moduleList holds the stacking
 * order and mMDMap finds a module by its class name. add, remove and the show/hide entry points
 * change these and then call performTraversals, which measures, lays out, loads and then re-checks
 * auto, top, mask, map-referring and buoy modules in a fixed order. Navigation calls push
 * visibility snapshots onto skipStack so that returnModule can restore them. add only loads
 * modules and traverses by itself once layoutAndLoadModule has set FLAGS_ALREADY_LOAD, and that
 * call also pushes the bottom snapshot.
 */
package com.belbetra.cc.scene.frame;

import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.resmgr.CldDesignRes;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class HMIModuleManager {
    
    /**
     * Bits of mFlags. MEASURE and LAYOUT are set at the start of each traversal and cleared by the
     * measure and layout passes. ALREADY_LOAD is set once by layoutAndLoadModule. LOAD_MODULES
     * asks the next traversal to load children and is cleared by loadAllModule.
     */
    static final int FLAGS_MEASURE_RECALC = 1;
    static final int FLAGS_LAYOUT_RECALC = 2;
    static final int FLAGS_ALREADY_LOAD = 4;
    static final int FLAGS_LOAD_MODULES = 8;
    
    static String LOG_TAG = "HMIModuleManager";
    /**
     * Bounds on the X/Y scale ratio, read once from configuration. calcModuleScale and
     * repairModuleScale keep independent X and Y scales only while the ratio lies strictly between
     * them, and otherwise use one axis for both.
     */
    private  static float minRatio = CldConfig.getIns().getMinRatio();
    private  static float maxRatio = CldConfig.getIns().getMaxRatio();
    
    // 模块组
    private HMIModuleFragment fragment;
    /**
     * Stacking order of the modules: a lower index is drawn lower. The notify methods and the mask
     * and top-module checks walk this order, and add inserts into it at the same index used for
     * the fragment's display.
     */
    ArrayList<HMIModule> moduleList;
    private ArrayList<HMIModule> reCalcList;
    private ArrayList<HMIModule> anchorList;
    /**
     * Maps a module's runtime class name to its single instance. This is what limits add to one
     * instance per class, and it is how the relationship names in HMIModuleAttr are resolved
     * during measure and layout.
     */
    private Map<String, HMIModule> mMDMap;
    
    /**
     * Each entry is a snapshot of module visibility, taken by getModuleState, or null when
     * layoutAndLoadModule found no modules. returnModule pops an entry only while more than one
     * remains, so the bottom entry is never restored this way.
     */
    Stack<HMIModuleState[]> skipStack;
    private int          mFlags;
    /**
     * Map area left free by the UI, in the activity's coordinates (scene root padding added). It
     * starts null, so the first traversal always counts it as changed.
     */
    private Rect         mMapRect;
    private int performTraversalsCount;
    
    /**
     * Scale applied to new module attributes in add and to resized modules. It stays at 1.0 until
     * calcModuleScale finds fixed scales or scale mode with a positive Y factor.
     */
    private float mBaseScaleX = 1.0f;
    private float mBaseScaleY = 1.0f;
    private int mWidthSize    = HFModesManager.getScreenWidth();
    private int mHeightSize   = HFModesManager.getScreenHeight();
    /**
     * Fixed scale set through setSpecScale. A value of 0 or below on an axis means that axis is
     * computed from the screen and design resolution instead.
     */
    private float mSpecScaleX = 0.0f;
    private float mSpecScaleY = 0.0f;
    /**
     * Last scale computed from screen size divided by design resolution. It is kept between calls,
     * so when the design resolution is not positive the previous value (0 at first) is used again.
     */
    private float  mScaleX = 0.0f;
    private float  mScaleY = 0.0f;
    
    // 记录模块跳转状态
    static class HMIModuleState {
        /**
         * Module whose visibility this snapshot entry records. returnModule reads it without a
         * null check, so only the states array slot itself may be null.
         */
        HMIModule module = null;
        boolean   visible = false;

        public HMIModuleState(HMIModule m, boolean visible) {
            this.module = m;
            this.visible = visible;
        }

        /**
         * Builds a snapshot indexed like moduleList at the time of the call. visible is true when
         * the module's animation target status is 0, which is the value of View.VISIBLE, so a
         * module that is fading out counts as hidden. Auto modules leave their slot null, so
         * returnModule never changes their visibility; autoMDAttachCheck handles them instead.
         */
        static HMIModuleState[] getModuleState(HMIModuleManager manager) {
            HMIModuleState[] states = new HMIModuleState[manager.moduleList.size()];
            for(int i = 0; i < states.length; i++) {
                HMIModule m = manager.moduleList.get(i);
                boolean visible = false;
                if(m.getAnimDestStatus() == 0) {
                    visible = true;
                }
                if(m.isAutoModule()) {
                    continue;
                }
                states[i] = new HMIModuleState(m, visible);
            }
            return states;
        }

    }
    
    /**
     * One target for the varargs setModuleVisible: the module class, whether it should end up
     * visible, and optional params handed to setParams. The class goes through getModule, so a
     * registered plugin replacement class is also resolved.
     */
    public static class MDState {
        public Class<? extends HMIModule> cls;
        public boolean destVisible = false;
        public Object params = null;
        
        public MDState(Class<? extends HMIModule> cls, boolean destVisible){
            this.cls = cls;
            this.destVisible = destVisible;
        }
        
        public MDState(Class<? extends HMIModule> cls, boolean destVisible, Object params){
            this.cls = cls;
            this.destVisible = destVisible;
            this.params = params;
        }
    }
    
    /**
     * Modules that can be created on demand, in registration order. loadRegisterModule uses this
     * order to choose the display layer of a module created late, placing it among the registered
     * modules already created.
     */
    List<ModuleRegister> mdRegisterList = new ArrayList<ModuleRegister>();
    
    /**
     * One registration: the resolved class, whether loadRegisterModule has created it, and the
     * group id and params passed to ModuleFactory on creation.
     */
    class ModuleRegister {
        public Class<? extends HMIModule> cls;
        public boolean created;
        public int groupId;
        public Object params;
    }
    
    // 模块管理模块
    public HMIModuleManager(HMIModuleFragment fragment) {
        // The fragment must be set before calcModuleScale, because that method returns early and
        // leaves the scales at 1.0 when the fragment is null.
        this.fragment = fragment;
        
        moduleList = new ArrayList<HMIModule>();
        reCalcList = new ArrayList<HMIModule>();
        anchorList = new ArrayList<HMIModule>();
        mMDMap = new ConcurrentHashMap<String, HMIModule>();
        skipStack = new Stack<HMIModuleState[]>();
        
        calcModuleScale();
        
        CldLog.i(LOG_TAG, "HFModesManager.getStatusBarHeight() = " + HFModesManager.getStatusBarHeight());
    }
    
    // 获取模块组中的某个模块
    @SuppressWarnings("unchecked")
    public <T extends HMIModule> T getModule(Class<T> moduleCls) {
        // The requested class is first swapped for its plugin class, and the lookup uses that
        // class's name. So a module is found only if it was added with exactly the resolved
        // runtime class. Returns null when absent.
        Class<? extends HMIModule> temp = PluginModuleManager.getIns().getPluginClass(moduleCls);
        HMIModule md = !mMDMap.containsKey(temp.getName()) ? null : mMDMap.get(temp.getName());
        return (T) md;
    }
    
    /**
     * put replaces any earlier module with the same class name. add avoids that by refusing a
     * class that is already present.
     */
    private void addModule(HMIModule module) {
        if(module != null) {
            mMDMap.put(module.getClass().getName(), module);
        }
    }
    
    private void removeModuleFromMap(HMIModule module) {
        if(module != null && mMDMap.containsKey(module.getClass().getName())) {
            mMDMap.remove(module.getClass().getName());
        }
    }
    
    /**
     * Records a class for lazy creation. The class is resolved to its plugin class first, so the
     * duplicate check compares resolved classes. A second registration of the same class is
     * ignored, including different groupId or params.
     */
    void registerModule(Class<? extends HMIModule> moduleCls, boolean created, int groupId, Object params) {
        Class<? extends HMIModule> temp = PluginModuleManager.getIns().getPluginClass(moduleCls);
        ModuleRegister item = new ModuleRegister();
        item.cls = temp;
        item.created = created;
        item.groupId = groupId;
        item.params = params;
        
        for (int i = 0; i < mdRegisterList.size(); i++) {
            if (temp.equals(mdRegisterList.get(i).cls)) {
                // 不能重复注册
                return;
            }
        }
        mdRegisterList.add(item);
    }
    
    /**
     * Creates a registered module the first time it is asked for and places its layer among the
     * already created registered modules. Walking the list in order, preModule ends up as the
     * nearest created non-top module before the target entry and afterModule as the first one
     * after it. Returns null when the class is not registered or was already created. In the
     * second case the loop breaks before md is set.
     */
    HMIModule loadRegisterModule(Class<? extends HMIModule> moduleCls){
        Class<? extends HMIModule> temp = PluginModuleManager.getIns().getPluginClass(moduleCls);
        ModuleRegister md = null;
        HMIModule preModule = null; // 在当前模块前面且是被创建的模块（最靠近当前模块）-- 用于布置在它之后。
        HMIModule afterModule = null; // 在当前模块后面且是被创建的模块（最靠近当前模块）-- 用于布置在它之前。
        HMIModule module;
        boolean find = false;
        for (int i = 0; i < mdRegisterList.size(); i++) {
            ModuleRegister item = mdRegisterList.get(i);
            if(temp.equals(item.cls)){
                find = true;
                if(item.created){
                    break;
                }
                md = item;
            }else{
                if(find){
                    if(item.created){
                        module = this.getModule(item.cls);
                        if(module != null && !module.isTopModule()){
                            afterModule = module;
                            break;
                        }
                    }
                }else{
                    if(item.created){
                        // 寻找当前模块前面已被创建的模块
                        module = this.getModule(item.cls);
                        if(module != null && !module.isTopModule()){
                            preModule = module;
                        }
                    }
                }
            }
        }
        // The layer is placed just below afterModule (at its display index) or, failing that, just
        // above preModule (its index plus one). Example: preModule shown at index 3 and no
        // afterModule gives index 4. With neither found, the factory call without an index is
        // used.
        int index = -1;
        if(afterModule != null){
            index = fragment.getLayerWidgetIndexFromDisplay(afterModule.getName());
        }
        if (index == -1 && preModule != null) {
            index = fragment.getLayerWidgetIndexFromDisplay(preModule.getName()) + 1; // 它的后一层
        }
        if(md != null){
            // Marked created before the factory call, so a later request for the same class
            // returns null even if creation produced nothing.
            md.created = true;
            CldPerformanceCheck.checkSingle("loadRegisterModule succ");
            if(index == -1){
                return ModuleFactory.createModuleInner(fragment, temp, false, md.groupId, md.params);
            }else{
                return ModuleFactory.createModuleInner(fragment, temp, false, md.groupId, index, md.params);
            }
        }
        CldPerformanceCheck.checkSingle("loadRegisterModule null");
        return null;
    }
    
    /**
     * Inserts a module at index in both moduleList and the fragment display, unless a module of
     * the same class is already in mMDMap. Returns true only when it was inserted. index must be
     * between 0 and the current list size, as ArrayList.add requires.
     */
    boolean add(HMIModule module, int index, boolean visible) {
        boolean added = false;
        if (module != null && !mMDMap.containsKey(module.getClass().getName())) {
            
            CldPerformanceCheck.checkStart("add " + module.getName());
            // A loaded module is first removed from the list, map and display through remove,
            // which also runs a traversal. It is then re-inserted at the new index with its stored
            // attributes, so only its order and visibility change.
            if(module.isLoaded()) {
                // 之前加载过的模块，重排序，先从列表中其他位置删除，再加入列表
                remove(module);
                module.setVisibilityInner(visible? View.VISIBLE : View.GONE);
            } else {
                // First-time setup: the attribute starts from the manager's base scale. The module
                // and then the scene may both adjust it before setModuleAttr applies it. The mask
                // flag must be set before onSetModuleAttr, because the module's attribute loading
                // may depend on it.
                HMIModuleAttr attr = new HMIModuleAttr();
                attr.setBaseScaleX(mBaseScaleX);
                attr.setBaseScaleY(mBaseScaleY);
                // background mask属性在加载界面属性之前设置
                if(fragment.getUIParams(1) && !module.isAutoModule()) {
                    module.setModuleWithMask(true);
                }
                module.onSetModuleAttr(attr);
                fragment.onSetModuleAttrInScene(module.getClass().getName(), attr);
                // An auto module the fragment does not license is destroyed and never enters the
                // list, the map or the display. false is returned.
                if(module.isAutoModule()){
                    if(!fragment.getAutoModuleLicence((HMIAutoModule)module)) {
                        module.onDestroy();
                        return added;
                    }
                }
                module.setModuleAttr(attr);
                module.setVisibilityInner(visible? View.VISIBLE : View.GONE);
                // Only a visible module loads its data and child layers now, between
                // openModeLoader and closeModeLoader. repairModuleScale may replace the base scale
                // from the design size, and forceSameScale then sets both axes to the smaller one.
                // Example: 1.5 and 1.2 both become 1.2. A hidden module is loaded later by
                // loadAllModule when it becomes visible.
                if(visible) {
                    module.openModeLoader();
                    module.loadModuleData();
                    repairModuleScale(attr);
                    if(attr.isForceSameScale()) {
                        float scale = Math.min(attr.getBaseScaleX(), attr.getBaseScaleY());
                        attr.setBaseScaleX(scale);
                        attr.setBaseScaleY(scale);
                    }
                    module.onLoadChildLayer();
                    module.closeModeLoader();
                }
            }
            // The map, list and display are updated together, so moduleList indexes and display
            // indexes stay in step.
            this.addModule(module);
            moduleList.add(index, module);
            fragment.addLayerWidget2Display(module, index);
            // Before layoutAndLoadModule has run, adding only queues the module. Afterwards each
            // add loads any visible unloaded modules and runs a full traversal at once.
            if((mFlags & FLAGS_ALREADY_LOAD) == FLAGS_ALREADY_LOAD) {
                mFlags |= FLAGS_LOAD_MODULES;
                performTraversals();
            }
            CldPerformanceCheck.checkEnd("add " + module.getName());
            added = true;
        }

        return added;
    }
    
    /**
     * Appends on top of every existing module.
     */
    boolean add(HMIModule module, boolean visible) {
        int index = moduleList.size();
        return add(module, index, visible);
    }
    
    boolean add(HMIModule module) {
        int index = moduleList.size();
        return add(module, index, true);
    }
    
    /**
     * 临时场景切换 - 用新模块覆盖当前正在显示的旧模块
     * @param srcCls
     * @param destCls
     */
    public void replaceModule(Class<? extends HMIModule> srcCls, Class<? extends HMIModule> destCls){
        HMIModule src = getModule(srcCls);
        replaceModule(src, destCls, null);
    }
    
    /**
     * 临时场景切换 - 用新模块覆盖当前正在显示的旧模块
     * @param srcCls 源模块的class
     * @param destCls 目的模块的class
     * @param params 新模块的加载参数
     */
    public void replaceModule(Class<? extends HMIModule> srcCls, Class<? extends HMIModule> destCls, Object params){
        HMIModule src = getModule(srcCls);
        replaceModule(src, destCls, params);
    }
    
    /**
     * Resolves each source class to its current instance; missing ones stay null and are skipped
     * later. The destination is reused if present and otherwise created through ModuleFactory with
     * group 0. A destination created here is not added by this code itself.
     */
    public void replaceModule(Class<?>[] srcCls, Class<?> destCls, Object params){
        HMIModule src[] = new HMIModule[srcCls.length];
        for (int i = 0; i < srcCls.length; i++) {
            src[i] = getModule(srcCls[i].asSubclass(HMIModule.class));
        }
        HMIModule destModule = getModule(destCls.asSubclass(HMIModule.class));
        if(destModule == null){
            destModule = ModuleFactory.createModuleInner(fragment, destCls.asSubclass(HMIModule.class), false, 0, params);
        }
        replaceModule(src, new HMIModule[]{destModule}, new Object[]{params});
    }
    
    /**
     * 临时场景切换 - 用新模块覆盖当前正在显示的旧模块
     * @param src
     * @param destCls
     */
    public void replaceModule(HMIModule src, Class<? extends HMIModule> destCls){
        replaceModule(src, destCls, null);
    }
    
    /**
     * 临时场景切换 - 用新模块覆盖当前正在显示的旧模块
     * @param src 源模块
     * @param destCls 目的模块的class
     * @param params 新模块的加载参数
     */
    public void replaceModule(HMIModule src, Class<? extends HMIModule> destCls, Object params){
        // Reuses the existing destination instance of that class, or creates a new one with group
        // 0 and params, then delegates to the instance form.
        HMIModule destModule = getModule(destCls);
        if(destModule == null){
            destModule = ModuleFactory.createModuleInner(fragment, destCls, false, 0, params);
        }
        replaceModule(src, destModule, params);
    }
    
    /**
     * 临时场景切换 - 用新模块覆盖当前正在显示的旧模块
     * @param src
     * @param dest
     * @param params
     */
    public void replaceModule(HMIModule src, HMIModule dest, Object params){
        replaceModule(new HMIModule[]{src}, new HMIModule[]{dest}, new Object[]{params});
    }
    
    /**
     * 临时场景切换 - 用新模块数组覆盖当前正在显示的旧模块
     * @param src 源模块
     * @param destClsList 目的模块的class数组
     */
    public void replaceModule(HMIModule src, Class<?>[] destClsList, Object[] params){
        replaceModule(new HMIModule[]{src}, destClsList, params);
    }

    /**
     * 临时场景切换 - 用新模块数组覆盖当前正在显示的旧模块
     * @param src 源模块数组
     * @param destClsList 目的模块的class数组
     * @param params 每一个新模块的加载参数
     */
    public void replaceModule(HMIModule src[], Class<?>[] destClsList, Object[] params){
        // Resolves or creates one destination per class; params[i] is used for the i-th class when
        // params is given, so params must be at least as long as destClsList.
        HMIModule[] destList = new HMIModule[destClsList.length];
        for (int i = 0; i < destClsList.length; i++) {
            destList[i] = getModule(destClsList[i].asSubclass(HMIModule.class));
            if(destList[i] == null){
                destList[i] = ModuleFactory.createModuleInner(fragment, destClsList[i].asSubclass(HMIModule.class), false, 0, 
                        params != null? params[i]:null);
            }
        }
        replaceModule(src, destList, params);
    }
    
    /**
     * 临时场景切换 - 用新模块数组覆盖当前正在显示的旧模块
     * @param src 源模块数组
     * @param destClsList 目的模块的class数组
     */
    public void replaceModule(HMIModule src[], Class<? extends HMIModule>[] destClsList){
        HMIModule[] destList = new HMIModule[destClsList.length];
        for (int i = 0; i < destClsList.length; i++) {
            destList[i] = getModule(destClsList[i]);
            if(destList[i] == null){
                destList[i] = ModuleFactory.createModuleInner(fragment, destClsList[i], false, 0, null);
            }
        }
        replaceModule(src, destList, null);
    }
    
    /**
     * 临时场景切换 - 用新模块数组覆盖当前正在显示的旧模块
     * @param src 源模块数组
     * @param destList 模块数组
     * @param params 每一个新模块的加载参数
     */
    public void replaceModule(HMIModule src[], HMIModule[] destList, Object[] params){
        // The snapshot is taken before anything is hidden or shown, so a later returnModule
        // restores the layout as it was before this replacement.
        skipStack.push(HMIModuleState.getModuleState(this));
        // Stack depth after our push. If an onMDAllowPushStack callback below runs another
        // navigation call, the depth changes and that nested call does its own traversal check, so
        // this one is skipped.
        int preStackLevel = skipStack.size();
        // Sources are hidden first, so a module that is both source and destination is shown again
        // by the next loop.
        for(HMIModule module : src){
            if(module != null){
                module.setVisibleInner(false);
            }
        }
        List<HMIModule> list = new ArrayList<HMIModule>();
        // Only destinations that are not yet visible get params, the ACTIVE_ENTER flag and
        // visibility. A null or already visible destination is skipped and only logged.
        for (int i = 0; i < destList.length; i++) {
            if(destList[i] != null && !destList[i].getVisible()){
                destList[i].setParams(params != null? params[i] : null);
                destList[i].mUIFlags |= HMIModule.FLAGS_ACTIVE_ENTER;
                destList[i].setVisibleInner(true);
                list.add(destList[i]);
            }else{
                CldLog.i(LOG_TAG, "replaceModule destModule is NULL!");
            }
        }
        // The stack callbacks run only after every destination is visible, with argument 1. The
        // same value is passed for a first entry in the other show paths, while returnModule and
        // notifySceneReEnter pass 2.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onMDAllowPushStack(1);
        }
        
        if(preStackLevel == skipStack.size()){
            performTraversals();
        }
    }
    
    /**
     * 临时场景切换 - 附加新模块覆盖到当前显示内容之上（注意：这里会添加不是单例的模块）
     * @param destCls 附加模块 class
     * @param param 附加模块的加载参数
     */
    public void appendModule(Class<? extends HMIModule> destCls, Object param){
        HMIModule destModule = getModule(destCls);
        if(destModule == null){
            destModule = ModuleFactory.createModuleInner(fragment, destCls, false, 0, param);
        }
        appendModule(new HMIModule[]{destModule}, new Object[]{param});
    }
    
    /**
     * 临时场景切换 - 附加新模块数组覆盖到当前显示内容之上（注意：这里会添加不是单例的模块）
     * @param destClsList 附加模块class数组
     * @param params 每个附加模块的加载参数
     */
    public void appendModule(Class<? extends HMIModule>[] destClsList, Object[] params){
        HMIModule[] destList = new HMIModule[destClsList.length];
        for (int i = 0; i < destClsList.length; i++) {
            destList[i] = getModule(destClsList[i]);
            if(destList[i] == null){
                destList[i] = ModuleFactory.createModuleInner(fragment, destClsList[i], false, 0, 
                        params != null? params[i]:null);
            }
        }
        appendModule(destList, params);
    }
    
    /**
     * 临时场景切换 - 附加新模块数组覆盖到当前显示内容之上
     * @param destList 附加模块数组
     * @param params 每个附加模块的加载参数
     */
    public void appendModule(HMIModule[] destList, Object[] params){
        // Like replaceModule, but nothing is hidden: the destinations are shown over the current
        // content, and the snapshot pushed first lets returnModule hide them again.
        skipStack.push(HMIModuleState.getModuleState(this));
        int preStackLevel = skipStack.size();
        
        List<HMIModule> list = new ArrayList<HMIModule>();
        for (int i = 0; i < destList.length; i++) {
            if(destList[i] != null && !destList[i].getVisible()){
                destList[i].setParams(params != null? params[i] : null);
                destList[i].mUIFlags |= HMIModule.FLAGS_ACTIVE_ENTER;
                destList[i].setVisibleInner(true);
                
                list.add(destList[i]);
            }else{
                CldLog.i(LOG_TAG, "appendModule destModule is NULL!");
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onMDAllowPushStack(1);
        }
        
        if(preStackLevel == skipStack.size()){
            performTraversals();
        }
    }
    
    /**
     * 临时场景切换 - 隐藏之前显示的所有模块,直接打开新模块，将新模块作为当前模块返回的最底层（注意：这里会添加不是单例的模块）
     * @param destClsList 模块数组
     * @param params 每个附加模块的加载参数
     */
    public void setModuleAsStackBottom(Class<?>[] destClsList, Object[] params){
        HMIModule[] destList = new HMIModule[destClsList.length];
        for (int i = 0; i < destClsList.length; i++) {
            destList[i] = getModule(destClsList[i].asSubclass(HMIModule.class));
            if(destList[i] == null){
                destList[i] = ModuleFactory.createModuleInner(fragment, destClsList[i].asSubclass(HMIModule.class), false, 0, 
                        params != null? params[i]:null);
            }
        }
        setModuleAsStackBottom(destList, params);
    }
    
    /**
     * 临时场景切换 - 隐藏之前显示的所有模块, 这里会添加不是单例的模块
     * @param destList 模块数组
     * @param params 每个附加模块的加载参数
     */
    public void setModuleAsStackBottom(HMIModule[] destList, Object[] params){
        // Resets navigation: every snapshot is dropped and every module except the destinations
        // and auto modules is hidden.
        skipStack.clear();
        int preStackLevel;
        // Identity comparison against the destination array keeps destinations from being hidden
        // and shown again. An already visible destination stays visible without getting the enter
        // flag.
        for (HMIModule module : moduleList) {
            boolean isDest = false;
            for (HMIModule md : destList) {
                if(md == module){
                    isDest = true;
                    break;
                }
            }
            if(isDest) continue;
            if(module != null && !module.isAutoModule()){
                module.setVisibleInner(false);
            }
        }
        List<HMIModule> list = new ArrayList<HMIModule>();
        for (int i = 0; i < destList.length; i++) {
            if(destList[i] != null && !destList[i].getVisible()){
                destList[i].setParams(params != null? params[i] : null);
                destList[i].mUIFlags |= HMIModule.FLAGS_ACTIVE_ENTER;
                destList[i].setVisibleInner(true);
                
                list.add(destList[i]);
            }else{
                CldLog.i(LOG_TAG, "appendModule destModule is NULL!");
            }
        }
        // Unlike replace and append, the snapshot is pushed after the destinations are shown and
        // becomes the only entry. returnModule therefore has nothing to pop from this state and
        // calls HFModesManager.returnMode.
        skipStack.push(HMIModuleState.getModuleState(this));
        preStackLevel = skipStack.size();
        
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onMDAllowPushStack(1);
        }
        
        if(preStackLevel == skipStack.size()){
            performTraversals();
        }
    }
    
    /**
     * 临时场景切换 - 返回上一层模块（上一层指的是被当前模块覆盖的模块）
     */
    public void returnModule(){
        returnModule(new SomeArgs());
    }
    
    /**
     * 临时场景切换 - 返回上一层模块（上一层指的是被当前模块覆盖的模块）
     */
    public void returnModule(SomeArgs bundle){
        // With one snapshot or none left, the whole mode is left through
        // HFModesManager.returnMode. Otherwise the top snapshot is popped and applied.
        if(skipStack.size() > 1){
            HMIModuleState[] states = skipStack.pop();
            int preStackLevel = skipStack.size();
            List<HMIModule> list = new ArrayList<HMIModule>();
            if(states != null){
                // Pass one hides the modules that the snapshot records as hidden but that are
                // visible now. Hiding everything before showing anything avoids any moment where
                // both the old and the new modules are visible.
                for(HMIModuleState state : states){
                    if(state == null) continue;
                    if(state.module.getVisible() && !state.visible){
                        state.module.setVisibleInner(state.visible);
                    }
                }
                // Pass two shows the modules the snapshot records as visible. Those that were
                // hidden get FLAGS_ACTIVE_REENTER and receive the caller's bundle through
                // onModuleResult before they are shown. Modules added after the snapshot was taken
                // are not in it and keep their visibility.
                for(HMIModuleState state : states){
                    if(state == null) continue;
                    
                    if(!state.module.getVisible() && state.visible){
                        state.module.mUIFlags |= HMIModule.FLAGS_ACTIVE_REENTER;

                        state.module.onModuleResult(bundle);
                        list.add(state.module);
                    }
                    state.module.setVisibleInner(state.visible);
                }
            }
            // Re-shown modules get stack callback value 2. The depth check works as in
            // replaceModule, so a nested navigation call from a callback suppresses this
            // traversal.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onMDAllowPushStack(2);
            }
           
            if(preStackLevel == skipStack.size()){
                performTraversals();
            }
        }else{
            HFModesManager.returnMode();
        }
    }
    
    /**
     * 临时场景切换 - 设置模块可见性
     * @param cls 要操作的模块的class
     * @param v 模块可见性
     */
    public void setModuleVisible(Class<? extends HMIModule> cls, boolean v){
        // A missing module is created from its registration only when it is being shown. Hiding an
        // absent module does nothing.
        HMIModule m = getModule(cls);
        if(m == null && v){
            m = loadRegisterModule(cls);
        }
        setModuleVisible(m, v);
    }
    
    /**
     * 临时场景切换 - 设置模块可见性
     * @param module 要操作的模块
     * @param v 模块可见性
     */
    public void setModuleVisible(HMIModule module, boolean v){
        // Acts only when the visibility really changes. Unlike replaceModule it pushes no
        // snapshot, so a later returnModule may set this module back to whatever visibility the
        // popped snapshot holds for it.
        if(module != null && v != module.getVisible()){
            if(v) {
                module.mUIFlags |= HMIModule.FLAGS_ACTIVE_ENTER;
            }
            module.setVisibleInner(v);
            // Depth taken before the callback, so a navigation call made inside onMDAllowPushStack
            // replaces this module's own relayout request.
            int preStackLevel = skipStack.size();
            if(v){
                module.onMDAllowPushStack(1);
            }
            if(preStackLevel == skipStack.size()){
                module.requestLayoutGroup();
            }
        }
    }
    
    public boolean getModuleVisible(Class<? extends HMIModule> cls){
        HMIModule m = getModule(cls);
        return m != null ? m.getVisible() : false;
    }
    
    /**
     * 临时场景切换 - 设置模块可见性并可以携带新参数
     * @param cls 模块class
     * @param v 可见性
     * @param params 设置的参数
     */
    public void setModuleVisible(Class<? extends HMIModule> cls, boolean v, Object params){
        HMIModule m = getModule(cls);
        if(m == null && v){
            m = loadRegisterModule(cls);
        }
        setModuleVisible(m, v, params);
    }
    
    /**
     * 临时场景切换 - 设置模块可见性并可以携带新参数
     * @param module 要操作的模块
     * @param v 可见性
     * @param params 设置的参数
     */
    public void setModuleVisible(HMIModule module, boolean v, Object params){
        // Same as the two-argument form, except that params are applied before the visibility
        // change, so the module can read them when it becomes visible.
        if(module != null && v != module.getVisible()){
            if(v) {
                module.mUIFlags |= HMIModule.FLAGS_ACTIVE_ENTER;
            }
            module.setParams(params);
            module.setVisibleInner(v);
            int preStackLevel = skipStack.size();
            if(v){
                module.onMDAllowPushStack(1);
            }
            if(preStackLevel == skipStack.size()){
                module.requestLayoutGroup();
            }
        }
    }
    
    /**
     * 临时场景切换 - 设置多个模块的可见性
     * @param states 模块可见性列表
     */
    public void setModuleVisible(MDState... states){
        // Pass one applies every visibility change and marks changed modules for re-measure and
        // re-layout. Pass two runs the stack callbacks only afterwards, so each callback sees the
        // final visibility of the whole set. Pass two also calls back modules that were already
        // visible.
        HMIModule md;
        for (MDState state : states) {
            md = getModule(state.cls);
            if(md == null && state.destVisible){
                md = loadRegisterModule(state.cls);
            }
            if(md != null && state.destVisible != md.getVisible()){
                if(state.destVisible) {
                    md.mUIFlags |= HMIModule.FLAGS_ACTIVE_ENTER;
                }
                md.setParams(state.params);
                md.setVisibleInner(state.destVisible);
                md.mUIFlags |= HMIModule.FLAGS_LAYOUT_REQUEST | HMIModule.FLAGS_MEASURE_REQUEST;
            }
        }
        for (MDState state : states){
            md = getModule(state.cls);
            if(state.destVisible && md != null){
                md.onMDAllowPushStack(1);
            }
        }
        // One full traversal covers every change made above, whatever the stack depth; the
        // argument is not used by requestLayout.
        requestLayout(null);
    }
    
    // 从模块组中移除模块
    public void remove(HMIModule module) {
        // A loaded module, or one whose attribute visibility is GONE, is taken out of the list,
        // map and both fragment layer collections, and the rest is laid out again. Any other
        // module raises IllegalArgumentException.
        if(module.isLoaded() || module.getModuleAttr().getVisibility() == View.GONE) {
            moduleList.remove(module);
            removeModuleFromMap(module);
            fragment.removeLayerWidget(module);
            fragment.removeLayerWidgetFromDisplay(module);
            
            performTraversals();
        } else {
            throw new IllegalArgumentException("Don't remove a module that isn't loaded!");
        }
    }
    
    /**
     * First full pass for the scene: every visible module is measured, laid out and loaded.
     * Afterwards FLAGS_ALREADY_LOAD makes later add calls load immediately.
     */
    void layoutAndLoadModule() {
        mFlags |= FLAGS_LOAD_MODULES;
        performTraversals();
        mFlags |= FLAGS_ALREADY_LOAD;
        HMIModule[] modules;
        modules = new HMIModule[mMDMap.values().size()];
        // The initial snapshot becomes the bottom of skipStack; returnModule never pops it. With
        // no modules a null entry is pushed, which still counts toward the stack depth.
        if(mMDMap.values().size() > 0){
            mMDMap.values().toArray(modules);
            skipStack.push(HMIModuleState.getModuleState(this));
        }else{
            skipStack.push(null);
        }
        // Modules come from the map's values, whose iteration order is unspecified, so the order
        // of these first stack callbacks does not follow the layer order.
        for (HMIModule module : modules) {
            if(module.getVisible()){
                module.onMDAllowPushStack(1);
            }
        }
    }
    
    /**
     * Returns a new array with the modules of moduleList at the time of the call. Loops over this
     * copy are not disturbed when checkTopMoudle, the mask logic or a callback changes moduleList
     * meanwhile.
     */
    private synchronized HMIModule[] getModules(ArrayList<HMIModule> list) {
        HMIModule[] set;
        set = new HMIModule[moduleList.size()];
        
        for (int i = 0; i < moduleList.size(); i++) {
            set[i] = moduleList.get(i);
        }
        return set;
    }

    /**
     * Nothing happens when the size is unchanged. Otherwise the scales are recomputed. When
     * configured for re-measure, every module gets the new base scale and a design-based repair
     * before the traversal, and loaded modules get onSizeChanged after it, so they see the new
     * layout.
     */
    void resetSceneSize(int widthSize, int heightSize) {
        if(widthSize != mWidthSize || heightSize != mHeightSize){
            mWidthSize  = widthSize;
            mHeightSize = heightSize;
            calcModuleScale();
            if(CldConfig.getInnerConfig().isSizeChangeReMeasure()) {
                for(HMIModule md : moduleList) {
                    md.setSizeChange(mBaseScaleX, mBaseScaleY);
                    repairModuleScale(md.getModuleAttr());
                }
            }
            performTraversals();
            if(CldConfig.getInnerConfig().isSizeChangeReMeasure()) {
                for(HMIModule md : moduleList) {
                    if(md.isLoaded()){
                        md.onSizeChanged();
                    }
                }
            }
        }
    }
    
    /**
     * Only stores the height. No scale or traversal follows, so the new value takes effect at the
     * next traversal.
     */
    void setHeightSize(int heightSize) {
        mHeightSize = heightSize;
    }
    
    public void setSpecScale(float scaleX, float scaleY){
        mSpecScaleX = scaleX;
        mSpecScaleY = scaleY;
        // The recalculation is skipped only when both values are at or below 0.0001. Clearing the
        // fixed scale this way leaves the current base scale in place.
        if(!(scaleX <= 0.0001f) || !(scaleY <= 0.0001f)){
            calcModuleScale();
        }
    }
    
    /**
     * Re-entrancy counter for performTraversals: 0 when idle, 1 while running, above 1 when a
     * nested request arrived during the run.
     */
    int performTraversalsLevel = 0;
    
    /**
     * Runs measure, layout, loading and the follow-up checks on every module. Calls made while it
     * runs only raise performTraversalsLevel and return. At the end, any such request causes one
     * more full run, so nested requests from callbacks such as autoMDAttachCheck become one extra
     * pass.
     */
    void performTraversals(){
        CldLog.v(LOG_TAG, fragment.getSceneName() + " start performTraversals! current count = " + performTraversalsCount++);
        performTraversalsLevel++;
        if(performTraversalsLevel > 1){
            CldLog.v(LOG_TAG, fragment.getSceneName() + " start performTraversals! current level = " + performTraversalsLevel  + ", skip!");
            return;
        }
        CldPerformanceCheck.checkStart("performTraversals");
        mFlags |= FLAGS_MEASURE_RECALC | FLAGS_LAYOUT_RECALC;
        reCalcList.clear();
        anchorList.clear();
        
        HMIModule[] moduleSet;
        // A fresh copy, so modules moved or added during this pass (the mask background,
        // top-module reordering) are handled on the next traversal.
        moduleSet = getModules(moduleList);
        
        // 测量所有模块尺寸 （这里不针对锚点）
        performMeasureModule(moduleSet);
        // 重新布局模块   （这里不针对锚点）
        performLayoutModule(moduleSet, 0, 0, mWidthSize, mHeightSize);

        // Loading comes after the first measure and layout, so children are created with final
        // sizes and positions. Modules added to reCalcList by measure or layout are then measured
        // and laid out again.
        if((mFlags & FLAGS_LOAD_MODULES) == FLAGS_LOAD_MODULES) {
            loadAllModule(moduleSet);
        }
        
        if(reCalcList.size() > 0){
            HMIModule[] moduleShipSet;
            moduleShipSet = getModules(reCalcList);
            // 再次测量模块尺寸
            performMeasureModule(moduleShipSet);
            // 再次布局模块
            performLayoutModule(moduleShipSet, 0, 0, mWidthSize, mHeightSize);
        }
        
        // Order matters: auto modules first settle their visibility, then top modules and the mask
        // take their layers, and only then is the free map rect computed from what is visible.
        // Map-referring and buoy modules are placed last because they depend on that rect and on
        // other modules' final positions.
        autoMDAttachCheck(moduleSet);
        checkTopMoudle(moduleSet);
        setModuleMaskEffect(moduleSet);
        
        // When the free map rect changed, visible modules are notified top-down. Otherwise only
        // modules not yet marked with the map rect flag receive the current rect.
        if(calcMaxMapRectExcludeUIRect()) {
            notifyMaxMapRectChanged(mMapRect);
        } else {
            checkModuleIsGetMapRect(mMapRect);
        }
        layoutReferMapMD(moduleSet);
        buoyMDLayout(moduleSet);
        
        // Modules with anchors that were laid out in this pass get a forced extra layout pass of
        // their own, after every other module has its final position.
        if(anchorList.size() > 0){
            HMIModule[] moduleShipSet = new HMIModule[anchorList.size()];
            HMIModule module;
            for(int i = 0; i < anchorList.size(); i++){
                module = anchorList.get(i);
                module.mUIFlags |= HMIModule.FLAGS_LAYOUT_REQUEST;
                moduleShipSet[i] = module;
                
            }
            // 布局所有子模块 （这里只针对锚点）
            performLayoutModule(moduleShipSet, 0, 0, mWidthSize, mHeightSize);
        }
        // Nested requests are collected while level is above 1. The level is reset before the
        // rerun, so the rerun itself can run fully.
        if(performTraversalsLevel > 1){
            performTraversalsLevel = 0;
            performTraversals();
        }else{
            performTraversalsLevel = 0;
        }

        CldPerformanceCheck.checkEnd("performTraversals");
    }
    
    /**
     * Shared mask background layer, created on first need and then kept in moduleList and on
     * display. It is only hidden, never removed, when no module needs it.
     */
    private HMIMaskBG maskBG;
    
    private void setModuleMaskEffect(HMIModule[] moduleSet) {
        boolean findMaskMD = false;
        // Searches from the top of the stack, so the highest visible module with the mask
        // attribute becomes the holder.
        for (int i = moduleSet.length - 1; i >= 0; i--) {
            if(moduleSet[i].getVisible() && moduleSet[i].isModuleWithMask()) {
                findMaskMD = true;
                // The mask layer is created lazily, appended to moduleList and shown on top. The
                // index check just below then moves it under its holder.
                if(maskBG == null) {
                    maskBG = new HMIMaskBG(fragment);
                    maskBG.loadMD();
                    maskBG.setHolderMD(moduleSet[i]); // 属性要持有有mask属性的层，因为BG的尺寸要参考持有层来设定
                    moduleList.add(maskBG);
                    fragment.addLayerWidget2Display(maskBG);
                }
                // 当当前mask-BG关联的层被调整过后，根据mask-BG的属性需要调整mask-BG的位置。简单来说：就是mask-BG的下一层级为持有层
                int index1 = fragment.getLayerWidgetIndexFromDisplay(moduleSet[i].getName());
                int index2 = fragment.getLayerWidgetIndexFromDisplay(maskBG.getName());
                // The mask must sit directly below its holder in the display: holder index equal
                // to mask index plus one. If the holder changed or the order broke, the mask is
                // taken out and re-inserted at the holder's new index, which pushes the holder up
                // by one. Example: holder at 5 and mask at 2, mask removed, holder now at 4, mask
                // inserted at 4, holder moves to 5.
                if(index1 != -1 && (maskBG.getHolderMD() != moduleSet[i] || index1 != (index2+1))) {
                    fragment.removeLayerWidget(maskBG);
                    fragment.removeLayerWidgetFromDisplay(maskBG);
                    int index = fragment.getLayerWidgetIndexFromDisplay(moduleSet[i].getName());
                    fragment.addLayerWidget2Display(maskBG, index);
                    maskBG.setHolderMD(moduleSet[i]); // 属性要持有有mask属性的层，因为BG的尺寸要参考持有层来设定
                }
                
                maskBG.setVisibleInner(true);
                maskBG.setPaddingBGMask(true);
                break;
            }
        }
        // Without any masked module, an existing mask is hidden. When no mask was ever created,
        // the activity is told directly to drop its scene padding mask.
        if(findMaskMD == false && maskBG != null) {
            maskBG.setVisibleInner(false);
            maskBG.setPaddingBGMask(false);
        } else if(maskBG == null) {
            if(fragment.getActivity() instanceof BaseHFMapActivity) {
                ((BaseHFMapActivity) fragment.getActivity()).setScenePaddingBGMask(false, -1);
            }
        }
        
    }

    /**
     * 100000 marks "no top module found yet". Any visible non-top module that comes after the
     * first visible top module is moved just below it, both in the display and in moduleList.
     * Example: order [A, T, B] with T on top becomes [A, B, T].
     */
    private void checkTopMoudle(HMIModule[] moduleSet) {
        int firstTopMDIdx = 100000;
        HMIModule firstTopMD = null;
        for (int i = 0; i < moduleSet.length; i++) {
            if(moduleSet[i].isTopModule() && moduleSet[i].getVisible()) {
                if(firstTopMDIdx == 100000) {
                    firstTopMDIdx = i;
                    firstTopMD = moduleSet[i];
                }
            } else if(moduleSet[i].getVisible() && i > firstTopMDIdx){
                int index = fragment.getLayerWidgetIndexFromDisplay(firstTopMD.getName());
                if(index != -1) {
                    fragment.removeLayerWidget(moduleSet[i]);
                    fragment.removeLayerWidgetFromDisplay(moduleSet[i]);
                    fragment.addLayerWidget2Display(moduleSet[i], index);
                    moduleList.remove(moduleSet[i]);
                    int index2 = moduleList.indexOf(firstTopMD);
                    moduleList.add(index2, moduleSet[i]);
                }
            }
        }
    }

    /**
     * Places visible loaded modules that refer to the map inside a rect. The rect is the module's
     * own, or else the free map rect translated back by the scene root padding that
     * calcMaxMapRectExcludeUIRect added.
     */
    private void layoutReferMapMD(HMIModule[] moduleSet) {
        for (HMIModule module : moduleSet) {
            if(module.isPosReferMap() && module.getVisible() && module.isLoaded()){
                HMIModuleAttr moduleAttr = module.getModuleAttr();
                // Android's Gravity LEFT, RIGHT and CENTER_HORIZONTAL fit in the low four bits,
                // and TOP, BOTTOM and CENTER_VERTICAL in the next four. Example: map rect left
                // 400, right 1280 and wanted width 200 with RIGHT gravity give destLeft 1080.
                int gravityH = moduleAttr.getLayoutGravity() & 0xf;
                int gravityV = moduleAttr.getLayoutGravity() & 0xf0;
                Rect rect = module.onGetSpecRectLayoutReferMap();
                if(rect == null){
                    rect = new Rect(mMapRect);
                    if(fragment.getActivity() instanceof BaseHFMapActivity){
                        View sceneRoot = ((BaseHFMapActivity)fragment.getActivity()).getSceneRootUI();
                        rect.offset(-sceneRoot.getPaddingLeft(), -sceneRoot.getPaddingTop());
                    }
                }
                int destLeft;
                switch(gravityH){
                    case Gravity.RIGHT:
                        destLeft = rect.right - moduleAttr.getWidthSizeWant();
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        destLeft = (rect.left + rect.right - moduleAttr.getWidthSizeWant()) / 2;
                        break;
                    case Gravity.LEFT:
                        destLeft = rect.left;
                        break;
                    // Without a horizontal gravity the module keeps its current left edge, taken
                    // from its bound once loaded.
                    default:
                        destLeft = moduleAttr.getDestLeft();
                        if(module.isLoaded()){
                            destLeft = module.getBound().getLeft();
                        }
                        break;
                }
                        
                int destTop;
                switch(gravityV){
                    case Gravity.BOTTOM:
                        destTop = rect.bottom - moduleAttr.getHeightSizeWant();
                        break;
                    case Gravity.CENTER_VERTICAL:
                        destTop = (rect.top + rect.bottom - moduleAttr.getHeightSizeWant()) / 2;
                        break;
                    case Gravity.TOP:
                        destTop = rect.top;
                        break;
                    default:
                        destTop = moduleAttr.getDestTop();
                        if(module.isLoaded()){
                            destTop = module.getBound().getTop();
                        }
                        break;
                }
                moduleAttr.setDestLeft(destLeft);
                moduleAttr.setDestTop(destTop);
                moduleAttr.setDestRight(destLeft + moduleAttr.getWidthSizeWant());
                moduleAttr.setDestBottom(destTop + moduleAttr.getHeightSizeWant());
                module.onLayoutGroup(destLeft, destTop, moduleAttr.getDestRight(), moduleAttr.getDestBottom());
            }
        }
    }
    
    /**
     * Uses the buoy fixed rect that performLayoutModule stored for each loaded buoy module.
     * Modules not yet loaded were queued for recalculation instead.
     */
    private void buoyMDLayout(HMIModule[] moduleSet) {
        for (HMIModule module : moduleSet) {
            if(module.isBuoyModule() && module.getVisible() && module.isLoaded()){
                 Rect fixedRect = module.getModuleAttr().getBuoyFixedRect();
                 buoyModuleLayout(module, moduleSet, fixedRect);
            }
        }
    }

    /**
     * A hidden auto module that needs attaching is shown, and it counts as changed only if it
     * really became visible. A visible auto module aimed at VISIBLE whose onModuleAttach fails is
     * flagged and set to GONE.
     */
    private void autoMDAttachCheck(HMIModule[] moduleSet) {
        HMIAutoModule autoMD;
        boolean attachChange = false;
        for (HMIModule module : moduleSet){
            if(module != null && module.isAutoModule()){
                autoMD = (HMIAutoModule) module;
                // 当前子模块处于不可见状态，且需要自动附着，则尝试显示子模块
                if(!autoMD.getVisible() && autoMD.needAutoAttach()){
                    module.setVisibleInner(true);
                    if(module.getVisible()){
                        attachChange = true;
                    }
                } 
                // 当前子模块处于可见状态，但附着失败，则隐藏子模块
                else if(autoMD.getVisible() && autoMD.getAnimDestStatus() == View.VISIBLE){
                    if(!autoMD.onModuleAttach()){
                        module.mUIFlags |= HMIModule.FLAGS_MODULE_ATTACH_FAILED;
                        module.setVisibilityInner(View.GONE);
                        attachChange = true;
                    }
                }
            }
        }
        // This runs inside performTraversals, so the call only raises the re-entrancy level and
        // the rerun happens at the end of the current traversal.
        if(attachChange){
            performTraversals();
        }
    }

    /**
     * Loads children of each visible module not loaded yet. The request flag is cleared first, so
     * a traversal triggered by loading does not load again.
     */
    private void loadAllModule(HMIModule[] moduleSet) {
        mFlags &= ~FLAGS_LOAD_MODULES;
        
        for(HMIModule module : moduleSet) {
            if(module != null) {
                if(!module.isLoaded() && module.getVisible()) {
                    module.loadChildren();
                }
            }
        }
    }

    /**
     * Places each module inside the box l, t, r, b, which relationships with other modules can
     * narrow. Modules that are GONE and have no data loaded are skipped. Old destination edges are
     * kept so onLayoutGroup runs only when something moved, was requested, or the size changed.
     */
    private void performLayoutModule(HMIModule[] moduleSet, int l, int t, int r, int b) {
        mFlags &= ~FLAGS_LAYOUT_RECALC;
       
        for(HMIModule module : moduleSet) {
            if(module != null) {
                HMIModuleAttr moduleAttr = module.getModuleAttr();
                if(moduleAttr.getVisibility() == View.GONE && !module.isMDDataLoaded()){
                    continue;
                }
                int left        = l;
                int top         = t;
                int right       = r;
                int bottom      = b;
                int oldL        = moduleAttr.getDestLeft();
                int oldT        = moduleAttr.getDestTop();
                int oldR        = moduleAttr.getDestRight();
                int oldB        = moduleAttr.getDestBottom();
                
                HMIModule[] shipModules = new HMIModule[4];
                // Relationship slots 0 to 3 name the modules bounding the left, top, right and
                // bottom edges. Only visible related modules take part.
                String[] ships = moduleAttr.getRelationships();
                if(ships != null) {
                    for(int i = 0; i < ships.length; i++){
                        if(!TextUtils.isEmpty(ships[i]) && mMDMap.containsKey(ships[i])){
                            if(mMDMap.get(ships[i]).getVisible()){
                                shipModules[i] = mMDMap.get(ships[i]);
                                Rect uiRect = shipModules[i].getModuleAttr().getMinContainChildrenRect();
                                switch(i) {
                                    // Left edge: the related module's content right edge minus
                                    // this module's own content inset. Example: neighbour at
                                    // destLeft 0 with content right 300, own content left 20: left
                                    // is 280, so this module's content starts at x 300.
                                    case 0: // 左边界关联
                                        left = shipModules[i].getModuleAttr().getDestLeft() + uiRect.right - moduleAttr.getMinContainChildrenRect().left;
                                        break;
                                    case 1: // 上边界关联
                                        top = shipModules[i].getModuleAttr().getDestTop() + uiRect.bottom - moduleAttr.getMinContainChildrenRect().top;
                                        break;
                                    // Right edge, mirrored: the box ends where the neighbour's
                                    // content begins, plus this module's right inset. Example:
                                    // neighbour destRight 1280, wanted width 400, content left
                                    // 100; own width 300, content right 280; right = 1280 - (400 -
                                    // 100 - 20) = 1000, so with RIGHT gravity the content ends at
                                    // x 980.
                                    case 2: // 右边界关联
                                        right = shipModules[i].getModuleAttr().getDestRight() - (shipModules[i].getModuleAttr().getWidthSizeWant() - uiRect.left - (moduleAttr.getWidthSizeWant() - moduleAttr.getMinContainChildrenRect().right));
                                        break;
                                    case 3: // 下边界关联
                                        bottom = shipModules[i].getModuleAttr().getDestBottom() - (shipModules[i].getModuleAttr().getHeightSizeWant() - uiRect.top - (moduleAttr.getHeightSizeWant() - moduleAttr.getMinContainChildrenRect().bottom));
                                        break;
                                }
                            }
                        }
                    }
                }
                int gravityH = moduleAttr.getLayoutGravity() & 0xf;
                int gravityV = moduleAttr.getLayoutGravity() & 0xf0;

                int destLeft;
                // For a loaded buoy module the fixed rect starts from its minimum content rect. On
                // each gravity-aligned axis it then takes the current content extent, widened to
                // the module's edge when buoyMDWithDefPos has bit 1 (horizontal) or bit 2
                // (vertical).
                Rect buoyFixed = new Rect(moduleAttr.getMinContainChildrenRect());
                Rect buoyCurUIRect = null;
                if(module.isBuoyModule() && module.isLoaded()) {
                    buoyCurUIRect = module.calcCurMinContainUIRect();
                }
                switch(gravityH){
                    case Gravity.RIGHT:
                        if(buoyCurUIRect != null){
                            buoyFixed.left = buoyCurUIRect.left;
                            if((module.buoyMDWithDefPos & 1) > 0) {
                                buoyFixed.right = moduleAttr.getWidthSizeWant();
                            } else {
                                buoyFixed.right = buoyCurUIRect.right;
                            }
                            
                        }
                        destLeft = right - moduleAttr.getWidthSizeWant();
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        destLeft = (left + right - moduleAttr.getWidthSizeWant()) / 2;
                        break;
                    case Gravity.LEFT:
                        if(buoyCurUIRect != null){
                            if((module.buoyMDWithDefPos & 1) > 0) {
                                buoyFixed.left = 0;
                            } else {
                                buoyFixed.left = buoyCurUIRect.left;
                            }
                            buoyFixed.right = buoyCurUIRect.right;
                        }
                        destLeft = left;
                        break;
                    // Without a horizontal gravity the module keeps its current left edge, from
                    // its bound once loaded.
                    default:
                        destLeft = moduleAttr.getDestLeft();
                        if(module.isLoaded()) {
                            destLeft = module.getBound().getLeft();
                        }
                        break;
                }
                        
                int destTop;
                switch(gravityV){
                    case Gravity.BOTTOM:
                        if(buoyCurUIRect != null){
                            buoyFixed.top = buoyCurUIRect.top;
                            if((module.buoyMDWithDefPos & 2) > 0) {
                                buoyFixed.bottom = moduleAttr.getHeightSizeWant();
                            } else {
                                buoyFixed.bottom = buoyCurUIRect.bottom;
                            }
                        }
                        destTop = bottom - moduleAttr.getHeightSizeWant();
                        break;
                    case Gravity.CENTER_VERTICAL:
                        destTop = (top + bottom - moduleAttr.getHeightSizeWant()) / 2;
                        break;
                    case Gravity.TOP:
                        if(buoyCurUIRect != null){
                            if((module.buoyMDWithDefPos & 2) > 0) {
                                buoyFixed.top = 0;
                            } else {
                                buoyFixed.top = buoyCurUIRect.top;
                            }
                            buoyFixed.bottom = buoyCurUIRect.bottom;
                        }
                        destTop = top;
                        break;
                    default:
                        destTop = moduleAttr.getDestTop();
                        if(module.isLoaded()) {
                            destTop = module.getBound().getTop();
                        }
                        break;
                }
                moduleAttr.setDestLeft(destLeft);
                moduleAttr.setDestTop(destTop);
                moduleAttr.setDestRight(destLeft + moduleAttr.getWidthSizeWant());
                moduleAttr.setDestBottom(destTop + moduleAttr.getHeightSizeWant());
                // Destination edges are updated even for unloaded map-referring modules, but their
                // real layout waits for layoutReferMapMD, which only handles loaded ones.
                if(module.isPosReferMap() && !module.isLoaded()){
                    continue;
                }
                // A loaded buoy module stores the fixed rect for buoyModuleLayout. An unloaded one
                // is queued once for the second measure and layout pass of performTraversals.
                if(module.isBuoyModule()) {
                    if(module.isLoaded()) {
                        moduleAttr.setBuoyFixedRect(buoyFixed);
                    } else if(!reCalcList.contains(module)){
                        reCalcList.add(module);
                    }
                    
                }
                
                boolean changed = oldL != moduleAttr.getDestLeft() || oldT != moduleAttr.getDestTop() ||
                        oldR != moduleAttr.getDestRight() || oldB != moduleAttr.getDestBottom();

                // Modules that have anchors and were laid out here are collected, so
                // performTraversals can lay them out again once everything else is placed.
                if(module.isRequestLayout() || changed || moduleAttr.isSizeChange()) {
                    module.onLayoutGroup(moduleAttr.getDestLeft(), moduleAttr.getDestTop(), moduleAttr.getDestRight(), moduleAttr.getDestBottom());
                    if(module.hasAnchor() && !anchorList.contains(module)){
                        anchorList.add(module);
                    }
                }
            }
        }
    }
    
    /**
     * Moves a buoy module to a free area. Every other loaded, visible, map-relevant module
     * contributes up to four free side rects; these are intersected, and the candidate nearest the
     * module's gravity corner wins. A fixed rect of zero width or height stops at once. The return
     * value is false on every path.
     */
    boolean buoyModuleLayout(HMIModule buoyModule, HMIModule[] modules, Rect fixedRect) {
        if(buoyModule.isBuoyModule() && fixedRect != null){
            int width  = fixedRect.width();
            int height = fixedRect.height();
            ArrayList<Rect[]> matchList = new ArrayList<Rect[]>();
            boolean findMine = false;
            if(width == 0 || height == 0){
                return false;
            }
            for (int i = 0; i < modules.length; i++) {
                HMIModule module = modules[i];
                if(module == buoyModule){
                    findMine = true;
                }
                // Non-buoy modules are considered wherever they sit in the order. Other buoy
                // modules are considered only if they come before this one, so higher buoys avoid
                // lower ones and not the reverse.
                if((module.isBuoyModule() && findMine)|| module == null || module == buoyModule){
                    continue;
                }
                if(!module.isLoaded() || !module.getVisible()){
                    continue;
                }
                // 不参考地图区域的或参考地图区域但不调整地图区域的模块，不相交检测。
                if(module.onAffectMapRect() == 2 || !module.onAffectBuoyMD()) {
                    continue;
                }
                
                // Each obstacle gives the screen regions left, above, right and below its content.
                Rect[] divideRects = divideMapByMinUiRect(module);
                if(divideRects != null){
                    matchList.add(divideRects);
                }
            }
            HMIModuleAttr attr = buoyModule.getModuleAttr();
            // When no common region exists or no corner matches, the destination edges are left as
            // they were. onLayoutGroup still runs, with the previous position.
            Rect[] rts = getBuoyMatchRects(matchList, width, height);
            if(rts != null){
                Rect dest = getMatchRect(buoyModule, rts, fixedRect);
                if(dest != null){
                    attr.setDestLeft(dest.left);
                    attr.setDestTop(dest.top);
                    attr.setDestRight(dest.right);
                    attr.setDestBottom(dest.bottom);

                }
            }
            buoyModule.onLayoutGroup(attr.getDestLeft(),
                    attr.getDestTop(),
                    attr.getDestRight(), attr.getDestBottom());
        }
        
        return false;
    }
    
    /**
     * Picks, among candidate rects, the one whose corner is nearest (squared distance) to the
     * screen corner named by the module's gravity. The module is placed so its fixed rect lines up
     * with that corner. Example with LEFT|TOP: candidates at (100,0) and (0,200) score 10000 and
     * 40000, so the first wins; with fixed rect left 10, top 5 the layout rect starts at (90,-5).
     */
    private Rect getMatchRect(HMIModule buoyMD, Rect[] rts, Rect fixed) {
        Rect layoutRt = new Rect();
        int gravityH = buoyMD.getModuleAttr().getLayoutGravity() & 0xf;
        int gravityV = buoyMD.getModuleAttr().getLayoutGravity() & 0xf0;
        int index = -1;
        int min = Integer.MAX_VALUE;
        
        int width = buoyMD.getModuleAttr().getWidthSizeWant();
        int height = buoyMD.getModuleAttr().getHeightSizeWant();
        // With bit 1 (or bit 2) of buoyMDWithDefPos set, the size on that axis is the fixed rect's
        // instead of the wanted size, matching how performLayoutModule widened the fixed rect.
        if((buoyMD.buoyMDWithDefPos & 1) > 0) {
            width = fixed.width();
        }
        if((buoyMD.buoyMDWithDefPos & 2) > 0) {
            height = fixed.height();
        }
        
        for (int i = 0; i < rts.length; i++) {
            // A null candidate makes the whole match fail. Only the four corner gravity
            // combinations score a candidate; centred gravity leaves index at -1, so null is
            // returned.
            if(rts[i] == null) {
               return null;
            }
            if(gravityH == Gravity.LEFT && gravityV == Gravity.TOP) {
                int temp = rts[i].left * rts[i].left + rts[i].top * rts[i].top;
                if(temp < min) {
                    index = i;
                    min = temp;
                    layoutRt.set(rts[i].left - fixed.left, rts[i].top - fixed.top, rts[i].left - fixed.left + width, rts[i].top - fixed.top + height);
                }
            } else if(gravityH == Gravity.LEFT && gravityV == Gravity.BOTTOM) {
                int temp = rts[i].left * rts[i].left + (mHeightSize - rts[i].bottom) * (mHeightSize - rts[i].bottom);
                if(temp < min) {
                    index = i;
                    min = temp;
                    layoutRt.set(rts[i].left - fixed.left, rts[i].bottom - fixed.bottom, rts[i].left - fixed.left + width, rts[i].bottom + height - fixed.bottom);
                }
            } else if(gravityH == Gravity.RIGHT && gravityV == Gravity.TOP) {
                int temp = (mWidthSize - rts[i].right) * (mWidthSize - rts[i].right) + rts[i].top * rts[i].top;
                if(temp < min) {
                    index = i;
                    min = temp;
                    layoutRt.set(rts[i].right - fixed.right, rts[i].top - fixed.top, rts[i].right + width - fixed.right, rts[i].top - fixed.top + height);
                }
            } else if(gravityH == Gravity.RIGHT && gravityV == Gravity.BOTTOM) {
                int temp = (mWidthSize - rts[i].right) * (mWidthSize - rts[i].right) + (mHeightSize - rts[i].bottom) * (mHeightSize - rts[i].bottom);
                if(temp < min) {
                    index = i;
                    min = temp;
                    layoutRt.set(rts[i].right - fixed.right, rts[i].bottom - fixed.bottom, rts[i].right + width - fixed.right, rts[i].bottom + height - fixed.bottom);
                }
            }
        }
        if(index < 0){
            layoutRt = null;
        }
        return layoutRt;
    }
    
    /**
     * With one obstacle, its non-null regions are used as they are, with no size filter. With
     * several, the regions are intersected one obstacle at a time, keeping only pieces at least w
     * by h; an empty result at any step ends with null.
     */
    private Rect[] getBuoyMatchRects(ArrayList<Rect[]> matchList, int w, int h) {
        Rect[] rts, rects;
        if(matchList.size() < 1) return null;
        rts = matchList.get(0);
        if(matchList.size() == 1){
            // 只有一组时，去掉其中的空区域
            int offset = 0;
            Rect[] temp = new Rect[4];
            for (Rect rt : rts) {
                if(rt != null){
                    temp[offset++] = rt;
                }
            }
            if(offset > 0){
                rts = new Rect[offset];
                System.arraycopy(temp, 0, rts, 0, offset);
            }else{
                rts = null;
            }
        }else{
            for(int i = 1; i < matchList.size(); i++){
                rects = matchList.get(i);
                rts = getMatchs(rts, rects, w, h);
                if(rts == null || rts.length <= 0) {
                    rts = null;
                    break;
                }
            }
        }
        return rts;
    }

    /**
     * Intersects every region of the running set with every region of the next obstacle and keeps
     * each overlap that fits w by h. Overlapping regions can produce duplicate or nested results.
     */
    private Rect[] getMatchs(Rect[] TRanges, Rect[] rects, int w, int h) {
        ArrayList<Rect> list = new ArrayList<Rect>();
        
        for (int i = 0; i < TRanges.length; i++) {
            for (int j = 0; j < rects.length; j++) {
                
                if (TRanges[i] == null || rects[j] == null
                        || !Rect.intersects(TRanges[i], rects[j])) {
                    continue;
                }
                Rect rt = new Rect(TRanges[i]);
                boolean valRt = rt.intersect(rects[j]);
                if(valRt){
                    int width = rt.width();
                    int height = rt.height();
                    if((width >= w) && (height >= h)){
                        list.add(rt);
                    }
                }
            }
        }
        if(list.size() > 0){
            Rect[] rects_ = new Rect[list.size()];
            list.toArray(rects_);
            return rects_;
        }
        
        return null;
    }
    
    /**
     * Splits the screen into up to four free regions around the module's current content rect. A
     * side is left null when the content touches that screen edge or the module's gravity sits on
     * that side.
     */
    Rect[] divideMapByMinUiRect(HMIModule module) {
        Rect uiRt, uiInnerRt;
        if(module.onAffectMapRect() == 2) return null;
        
        Rect[] rects = new Rect[4];
        HMIModuleAttr attr = module.getModuleAttr();
        uiInnerRt = new Rect(module.calcCurMinContainUIRect());
        // For a module with a visible shadowed layer, the first such layer's blur widens the
        // content rect horizontally by half the blur on each side. The first shadow effect is
        // used, or the default when none is set.
        if(uiInnerRt.width() != 0 && uiInnerRt.height() != 0){
            // 处理情况：当MD包含的控件不在其布局空间内，根据层阴影效果扩大MD占地范围
            for(int k = 0; k < module.getChildCount(); k++){
                View view = module.getChildAt(k);
                if(view instanceof HMILayer && ((HMILayer)view).getVisible()){
                    HMILayerAttr layerAttr = ((HMILayer)view).getLayerAttr();
                    if(layerAttr.hasShadow()){
                        int dx;
                        if(layerAttr.getShadowEffect() != null && layerAttr.getShadowEffect().length != 0){
                            dx = layerAttr.getShadowEffect()[0].blur / 2;
                            
                        }else{
                            dx = HMILayerAttr.ShadowEffect.getDefaultShadowEffect()[0].blur / 2;
                        }
                        uiInnerRt.left -= dx;
                        uiInnerRt.right += dx;
                        break;
                    }
                }
            }
            // The content rect is module-relative, so it is moved by the destination origin.
            // Example on a 1280x720 screen: content (300,0,500,720) with no gravity gives a left
            // region (0,0,300,720) and a right region (500,0,1280,720); top and bottom stay null
            // because the content spans the height.
            uiRt = new Rect(uiInnerRt);
            int gravityH = attr.getLayoutGravity() & 0xf;
            int gravityV = attr.getLayoutGravity() & 0xf0;
            uiRt.offset(attr.getDestLeft(), attr.getDestTop());
            if(uiRt.left > 0 && gravityH != Gravity.LEFT){
                rects[0] = new Rect(0, 0, uiRt.left, mHeightSize);
            }
            if(uiRt.top > 0 && gravityV != Gravity.TOP){
                rects[1] = new Rect(0, 0, mWidthSize, uiRt.top);
            }
            if(uiRt.right < mWidthSize && gravityH != Gravity.RIGHT){
                rects[2] = new Rect(uiRt.right, 0, mWidthSize, mHeightSize);
            }
            if(uiRt.bottom < mHeightSize && gravityV != Gravity.BOTTOM){
                rects[3] = new Rect(0, uiRt.bottom, mWidthSize, mHeightSize);
            }
        }else{
            // A module with no content area blocks nothing, so every side is the full screen.
            rects[0] = new Rect(0, 0, mWidthSize, mHeightSize);
            rects[1] = new Rect(0, 0, mWidthSize, mHeightSize);
            rects[2] = new Rect(0, 0, mWidthSize, mHeightSize);
            rects[3] = new Rect(0, 0, mWidthSize, mHeightSize);
        }
        
        return rects;
    }
    
    /**
     * The module argument is not used; any request runs a full traversal.
     */
    void requestLayout(HMIModule module) {
        performTraversals();
    }

    /**
     * Sets each module's measure mode and available size from the screen size, its margins and the
     * edges taken by related modules, then calls onMeasureGroup when something changed. Modules
     * with relationships or an unsatisfied measure go to reCalcList, so they are measured again
     * after the first layout has placed their neighbours.
     */
    private void performMeasureModule(HMIModule[] moduleSet) {
        mFlags &= ~FLAGS_MEASURE_RECALC;
      
        for(HMIModule module : moduleSet) {
            if(module != null) {
                HMIModuleAttr attr = module.getModuleAttr();
                if(attr.getVisibility() == View.GONE && !module.isMDDataLoaded()){
                    continue;
                }
                int widthSize = mWidthSize;
                int heightSize = mHeightSize;
                int widthOther = 0;
                int heightOther = 0;
                
                HMIModule[] shipModules = new HMIModule[4];
                String[] ships = attr.getRelationships();
                boolean hasRelationModule = false;
                Rect uiRect;
                // Relationships shrink the space only when this module's attribute is VISIBLE.
                // Related modules that are hidden are ignored.
                if(ships != null && attr.getVisibility() == View.VISIBLE){
                    for(int i = 0; i < ships.length; i++){
                        if(!TextUtils.isEmpty(ships[i]) && mMDMap.containsKey(ships[i])) {
                            HMIModule m = mMDMap.get(ships[i]);
                            if(m.getVisible()){
                                hasRelationModule = true;
                                shipModules[i] = mMDMap.get(ships[i]);
                                uiRect = shipModules[i].getModuleAttr().getMinContainChildrenRect();
                                switch(i) {
                                    case 0:
                                    case 2: // 左右边界关联
                                        int mL = shipModules[i].getModuleAttr().getMarginParams().leftMargin;
                                        int mR = shipModules[i].getModuleAttr().getMarginParams().rightMargin;
                                        if(i == 0){
                                            // Left neighbour: width taken is its margins plus its
                                            // content right edge in screen terms. Example: margins
                                            // 0 and content right edge at 300 reduce the width by
                                            // 300.
                                            widthOther += mL + mR + shipModules[i].getModuleAttr().getDestLeft() + uiRect.right;
                                        }else{
                                            // Right neighbour: the width from its content left
                                            // edge to the screen's right edge, plus its margins.
                                            widthOther += mL + mR + mWidthSize - (shipModules[i].getModuleAttr().getDestLeft() + uiRect.left);
                                        }
                                        if(m.getModuleAttr().getLayoutWidth() == ViewGroup.LayoutParams.WRAP_CONTENT){
                                            CldLog.e(LOG_TAG,m.getLayFileName() + ",关联模块的宽度模式不应该是 MATCH_PARENT.");
                                        }
                                        break;
                                    case 1:
                                    case 3: // 上下边界关联
                                        int mT = shipModules[i].getModuleAttr().getMarginParams().topMargin;
                                        int mB = shipModules[i].getModuleAttr().getMarginParams().bottomMargin;
                                        if(i == 1){
                                            heightOther += mT + mB + shipModules[i].getModuleAttr().getDestTop() + uiRect.bottom;
                                        }else{
                                            heightOther += mT + mB + mHeightSize - (shipModules[i].getModuleAttr().getDestTop() + uiRect.top);
                                        }
                                        if(m.getModuleAttr().getLayoutHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
                                            CldLog.e(LOG_TAG,m.getLayFileName() + ",关联模块的高度模式不应该是 MATCH_PARENT.");
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
                
                int marginL = attr.getMarginParams().leftMargin;
                int marginR = attr.getMarginParams().rightMargin;
                int marginT = attr.getMarginParams().topMargin;
                int marginB = attr.getMarginParams().bottomMargin;
                int widthMode, heightMode;
                // Example: a 1280 wide screen with 10 px left and right margins leaves 1260. In
                // mode 2 with a left neighbour taking 300, widthSize becomes 960.
                widthSize -= marginL + marginR;
                heightSize -= marginT + marginB;
                // A module already in mode 1 keeps it. Otherwise mode 1 applies only to
                // WRAP_CONTENT without a horizontal relationship; any relationship or other layout
                // width gives mode 2, and only then is the neighbours' space subtracted. The
                // height follows the same rule.
                if(attr.getWidthMode() == 1){
                    widthMode = 1;
                }else{
                    if(shipModules[0] == null && shipModules[2] == null && 
                            attr.getLayoutWidth() == ViewGroup.LayoutParams.WRAP_CONTENT){
                        widthMode = 1;
                    }else{
                        widthMode = 2;
                        widthSize -= widthOther;
                    }
                }
                if(attr.getHeightMode() == 1){
                    heightMode = 1;
                }else{
                    if(shipModules[1] == null && shipModules[3] == null && 
                            attr.getLayoutHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
                        heightMode = 1;
                    }else{
                        heightMode = 2;
                        heightSize -= heightOther;
                    }
                }

                boolean changed = attr.getWidthMode() != widthMode || attr.getHeightMode() != heightMode ||
                        attr.getWidthSize() != widthSize || attr.getHeightSize() != heightSize;
                
                if(module.isRequestMeasure() || changed || attr.isSizeChange()) {
                    attr.setWidthMode(widthMode);
                    attr.setHeightMode(heightMode);
                    attr.setWidthSize(widthSize);
                    attr.setHeightSize(heightSize);
                    module.onMeasureGroup();
                    // Queued for the second pass because its size depended on neighbours whose
                    // positions were not final, or because the module reported its measure as
                    // unsatisfied.
                    if(hasRelationModule || !module.isMeasureSatisfaction()){
                        reCalcList.add(module);
                    }
                }

            }
        }
    }
    
    /**
     * Sets the base scale, also written back to the fragment. Both fixed scales positive means
     * they are used directly. Otherwise the scale is computed only in scale mode with a positive
     * fragment Y factor, as screen size over design resolution, then clamped to the ratio range.
     * Fixed values on one axis override the result afterwards.
     */
    private void calcModuleScale() {
        if(fragment == null) {
            return;
        }
        float scaleX = fragment.getXScaleFactor();
        float scaleY = fragment.getYScaleFactor();
        
        if(mSpecScaleX > 0.0f && mSpecScaleY > 0.0f){
            mBaseScaleX = mSpecScaleX;
            mBaseScaleY = mSpecScaleY;
            fragment.setXScaleFactor(mBaseScaleX);
            fragment.setYScaleFactor(mBaseScaleY);
        }else{
            if(scaleY > 0.0f && HFModesManager.isScaleMode()){
                int resW = CldDesignRes.getIns().getResWidth();
                int resH = CldDesignRes.getIns().getResHeight();
                if(resW > 0 && resH > 0) {
                    mScaleX = (float)mWidthSize / resW;
                    mScaleY = (float)mHeightSize / resH;
                }
                scaleX = mScaleX;
                scaleY = mScaleY;
                if(mSpecScaleX > 0.0f){
                    scaleX = mSpecScaleX;
                }
                if(mSpecScaleY > 0.0f){
                    scaleY = mSpecScaleY;
                }
                // Example: screen 1920x720 over design 1280x720 gives 1.5 and 1.0, ratio 1.5.
                // Inside (minRatio, maxRatio) both are kept; at or above maxRatio both become 1.0
                // (the Y value); at or below minRatio both take the X value.
                float ratio = scaleX / scaleY;
                if(ratio > minRatio && ratio < maxRatio){
                    mBaseScaleX = scaleX;
                    mBaseScaleY = scaleY;
                }else if(ratio >= maxRatio){
                    mBaseScaleX = scaleY;
                    mBaseScaleY = scaleY;
                }else{
                    mBaseScaleX = scaleX;
                    mBaseScaleY = scaleX;
                }
                if(mSpecScaleX > 0.0f){
                    mBaseScaleX = mSpecScaleX;
                }
                if(mSpecScaleY > 0.0f){
                    mBaseScaleY = mSpecScaleY;
                }
                fragment.setXScaleFactor(mBaseScaleX);
                fragment.setYScaleFactor(mBaseScaleY);
            }
        }
    }
    
    /**
     * Checks whether an auto module's layers, at its destination position, would cover any visible
     * layer of another eligible module. Returns false on the first overlap and true when none is
     * found.
     */
    public boolean hasEnoughSpace(HMIAutoModule module){
        View view;
        for (int i = 0; i < module.getChildCount(); i++) {
            view = module.getChildAt(i);
            if(view instanceof HMILayer){
                Rect destRect = ((HMILayer)view).getContainChildrenRect();
                destRect.offset(module.getModuleAttr().getDestLeft(), module.getModuleAttr().getDestTop());
                // Each rect shrinks by one pixel per side when it is wider or taller than one
                // pixel. Edges that only touch do not count as overlap under Rect.intersects.
                if(destRect.width() > 1){
                    destRect.left += 1;
                    destRect.right -= 1;
                }
                if(destRect.height() > 1){
                    destRect.top += 1;
                    destRect.bottom -= 1;
                }
                
                HMIModule m;
                for(int j = 0; j < moduleList.size(); j++) {
                    m = moduleList.get(j);
                    // Skipped: the module itself, hidden modules, the mask background, masked
                    // modules, dialogs, buoy modules, and modules for which onCalcOverlapBefore
                    // returns false.
                    if(module == m || !m.getVisible() || (m instanceof HMIMaskBG) || 
                            m.isModuleWithMask() || m instanceof BaseCommonDialog || m.isBuoyModule()) continue;
                    if(!module.onCalcOverlapBefore(m)) continue;
                    
                    View childView;
                    for(int k = 0; k < m.getChildCount(); k++) {
                        childView = m.getChildAt(k);
                        if(childView instanceof HMILayer && (((HMILayer) childView).getVisible())) {
                            Rect rect = ((HMILayer)childView).getContainChildrenRect();
                            rect.offset(m.getModuleAttr().getDestLeft(), m.getModuleAttr().getDestTop());
                            boolean intersects = Rect.intersects(rect, destRect);
                            if(intersects) return false;
                        }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Returns the first layer bound to layerId, searching modules from the bottom of the stack up;
     * null when none has one.
     */
    public HFLayerWidget createLayerWidgets(int layerId) {
        HFLayerWidget layer = null;
        HMIModule[] moduleSet = getModules(moduleList);

        for(HMIModule module : moduleSet) {
            if(module != null) {
                if(module.hasBindLayer()) {
                    layer = module.getBindLayer(layerId);
                    if(layer != null) {
                        return layer;
                    }
                }
            }
        }

        return layer;
    }
    
    /**
     * Hides every other visible module that shares the source module's positive group id, then
     * runs a traversal. A group id of 0 or below does nothing.
     */
    public void setSameGroupInVisible(HMIModule moduleSrc){
        if(moduleSrc.getGroupId() > 0){
            HMIModule[] moduleSet = getModules(moduleList);
            for(HMIModule module : moduleSet){
                if(moduleSrc != module && module !=null && module.getVisible() && moduleSrc.getGroupId() == module.getGroupId()){
                    module.setVisibilityInner(View.GONE);
                }
            }
            performTraversals();
        }
    }
    
    /**
     * Hides every visible module in a positive group and runs a traversal. Group ids of 0 or below
     * are ignored, with no traversal.
     */
    public void setModuleInVisibleByGroupId(int groupId){
        if(groupId > 0){
            HMIModule[] moduleSet = getModules(moduleList);
            for(HMIModule module : moduleSet){
                if(module !=null && module.getVisible() && groupId == module.getGroupId()){
                    module.setVisibilityInner(View.GONE);
                }
            }
            performTraversals();
        }
    }
    
    /**
     * True when a visible module belongs to the given positive group. For ids of 0 or below the
     * result is false.
     */
    public boolean isAnyModuleVisibleByGroupId(int groupId){
        boolean changed = false;
        if(groupId > 0){
            HMIModule[] moduleSet = getModules(moduleList);
            for(HMIModule module : moduleSet){
                if(module !=null && module.getVisible() && groupId == module.getGroupId()){
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }
    
    public int getHeightSize(){
        return mHeightSize;
    }
    
    public int getWidthSize(){
        return mWidthSize;
    }
    
    /**
     * Visible modules receive the message from the bottom of the stack upward. A module
     * implementing the interceptor interface can stop delivery to the modules above it.
     */
    public void notifyMsg(Message msg){
        HMIModule[] moduleSet = getModules(moduleList);
        
        for(HMIModule module : moduleSet) {
            if(module != null) {
                if(module.getVisible()){
                    module.onReciveMsg(msg.what, msg.obj);
                    // 拦截者可以阻止消息继续向后面的模块分发
                    if(module instanceof HMILayerGroup.HMIMDMsgInterceptor) {
                        boolean intercept = ((HMILayerGroup.HMIMDMsgInterceptor) module).onMsgInterceptor(msg.what);
                        if(intercept) {
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Every module in the list is destroyed, visible or not. The list and map are not cleared
     * here.
     */
    void notifyDestory(){
        HMIModule[] moduleSet = getModules(moduleList);
        for(HMIModule module : moduleSet) {
            if(module != null) {
                module.onDestroy();
            }
        }
    }
    
    /**
     * Back key goes from the top of the stack downward to visible modules. The first one that
     * returns true consumes it and the result is true.
     */
    public boolean notifyKeyBack() {
        boolean ret = false;
        HMIModule[] moduleSet = getModules(moduleList);
        
        HMIModule c;
        int size = moduleSet.length;
        for (int i = size - 1;i >= 0;i --) {
            c = moduleSet[i];
            if (c == null) continue;
            if (!c.getVisible()) {
                continue;
            }
            if(c.onKeyBack()){
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    /**
     * On scene re-entry each visible module is activated and updated with value 2 and gets stack
     * callback value 2, followed by one traversal.
     */
    void notifySceneReEnter() {
        HMIModule[] moduleSet = getModules(moduleList);
        for(HMIModule module : moduleSet) {
            if(module != null && module.getVisible()) {
                module.onActive(2);
                module.onUpdate(2);
                module.onMDAllowPushStack(2);
            }
        }
        performTraversals();
    }
    
    /**
     * 通知当前可见的模块进行更新
     */
    void notifyModuleUpdate() {
        HMIModule[] moduleSet = getModules(moduleList);
        for(HMIModule module : moduleSet) {
            if(module != null && module.getVisible()) {
                module.onUpdate(4);
            }
        }
    }
    
    /**
     * The mask is cleared before the visible modules are deactivated, so the padding mask does not
     * outlive the scene's view.
     */
    void notifySceneDestroyView() {
        CldLog.i(LOG_TAG, "notifySceneDestroyView");
        if(maskBG != null) {
            // 当前界面关闭时，需要清空蒙版效果
            maskBG.setPaddingBGMask(false, true);
        }
        
        HMIModule[] moduleSet = getModules(moduleList);
        for(HMIModule module : moduleSet) {
            if(module != null && module.getVisible()) {
                module.onInActive();
            }
        }
    }
    
    /**
     * The fragment and the map are updated first. Then visible modules, from the top down, are
     * marked as having received a map rect and told about it; the first that returns true stops
     * the rest.
     */
    private void notifyMaxMapRectChanged(Rect mapRect){
        fragment.setMaxPureMapRect(mapRect);
        CldModeUtils.updateMap();
        
        HMIModule[] moduleSet = getModules(moduleList);
        
        HMIModule c;
        int size = moduleSet.length;
        for (int i = size - 1;i >= 0;i --) {
            c = moduleSet[i];
            if (c == null) continue;
            if (!c.getVisible()) {
                continue;
            }
            c.setMapRectFlag(true);
            
            if(c.onMaxMapRectChanged(mapRect)){
                break;
            }
        }
    }
    
    /**
     * Used when the rect did not change: visible modules that have not been marked with the map
     * rect flag receive the current rect, top down, until one returns true. This method does not
     * set that flag.
     */
    private void checkModuleIsGetMapRect(Rect mapRect){
        HMIModule[] moduleSet = getModules(moduleList);
        
        HMIModule c;
        int size = moduleSet.length;
        for (int i = size - 1;i >= 0;i --) {
            c = moduleSet[i];
            if (c == null) continue;
            if (!c.getVisible() || c.getMapRectFlag()) {
                continue;
            }
            
            if(c.onMaxMapRectChanged(mapRect)){
                break;
            }
        }
    }
    
    /**
     * Returns whichever is larger: the free screen part beside the UI rect (on its wider side) or
     * the part above or below it (on its taller side). Example on 1280x720 with UI (0,0,400,720):
     * horizontal gives (400,0,1280,720); vertical gives an empty rect at y 720; the horizontal one
     * wins by area.
     */
    public Rect getMaxRectExcludeUIRect(HMIModuleAttr attr, Rect uiRt_) {
        Rect screenRt = new Rect(0, 0, mWidthSize, mHeightSize);
        Rect horMaxOtherRt = new Rect(screenRt);
        Rect verMaxOtherRt = new Rect(screenRt);
        Rect uiRt = new Rect(attr.getDestLeft() + uiRt_.left, attr.getDestTop() + uiRt_.top, 
                attr.getDestLeft() + uiRt_.right, attr.getDestTop() +uiRt_.bottom);
        
        if(uiRt.left - screenRt.left > screenRt.right - uiRt.right){
            horMaxOtherRt.right = uiRt.left;
        }else{
            horMaxOtherRt.left = uiRt.right;
        }
        if(uiRt.top - screenRt.top > screenRt.bottom - uiRt.bottom){
            verMaxOtherRt.bottom = uiRt.top;
        }else{
            verMaxOtherRt.top = uiRt.bottom;
        }
        // Ties go to the vertical rect.
        if(horMaxOtherRt.width() * horMaxOtherRt.height() <= verMaxOtherRt.width() * verMaxOtherRt.height()){
            horMaxOtherRt = verMaxOtherRt;
        }
        return horMaxOtherRt;
    }
    
    /**
     * Starts with the full screen and cuts it down by the largest free rect of each visible module
     * whose onAffectMapRect returns 1. It counts modules returning 2 for the map params, adds the
     * scene root padding, and stores the result only if it differs from mMapRect. Returns whether
     * it differed.
     */
    private boolean calcMaxMapRectExcludeUIRect(){
        boolean changed = false;
        Rect screenRt = new Rect(0, 0, mWidthSize, mHeightSize);
        Rect destRt = new Rect(screenRt);
        Rect uiRt;
        HMIModule[] moduleSet = getModules(moduleList);
        int coverMapMDCount = 0;
        for(HMIModule module : moduleSet){
            if(module != null && module.getVisible()){
                if(module.onAffectMapRect() == 1) {
                    uiRt = getMaxRectExcludeUIRect(module.getModuleAttr(), module.calcCurMinContainUIRect());
                    // Rect.intersect leaves destRt unchanged when the two do not overlap, so such
                    // a module reduces nothing.
                    destRt.intersect(uiRt);
                }else if(module.onAffectMapRect() == 2) {
                    coverMapMDCount++;
                }
            }
        }
        fragment.getMapParams().setCoverMapMDCount(coverMapMDCount);
        if(fragment.getActivity() instanceof BaseHFMapActivity){
            View sceneView = ((BaseHFMapActivity)fragment.getActivity()).getSceneRootUI();
            destRt.offset(sceneView.getPaddingLeft(), sceneView.getPaddingTop());
        }
        changed = !destRt.equals(mMapRect);
        
        if(changed) {
            mMapRect = destRt;
        }
        
        return changed;
    }
    
    /**
     * Recomputes a group attribute's base scale from its design size against the current screen
     * size. A design scale attribute of 2 leaves it alone and returns false. Returns true whenever
     * the base scale was written.
     */
    public static boolean repairModuleScale(HMIGroupAttr attr) {
        boolean changed = false;
        float baseScaleX;
        float baseScaleY;
        baseScaleX = baseScaleY = 1.0f;
        if(attr.getDesignScaleAttr() != 2){
            int resW = CldDesignRes.getIns().getResWidth();
            int resH = CldDesignRes.getIns().getResHeight();
            
            int designW = attr.getDesignWidth();
            int designH = attr.getDesignHeight();
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            // A missing design size, or one equal to the design resolution, uses the default: only
            // attribute value 1 then sets screen over design scales (1.0 when a dimension is 0).
            // Other values return false without writing.
            if(designW == 0 || designH == 0 || (designW == resW && designH == resH)){ // 设计尺寸跟所在屏幕尺寸一致，按默认处理
                if(attr.getDesignScaleAttr() == 1){
                    if(designW > 0 && designH > 0){
                        scaleX = (float)HFModesManager.getScreenWidth() / designW;
                        scaleY = (float)HFModesManager.getScreenHeight() / designH;
                    }
                    baseScaleX = scaleX;
                    baseScaleY = scaleY;
                    
                    attr.setBaseScaleX(baseScaleX);
                    attr.setBaseScaleY(baseScaleY);
                    
                    if(attr.isForceSameScale()){
                        float scale = Math.min(baseScaleX, baseScaleY);
                        attr.setBaseScaleX(scale);
                        attr.setBaseScaleY(scale);
                    }
                    changed = true;
                }
                return changed;
            }else{
                if(designW > 0 && designH > 0){
                    scaleX = (float)HFModesManager.getScreenWidth() / designW;
                    scaleY = (float)HFModesManager.getScreenHeight() / designH;
                }
            }
            
            // Value 0 clamps the ratio as in calcModuleScale, value 1 keeps both axes, and any
            // other value keeps 1.0. Example: design 1280x720 on a 1920x720 screen gives 1.5 and
            // 1.0 for value 1.
            if(attr.getDesignScaleAttr() == 0) {
                float ratio = scaleX / scaleY;
                if(ratio > minRatio && ratio < maxRatio){
                    baseScaleX = scaleX;
                    baseScaleY = scaleY;
                }else if(ratio >= maxRatio){
                    baseScaleX = scaleY;
                    baseScaleY = scaleY;
                }else{
                    baseScaleX = scaleX;
                    baseScaleY = scaleX;
                }
            } else if(attr.getDesignScaleAttr() == 1){
                baseScaleX = scaleX;
                baseScaleY = scaleY;
            }
            
            attr.setBaseScaleX(baseScaleX);
            attr.setBaseScaleY(baseScaleY);
            
            // Force-same-scale applies the smaller axis to both, so the content keeps its
            // proportions and fits on both axes.
            if(attr.isForceSameScale()){
                float scale = Math.min(baseScaleX, baseScaleY);
                attr.setBaseScaleX(scale);
                attr.setBaseScaleY(scale);
            }
            changed = true;
        }
        
        return changed;
    }
}
