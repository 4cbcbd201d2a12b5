/*
 * Provides the abstract base for module-based map scenes: each instance owns a module manager and
 * a set of scene parameters, and all instances share a static stack of open scenes. onBeforeInit
 * records the scene below, pushes this one and applies its map parameters; onInit then builds
 * modules. onClose pops the stack, restores map parameters and syncs them into the scene left on
 * top. Layer creation scales widget bounds with per-layer base factors and puts the fragment's own
 * factors back afterwards, installing the custom widget listener only for that call unless the
 * config keeps it installed. Lifecycle callbacks are forwarded to an optional observer.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFMapActivity;
import cnv.hf.widgets.HFModeLoader;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetStorage;
import cnv.hf.widgets.HFWidgetsManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.floatwindow.FloatWindowManager;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDVoiceOrder;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.base.BaseHFModeFragment;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.ime.InputMethodManager;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPWidgetEvent;

import java.util.Stack;

public abstract class HMIModuleFragment extends BaseHFModeFragment implements UIScene {	
	/** 
	 * 创建该Scene的类
	 **/
	private static String sCreateFrom;
	/** 
	* 返回时Resume该Scene的类
	 **/
	private static String sReturnFrom;
    //记录当前是推出状态（在后台）还是拉出状态（在前台）
	protected boolean isBackToFore;
	/**
	 * Static, so one listener is told about every scene constructed after it is set.
	 */
	private static ISceneCreateListener sceneListener = null;
	
	public static void setSceneCreateListener(ISceneCreateListener listener){
		sceneListener = listener;
	}
	//场景生命周期的观察者
	private ISceneObserver sceneObserver = null;
	/**
	 * Per-instance; while it is null, every lifecycle forwarding below is skipped.
	 */
	public void setSceneObserver(ISceneObserver sceneObserver){
		this.sceneObserver = sceneObserver;
	}
	
	public ISceneObserver getSceneObserver(){
		return sceneObserver;
	}
	/**
	 * 带地图背景的MoudleScene。
	 */
	public static final int SCENE_FLAG_MD_WITH_MASK = 0x000000001;	
    /**
     *  当前场景的UI参数标志位
     */
	int uiParams = 0;
    int temp = 0;
	/**
	 * 自动添加Moudle的管理器
	 */
	protected HMIModuleManager mManager;	
	/**
	 * Created with defaults in the constructor; getMapParams and onClose's unInit both go through
	 * it.
	 */
	private HMISceneParams mSceneParams;


	/**
	 * 用来初始化一些场景内的数据来
	 */
	public HMIModuleFragment(){
		super();
		// Neither field has an initializer, so both are created here before the listener runs. A
		// subclass's own constructor body has not run yet when the listener sees this object.
		if(mManager == null){
			mManager = new HMIModuleManager(this);
		}
		if(mSceneParams == null){
		    mSceneParams = new HMISceneParams();
			mSceneParams.initDefValue();
		}
		if(sceneListener != null){
			sceneListener.onSceneCreate(this);
		}
	}
	
    @Override
    protected final String getModeName() {
        // Final and null, so subclasses cannot supply a mode name; getName relies on getSceneName
        // instead.
        return null;
    }
    
    /**
     *  当前Fragment的名称，未设置场景名时返回空串
     */
    @Override
    public synchronized String getName() {
        // Returns an empty string rather than null when no scene name is set.
        if(TextUtils.isEmpty(getSceneName())){
            return "";
        } else {
            return getSceneName();
        }
    }
    
    protected void onInitScene(){
    	//for subclass Init some Scene(such as Set mFocusModule)
    }
    
    /**
     *  在切换到该Scene时由子类设置该Scene的地图参数
     * @param sceneSpecParam 当前场景的地图参数
     */
   protected void onBKMapSceneParams(HMIMapSceneParams sceneSpecParam){

	}
   
   @Override
    protected final boolean onInit() {
		// initControls is final and does nothing, so loadModule does the building; onInitScene
		// runs after it so subclasses can see the loaded modules, then the observer, then the base
		// class.
		initControls();		
		loadModule();
		//子类可以初始化一次场景，仅在onInit阶段调用
		onInitScene();
		if(sceneObserver != null){
			sceneObserver.onAfterInit(this);
		}
		return super.onInit();
	}
	/**
	 * 关闭场景时恢复地图参数
	 * @param sceneSpecParam
	 */
	protected void onRestoreMapSceneParams(HMIMapSceneParams sceneSpecParam){}
	
	protected final void clearStoreSceneMapParams(){
		getMapParams().clearStoreSceneMapParams();
	}

	
	//基类调用，并存储当前的地图参数
	protected void onSetSceneMapCtrlParams(){
		// Called from onBeforeInit and from onReEnter when the scene was not brought back from the
		// background, so each entry starts from reset map control values.
		getMapParams().resetMapCtrlAll();
	}
	
	@Override
	protected boolean onClose() {
		// Pops the top of the shared stack, which onBeforeInit expects to be this scene, and
		// remembers the new top as f so this scene's map parameters can be passed down to it.
		HMIModuleFragment f = null;
		//弹出当前Fragment，并取得上一级Fragment
		if(!sFragment.isEmpty()){
			HMIModuleFragment fragment =sFragment.pop();
			if(fragment != null){
				sReturnFrom = fragment.getClass().getName();
				if(sFragment.size()>0){
					f = sFragment.peek();
				}
			}
		} else {
			CldLog.w("sFragment isEmpty");
		}
		// Modules are told of destruction before the observer, and both before map parameters are
		// restored.
		getModuleMgr().notifyDestory();
		if(sceneObserver != null){
			sceneObserver.onClose(this);
		}
		// Flagging comes before the subclass hook, and restoreMapParams after it, so a subclass
		// can inspect and adjust the values that will be restored.
		getMapParams().flagChangeMapSceneParams();
		//恢复上一级的必要属性，放到这里是因为子类可以获取getMapParams后，判断需要恢复的属性值
		onRestoreMapSceneParams(getMapParams());
		
		getMapParams().restoreMapParams();
		//如果存在上一级Scene，那么需要将此Scene的地图参数同步到上一级场景中
		if(f != null){
			// Only when a scene remains below this one; otherwise the restored parameters are not
			// carried anywhere.
			f.getMapParams().syncPreSceneMapParams( getMapParams());
		}
		// Releases the map parameters last, after they have been restored and synced.
		mSceneParams.unInit();
		return super.onClose();
	}

	public void onSetSceneSpecScale(){}

	@Override
	public void loadModule(){
		// The scale hook runs first so the layout sees scene-specific scales. Common modules are
		// created before the subclass's own, and layout runs only once all are registered.
		onSetSceneSpecScale();
		initCommonModule();
		initModule();
		getModuleMgr().layoutAndLoadModule();
	}

	/**
	 * Shared by all scenes: pushed in onBeforeInit, popped in onClose and in
	 * replaceFragmentWithoutPushStack.
	 */
	private static Stack<HMIModuleFragment> sFragment = new Stack<HMIModuleFragment>();

	/**
	 * 根据layer属性缩放并创建layer，然后加载layer内的控件
	 */
	public HMILayer createLayerWidgets(HFModeLoader modeLoader, HMILayerAttr layerAttr){
		// Scales the layer bound in place with whatever factors are current; the createLayer
		// methods set these to the layer's base scale first.
		scaleCoords(layerAttr.mLayerData.getBound(), false);
		HFWidgetsManager widgetsMan = new HFWidgetsManager(getContext());
		HMILayer hMILayer = (HMILayer) widgetsMan.createWidget(14, layerAttr.mLayerData);
		hMILayer.setLayerAttr(layerAttr);
		if(hMILayer != null){
			hMILayer.loadWidgets(this, modeLoader);
		}
		return hMILayer;
	}

	/**
	 * <p>Title: createLayer</p>
	 * <p>Description: 根据layerId从layers文件中读取Layer信息并创建layer</p>
	 * @param layAttr
	 * @param modeLoader
	 * @param layerId
	 * @return
	 * HFLayerWidget
	 */
    HMILayer createLayer(HMILayerAttr layAttr,HFModeLoader modeLoader,int layerId){
        // The listener is set only for the duration of this call unless the config keeps it always
        // installed, and it is cleared again before returning.
        if(!CldConfig.getInnerConfig().isCustomWidgetAlways()){
            // 给控件工厂添加自定义控件监听类
            HFModesManager.setWidgetCreateListener(HMICreateWidgetListener.getInstance());
        }
        boolean existLayer = false;
        HMILayer hMILayer = null;
        float oriXScaleFactor = getXScaleFactor();
        float oriYScaleFactor = getYScaleFactor();
        // A null loader or a layerId of 0 or less skips the search and returns null, but the scale
        // factors are still restored below.
        if(modeLoader != null && layerId > 0){
            setXScaleFactor(layAttr.getBaseScaleX());
            setYScaleFactor(layAttr.getBaseScaleY());
            HFWidgetStorage.HFLayerStorage playerData = null;
            int numLayers = modeLoader.getNumOfLayers();
            for (int i = 0; i < numLayers; i++) {
                playerData = new HFWidgetStorage.HFLayerStorage();
                //调用接口modeLoader.getLayerData根据i获取到图层数据，并写在playerData模型中                                                                                                     
                if( modeLoader.getLayerData( i,playerData ) == 0 ){
                    if(layerId != playerData.getId())
                        continue;
                    existLayer = true;
                    break;
                }
            }
            if (existLayer) {
                playerData.setIsOptimized(false);
                // The found data gets a fresh attribute object that carries over the original
                // data, widget storages and base scales from layAttr.
                HMILayerAttr layerAttr = new HMILayerAttr(playerData);
                layerAttr.setOriLayerData( layAttr.getOriLayerData() );
                layerAttr.setOriWidgetStorages( layAttr.getOriWidgetStorages() );
                layerAttr.setBaseScaleX( layAttr.getBaseScaleX() );
                layerAttr.setBaseScaleY( layAttr.getBaseScaleY() );
                hMILayer = createLayerWidgets( modeLoader, layerAttr );
            }
        }
        
        // Restored on every path, so the fragment's scale factors are unchanged after the call.
        setXScaleFactor(oriXScaleFactor);
        setYScaleFactor(oriYScaleFactor);
        
        if( !CldConfig.getInnerConfig().isCustomWidgetAlways() ){
            // 移除自定义控件监听类
            HFModesManager.setWidgetCreateListener(null);
        }
        
        return hMILayer;
    }   
    
    /**
     * <p>
     * Title: createLayer
     * </p>
     * <p>
     * Description: create layer
     * </p>
     * 
     * @param module
     * @param modeLoader
     * @param layerAttr
     * @return
     * HFLayerWidget
     */
    HMILayer createLayer( HMIModule module,HFModeLoader modeLoader, HMILayerAttr layerAttr ) {
        if(!CldConfig.getInnerConfig().isCustomWidgetAlways()){
            // 给控件工厂添加自定义控件监听类
            HFModesManager.setWidgetCreateListener(HMICreateWidgetListener.getInstance());
        }
        HMILayer hMILayer = null;
        float oriXScaleFactor = getXScaleFactor();
        float oriYScaleFactor = getYScaleFactor();
        
        // With a null loader or layer data, nothing is created and null is returned.
        if( modeLoader != null && layerAttr.getLayerData() != null ){
            // 设置缩放比例
            setXScaleFactor( layerAttr.getBaseScaleX() );
            setYScaleFactor( layerAttr.getBaseScaleY() );

            //控件创建
            hMILayer = createLayerWidgets( modeLoader, layerAttr );
            //更新控件最大的Rect
            hMILayer.calcWidgetsRect( layerAttr );
            hMILayer.setLayerWidgetClickable();
            //BaseModule的Layer
            module.calcChildrenRect( layerAttr );
        }
        setXScaleFactor(oriXScaleFactor);
        setYScaleFactor(oriYScaleFactor);
        if(!CldConfig.getInnerConfig().isCustomWidgetAlways()){
            // 移除自定义控件监听类
            HFModesManager.setWidgetCreateListener(null);
        }
        return hMILayer;
    }
    
    /**
     * <p>
     * Title: createLayerNoLoadWidgets
     * </p>
     * <p>
     * Description: create layer without loading its widgets
     * </p>
     * 
     * @param module
     * @param modeLoader
     * @param layerAttr
     * @return
     * HFLayerWidget
     */
    HMILayer createLayerNoLoadWidgets( HMIModule module,HFModeLoader modeLoader, HMILayerAttr layerAttr ) {
        if(!CldConfig.getInnerConfig().isCustomWidgetAlways()){
            // 给控件工厂添加自定义控件监听类
            HFModesManager.setWidgetCreateListener(HMICreateWidgetListener.getInstance());
        }
        HMILayer hMILayer = null;
        float oriXScaleFactor = getXScaleFactor();
        float oriYScaleFactor = getYScaleFactor();
        
        if( modeLoader != null && layerAttr.getLayerData() != null ){
            // 设置缩放比例
            setXScaleFactor( layerAttr.getBaseScaleX() );
            setYScaleFactor( layerAttr.getBaseScaleY() );

            //控件创建
            scaleCoords( layerAttr.getLayerData().getBound(), false );
            HFWidgetsManager widgetsMan = new HFWidgetsManager(getContext());
            hMILayer = (HMILayer) widgetsMan.createWidget(14, layerAttr.getLayerData());
            hMILayer.setLayerAttr(layerAttr);

            hMILayer.setBoundInner( layerAttr.getLayerData().getBound() );
            // Restored inside the branch; outside it the factors were never changed.
            setXScaleFactor(oriXScaleFactor);
            setYScaleFactor(oriYScaleFactor);
        }
        
        if( !CldConfig.getInnerConfig().isCustomWidgetAlways() ){
            // 移除自定义控件监听类
            HFModesManager.setWidgetCreateListener(null);
        }
        return hMILayer;
    }
    
    /**
     * <p>
     * Title: createLayer
     * </p>
     * <p>
     * Description: create layer
     * </p>
     * 
     * @param modeLoader
     * @param layerAttr
     * @return
     * HFLayerWidget
     */
    HMILayer createLayer( HFModeLoader modeLoader, HMILayerAttr layerAttr ) {
        if (!CldConfig.getInnerConfig().isCustomWidgetAlways()) {
            // 给控件工厂添加自定义控件监听类
            HFModesManager.setWidgetCreateListener( HMICreateWidgetListener.getInstance() );
        }
        HMILayer hMILayer = null;
        float oriXScaleFactor = getXScaleFactor();
        float oriYScaleFactor = getYScaleFactor();

        // 解析Layer
        if (modeLoader != null && layerAttr.getLayerData() != null) {
            // 设置缩放比例
            setXScaleFactor(layerAttr.getBaseScaleX());
            setYScaleFactor(layerAttr.getBaseScaleY());

            // Loads widgets like the module variant, but without computing rectangles or
            // clickability.
            hMILayer = createLayerWidgets( modeLoader, layerAttr );

            setXScaleFactor(oriXScaleFactor);
            setYScaleFactor(oriYScaleFactor);
        }

        if (!CldConfig.getInnerConfig().isCustomWidgetAlways()) {
            // 移除自定义控件监听类
            HFModesManager.setWidgetCreateListener(null);
        }
        return hMILayer;
    }
	
     public HMIModuleManager getModuleMgr(){
    	 //mManager 为空时重新创建
    	 if(mManager == null){
    		 mManager = new HMIModuleManager(this);
    	 }
    	 return mManager;
     }
     
	/**
	 * 不可覆写的
	 */
    @Override
	public final HFLayerWidget createLayerWidgets(int layerId){
		// The module manager is tried first; the base class builds the layer only when it returns
		// null, and an error is logged if both fail.
		HFLayerWidget hFLayerWidget = getModuleMgr().createLayerWidgets(layerId);
		if(hFLayerWidget == null)//如果没有创建控件才使用父类控件创建路由
			hFLayerWidget =  super.createLayerWidgets(layerId);
		if(hFLayerWidget == null){
			CldLog.e("createLayerWidgets#layerId=" + layerId + "  create failed, you can check the lay files that contain listWidget");
		}
		return hFLayerWidget;
	}
	
    /**
     * 不可覆写的
     */
	@Override
	public final HFLayerWidget createLayerWidgets(HFModeLoader modeLoader,
			int layerId) {
		HFLayerWidget hFLayerWidget = null;
		// Same routing as the single-argument version, but a failure is not logged.
		hFLayerWidget = getModuleMgr().createLayerWidgets(layerId);
		if(hFLayerWidget == null)//如果没有创建控件才使用父类控件创建路由
			hFLayerWidget = super.createLayerWidgets(modeLoader, layerId);
		return hFLayerWidget;
	}
    
    /**
     * 不可覆写的
     */
    @Override
    public final void setXScaleFactor(float mXScaleFactor) {
        super.setXScaleFactor(mXScaleFactor);
    }
  
    /**
     * 不可覆写的
     */
    @Override
    public final void setYScaleFactor(float mYScaleFactor) {
        super.setYScaleFactor(mYScaleFactor);
    }
    
    /**
     * 不可覆写的
     */
	@Override
	protected final boolean initControls() {
		// Final and returning false, so subclasses cannot build controls or layers through these
		// hooks; UI is built through modules in initModule.
		return false;
	}
    
    /**
     * 不可覆写的
     */
	@Override
	protected final boolean initLayers() {
        return false;
	}
	
	public abstract void initModule();

	@Override
	protected boolean onUpdate() {
		return super.onUpdate();
	}
	@Override
	public void onSetModuleAttrInScene(String moduleClassName,HMIModuleAttr moduleAttr){}

    /**
     * 地图最大显示区域变化时有效
     * @param mapRect
     */
    public void onMaxMapRectChanged(Rect mapRect){};
    
    /**
     * 当容器的 焦点变化时有效
     * @param focus
     */
    public void onWindowsFocusChanged(boolean focus){};
    
    /**
     * 消息由场景自身发送
     */
	@Override
	public void sendMessage(int what, Object body) {
		// The scene itself is passed as sender, with no extra argument.
		super.sendMessage(this,what, body,null);
	}
	/**
	 * 无附加数据
	 */
	@Override
    public void sendEmptyMessage(int what) {
		super.sendMessage(this,what, null,null);
	}
    
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        boolean nRet = true;
        // Back goes to the modules first; only if none reports handling it does the manager return
        // to the previous module. Back always reports true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ok = getModuleMgr().notifyKeyBack();
            if( !ok ){
                getModuleMgr().returnModule(); 
            }
        } else if( keyCode == KeyEvent.KEYCODE_BACK){
            HPWidgetEvent.HPWidgetEventArgument arg = getEventArgs();
            arg.setEventType(1);
            arg.setEventSubtype(2);
            
            HPWidgetEvent.HPWidgetKeyArgument keyArg = (HPWidgetEvent.HPWidgetKeyArgument) arg.obtainEventArgs(1,
                    2);
            keyArg.setKeyCode(keyCode);
            keyArg.setKeyStatus(event.getFlags());
            nRet = onMessageProc(arg);
        }else{
            nRet = super.onKeyUp(keyCode, event);
        }
        return nRet;
    }
    @Override
    public void onStop() {
    	super.onStop();
    	if(sceneObserver != null){
    		sceneObserver.onStop(this);
    	}
    }
    @Override
    public void onPause() {
    	super.onPause();
    	if(sceneObserver != null){
    		sceneObserver.onPause(this);
    	}
    }
    @Override
    public void onDestroyView() {
    	// Modules are notified before the base view teardown, the observer after it.
    	getModuleMgr().notifySceneDestroyView();
    	super.onDestroyView();
    	if(sceneObserver != null){
    		sceneObserver.onDestroyView(this);
    	}
    }
    
	/**
	 * 存储当前的场景的非皮肤地图显示范围的最大Rect。
	 */

	public  Rect getMaxPureMapRect(){
		return getMapParams().getMaxPureMapRect();
	}
	
    /**
     * Stored in the map parameters, so it is released with them in onClose.
     */
    public  void setMaxPureMapRect(Rect mMaxPureMapRect){
    	getMapParams().setMaxPureMapRect(mMaxPureMapRect);
    }

    public void notifyModuleUpdate(){
        getModuleMgr().notifyModuleUpdate();
    }
     
     /**
      * The default grants every auto module; subclasses override to refuse some.
      */
     protected boolean getAutoModuleLicence(HMIAutoModule autoModule){
         return true;
     }
	/**
	 * 获取打开当前Scene的名称
	 * @return
	 */
	public String createFrom(){
		// Static, so this reflects the most recently opened scene's creator, not necessarily this
		// instance's.
		return sCreateFrom;
	}
	
	/**
	 * 返回前的Scene的名称
	 * @return
	 */
	
	public String returnFrom(){
		return sReturnFrom;
	}

    /**
     * Builds the new scene with the class's no-argument constructor; any exception is printed and
     * nothing is replaced. Extras are also set as arguments only when present.
     */
    public void replaceFragmentWithoutPushStack(Class<? extends HMIModuleFragment> cls,Intent intent){
    	HMIModuleFragment fragment = null;
    	try{
    	fragment = cls.newInstance();
	   	 if(intent != null){
	   		 fragment.setIntent(intent);
	   		 if(intent.getExtras() != null){
	   			 fragment.setArguments(intent.getExtras());
	   		 }
	   	 }
    }catch(Exception e){ 
       e.printStackTrace(); 
    }
    if(fragment != null){
	   	// Drops the current scene from both the shared stack and the activity's fragment list, so
	   	// it is not left beneath the new one.
	   	if(!sFragment.empty()){
	    	//把最近的一个弹出，并且清除掉最近一个stack。
	    	sFragment.pop();
	    }
	   
    	if(getActivity() instanceof HFMapActivity){
	   		HFMapActivity map = (HFMapActivity)getActivity();
	   		if(map.getFragmentStacks().size() > 0)
	   			map.getFragmentStacks().remove(map.getFragmentStacks().size() - 1);
	   	}
	   	
	    final FragmentManager fm = getActivity().getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	   	ft.replace(2013091214,fragment);
	    // Allows the commit even after the activity's state has been saved, without throwing.
	    ft.commitAllowingStateLoss();
     }
    }

    @Override
    public void onSizeChanged(int new_width, int new_height) {
        // Uses the field directly, not getModuleMgr. The global base scale is the smaller factor,
        // e.g. X 1.5 and Y 1.2 give 1.2.
        mManager.resetSceneSize(new_width, new_height);
        //算出 缩放比 赋值给  CldBaseGlobalvas baseScal
        //左右分屏、上下分屏的缩放比
        CldBaseGlobalvas.getInstance().setBaseScal( Math.min(getXScaleFactor(), getYScaleFactor()) );
    }
    
    @Override
    public void reLayoutWidgets(int src_width, int src_height, int des_width, int des_height) {
        super.reLayoutWidgets(src_width, src_height, des_width, des_height);
    }

    public HMISceneParams getSceneParams(){
        return mSceneParams;
    }
    
    public HMIMapSceneParams getMapParams(){
        return mSceneParams.getMapParams();
    }
    
    public boolean getUIParams(int flag){
        // True only when every bit of flag is set: uiParams 0b01 with flag 0b11 gives false, and a
        // flag of 0 always gives true.
        return (uiParams & flag) == flag;
    }
    
    public void setUIParams(int flag, boolean set){
        if(set){
            // Sets or clears just the bits of flag, leaving the other bits as they were.
            uiParams |= flag;
        }else{
            uiParams &= ~flag;
        }
    }
    
    @Override
    public boolean onDayChange(boolean isDay) {
        // Fonts are switched before the base class handles the change. The keyboard, float window
        // and HUD follow only when present or shown, and modules are notified last.
        FontAttr.setDayChange(isDay);
        boolean ret=super.onDayChange(isDay);
        if (InputMethodManager.getInstance(getContext()).getKeyboard()!=null) {
            InputMethodManager.getInstance(getContext()).getKeyboard().onDayChange(isDay);
        }
        if (FloatWindowHelper.isShowWindow()) {
            FloatWindowManager.onDayChange(isDay);
        }
        if (HUDWindowHelper.isShowWindow()) {
           // The HUD manager is looked up with the application context, not the fragment's.
           Context appcontext = CldNaviCtx.getAppContext().getApplicationContext();
            
           if (HUDWindowManager.getInstance(appcontext)!=null) {
               HUDWindowManager.getInstance(appcontext).onDayChange(isDay);
           }
        }
        
        //放在最后去通知刷新模块的xml
        notifyModuleUpdate();
        return ret;
    }

    // 通用对话框显示前的回调
    public void onDlgShowBefore(BaseCommonDialog dlg) {
    }
    
    @Override
    public Object notifySceneChanged(int mark,Object data) {
        return null;
    }
    
    /**
     * Every scene gets these two modules unless a subclass overrides this.
     */
    protected void initCommonModule() {
        // 语音点单
        ModuleFactory.createModule(this, MDVoiceOrder.class);
        // 右侧公共按钮条
        ModuleFactory.createModule(this, MDRightToolbar.class);
    }
    
    @Override
    protected void onRestart() {
    	// Set before the base call; onStart resets it, and onReEnter reads it to skip resetting
    	// map parameters when coming back from the background.
    	isBackToFore = true;
        super.onRestart();
        if(sceneObserver != null){
    		sceneObserver.onRestart(this);
    	}
    }

    @Override
    protected boolean onReEnter() {
        //如果不是退到后台，那么更新一下地图参数
       if(!isBackToFore) {
           onSetSceneMapCtrlParams();
       }
        getModuleMgr().notifySceneReEnter();
        
        if(sceneObserver != null){
    		sceneObserver.onReEnter(this);
    	}
        return super.onReEnter();
    }

    @Override
    public void onStart() {
        
        //还原成从前台进入
        isBackToFore = false;
        // Cleared before the base call so a normal start is not treated as a return from the
        // background.
        super.onStart();
        if(sceneObserver != null){
            sceneObserver.onStart(this);
        }
    }
    
    @Override
    public void onResume() {
        // Map UI synchronization is switched off before the base resume, and the map view flag set
        // after it.
        HPGLRenderer.setMapUISynchronized(false);
        super.onResume();
        HPMapAPI.setContainMapView(true);
    }
  
    @Override
	protected boolean onBeforeInit() {
    	HPGLRenderer.setMapUISynchronized(false);
        HPMapAPI.setContainMapView(true);
		// The creator is read before pushing, otherwise the peek would return this scene.
		if (!sFragment.isEmpty()) {
			HMIModuleFragment hmiModuleFragment = sFragment.peek();
			if(hmiModuleFragment != null){
				sCreateFrom = hmiModuleFragment.getClass().getName();
			}
		} 
		
		//1.将当前Fragment压入栈中
		sFragment.push(this);
		
        //2.在地图参数上进行变更
        onSetSceneMapCtrlParams();
        // Map parameters are reset before the subclass hook, so the hook's changes are not
        // overwritten.
        onBKMapSceneParams(getMapParams());
        
        //3.通知观察者
		if(sceneObserver != null){
			sceneObserver.onBeforeInit(this);
		}
        
		return super.onBeforeInit();
	}

    /**
     * 按缩放比换算控件边界，fixedshape为true时保持控件原有宽高比并居中
     */
    @Override
    public void scaleCoords(HFWidgetBound bound, boolean fixedshape) {
        // Leaves the bound untouched when it is null or scale mode is off. Right and bottom are
        // scaled from the far edges, so width and height come out as edge differences.
        if(bound != null && HFModesManager.isScaleMode()){
            int r = getXScaleCoords(bound.getLeft() + bound.getWidth());
            int b = getYScaleCoords(bound.getTop() + bound.getHeight());
            int l = getXScaleCoords(bound.getLeft());
            int t = getYScaleCoords(bound.getTop());
            if(fixedshape){
                if(getXScaleFactor() > getYScaleFactor()){
                    // Shrinks the wider axis evenly on both sides: width 100, X 2.0, Y 1.5 gives
                    // ceil(50)=50, halved to 25, so left moves in 25 and right moves in 25.
                    int delta = (int) Math.ceil(bound.getWidth() * (getXScaleFactor() - getYScaleFactor())) / 2;
                    r -= delta;
                    l += delta;
                }else{
                    int delta = (int) Math.ceil(bound.getHeight() * (getYScaleFactor() - getXScaleFactor())) / 2;
                    b -= delta;
                    t += delta;
                }
            }
            int w = r - l;
            int h = b - t;
            bound.setLeft(l);
            bound.setTop(t);
            // Width and height are clamped to at least 1, so a bound never collapses to zero or a
            // negative size.
            if(w <= 0){
                w = 1;
            }
            bound.setWidth(w);
            if(h <= 0){
                h = 1;
            }
            bound.setHeight(h);
        }
    }
    
}
