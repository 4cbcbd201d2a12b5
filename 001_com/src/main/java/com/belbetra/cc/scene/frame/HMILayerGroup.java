/*
 * Acts as a container view that builds a group of HMILayer children from a lay file and keeps a
 * shared HMIGroupAttr holding the group's size, position, modes and scale. openModeLoader reads
 * the lay file; while it is open, loadModuleData splits its layers into a main-layer list and a
 * bind-layer list. addChildLayer turns main-layer attributes into child views, and
 * loadChildren/loadGroupView load every child with the loader before closing it again. Measuring
 * pushes the group's size and modes down to each child through measureChildLayer, while subclasses
 * supply the actual measure and layout passes. Lookups, day/night switching and bound-rect math
 * walk the child views, recursing into nested groups.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFModeLoader;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.log.CldLog;

import hmi.packages.HPSysEnv;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HMILayerGroup extends HMILayer{
	private final static String LOG_TAG = "HMILayerGroup";
	
	/**
	 * 关于XXXRoll*.lay
	 * 控件的加载租过3个阶段，调用load()时控件的(x, y)为值来自lay文件，调用measureLayer()控件x,y是相对于group,调用onLayoutLayer控件x,y是相对于上层Module
	 * 
	 * 控件Attr(左、宽、高、拉伸属性)有两种来源：一是来自md文件，一是来自人工代码,两种方式产生的Attr在confAttr()是对比，并将最终Attr的赋值给控件对象
	 * 因此加载过程是(1)控件Attr按lay文件赋初值,(2)加载md文件，调onBindCtrl()，(3)把人工的设置的Attr注入，(4)confAttr()，最终得到Attr
	 * 
	 * HFLayerStorage   对应于存在于lay文件中的数据
	 * HFBaseWidget     控件
	 * HFWidgetAttr     控件属性，来自HFLayerStorage.WidgetAttribute以及人工或者其他Code的设置
	 * HFWidgetWant     控件属性，有HFWidgetAttr作出调整而来，作为控件最终的设置，用于表现
	 * 
	 * HMILayer/HMILayerGroup
	 * HMIGroupAttr     ModuleLayer的属性，来自HFLayerStorage以及人工或者其他Code的设置
	 * 
	 * HMILayer/HMILayerGroup一级对应PG早期版本里面的图层的概念
	 * ModuleLayer下继承于Layer的对象，表现为Container(容器)，包括HFMainWidget、HFBackground，现在被 HMILayerGroup/ModuleLayer 取代
	 * ModuleLayer下继承于BaseWidget，表现为使用于Container下的控件，包括HFButton/HFMaplayer等等
	 *
	 */	

	public interface HMIMDMsgInterceptor{
		boolean onMsgInterceptor(int msgId);
	}
	
	/**
	 * The FLAGS_* values are distinct single bits OR-ed into mUIFlags, so any mix of them can be
	 * held at once and tested with a mask.
	 */
	static int FLAGS_MEASURE_REQUEST 			= 1;			//判断groupAttr大小是否变化(是否需要l,t,w,h)
	static int FLAGS_LAYOUT_REQUEST 			= 2;
	
	static int FLAGS_MODULE_HASLIST  			= 4;			//1:至少有一个list类型控件 0:没有list类型控件
	static int FLAGS_MODULE_LOADED 				= 8; 			
	static int FLAGS_MODULE_RELOAD 				= 16; 			
	static int FLAGS_MODULE_ATTACH_FAILED		= 32;
	
	static int FLAGS_ACTIVE_ENTER 				= 64;
	static int FLAGS_ACTIVE_REENTER 			= 128;
	static int FLAGS_ACTIVE_AUTO   				= 256;
	/**
	 * Sum of three distinct bits, 64 + 128 + 256 = 448, so masking mUIFlags with it isolates all
	 * three active-state bits together.
	 */
	static int FLAGS_ACTIVE_MASK 				= FLAGS_ACTIVE_ENTER + FLAGS_ACTIVE_REENTER + FLAGS_ACTIVE_AUTO;
	
	static int FLAGS_MEASURE_DISSATISFACTION	= 512;
	static int FLAGS_NOTIFIED_MAPRECT    		= 1024;
	
	static int FLAGS_AUTO_MODULE               = 2048;
	static int FLAGS_BUOY_MODULE               = 4096;
	static int FLAGS_POS_REFER_MAP_MODULE      = 8192;
	static int FLAGS_ANCHOR_CONTAIN            = 16384;
	static int FLAGS_TOP_MODULE                = 32768;
	static int FLAGS_MASK_MODULE               = 65536;
	/**
	 * 0X20000 and 0X40000 continue the doubling sequence after 65536, so they do not collide with
	 * earlier bits.
	 */
	static int FLAGS_SIZE_CHANGE               = 0X20000;
	static int FLAGS_MDDATA_LOADED             = 0X40000;
	
	/**
	 * Held only between openModeLoader and closeModeLoader; it is null outside that window and
	 * after a failed open.
	 */
	private HFModeLoader mModeLoader = null;
	/**
	 * Attributes of top-level layers (parent <= 0); only these can be added as child views by name
	 * through addChildLayer.
	 */
	protected List<HMILayerAttr> allChildLayerAttr = null;//所有子layer属性 HMILayerAttr
	/**
	 * Attributes of layers with a parent in the lay file; they are never added by name and are
	 * only built on demand by getBindLayer.
	 */
	private List<HMILayerAttr> allBindLayerAttr = null;//所有Bind子layer属性 HMILayerAttr
	/**
	 * Also installed as this view's layer attribute by setGroupAttr; most methods dereference it,
	 * so it must be set before loading or measuring.
	 */
	HMIGroupAttr groupAttr = null;//业务属性
	protected HPSysEnv mSysEnv = null;
	protected Context mContext = null;
	
	/**
	 * Bit set made of the FLAGS_* constants above.
	 */
	int mUIFlags = 0;
	public HMIModuleFragment mFragment = null;
	protected HMIModule mMainModule = null;
	/**
	 * One Paint reused by every debug draw, so onDraw allocates nothing per frame.
	 */
	Paint paint = new Paint();
			
	/**
	 * Takes the fragment from the owning module, so module must be non-null and already hold its
	 * fragment.
	 */
	public HMILayerGroup(Context context, HMIModule module){
		super(context, new HFWidgetStorage.HFLayerStorage());
		
		mContext = context;
		mMainModule = module;
		mFragment = mMainModule.mFragment;
		allChildLayerAttr = new ArrayList<HMILayerAttr>();
		allBindLayerAttr = new ArrayList<HMILayerAttr>();
	}
	
	public HMILayerGroup(Context context, HMIModuleFragment frm){
		super(context, new HFWidgetStorage.HFLayerStorage());
		
		mContext = context;
		mFragment = frm;
		allChildLayerAttr = new ArrayList<HMILayerAttr>();
		allBindLayerAttr = new ArrayList<HMILayerAttr>();
		// A ViewGroup skips onDraw by default; giving it a background, even this fully transparent
		// one, lets the debug rectangles in onDraw appear.
		if(CldConfig.getInnerConfig().getDrawModuleRectFlag() > 0)//DebugX.draw mode background
			this.setBackgroundColor(0x00FFFFFF);
	}
	
	
	@Override
	public String getName(){//layer text id
		// Because the name is the lay file name, findLayerByName in a parent matches a nested
		// group by its lay file name.
		return getLayFileName();
	}
	
	protected abstract void requestLayoutGroup();
	
	@Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The shadow is painted before the child itself, so it lies underneath the child's
		// content.
		if(child instanceof HMILayer){
			((HMILayer)child).drawShadowEffect(canvas);
		}
        return super.drawChild(canvas, child, drawingTime);
    }
	
	@Override
	public void buildDrawingCache(boolean autoScale) {
		super.buildDrawingCache(autoScale);
	}
		
	@Override
    protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Bit 1 draws the module area and bit 2 the children area; for example a flag of 3 draws
		// both, and a flag of 2 only the red one.
		int flag = CldConfig.getInnerConfig().getDrawModuleRectFlag();
		if(flag > 0 && groupAttr != null){
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			if((flag&1) > 0){//绘制模块区域
				paint.setColor(Color.GREEN);
				// The green box uses the group's destination position and wanted sizes, not the
				// view's current layout bounds.
				canvas.drawRect(groupAttr.getDestLeft(), groupAttr.getDestTop(), 
						groupAttr.getDestLeft() + groupAttr.getWidthSizeWant(), groupAttr.getDestTop() + groupAttr.getHeightSizeWant(), paint);
			}
			if((flag&2) > 0){//绘制子控件区域
				paint.setColor(Color.RED);
				canvas.drawRect(groupAttr.getMinContainChildrenRect(), paint);
			}
		}
	}
	
	protected abstract void onMeasureGroup();
	
	protected abstract void onLayoutGroup(int l, int t, int r, int b);
	
	public abstract void onLoadChildLayer();
	
	public abstract String getLayFileName();
	
	public abstract void onBindCtrl(HMILayer bs);//绑定控件
	
	/**
	 * Hook with an empty default, for subclasses to adjust the group attribute.
	 */
	public void onSetGroupAttr(HMIGroupAttr groupAttr){
		
	}
	
	/**
	 * Called from loadModuleData for each main layer after its extend attributes are applied, so
	 * settings made here win over the lay file.
	 */
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr){
		/*自定义控件，可在此时调用getLayerAttr()的Set方法修改控件属性*/
	}
	
	/**
	 * Opens lazily: a second call while already open reuses the same loader. On a non-zero result
	 * the loader is dropped and null is returned, so callers must allow for a null result.
	 */
	protected HFModeLoader openModeLoader(){
		if(mModeLoader == null){
			mModeLoader = new HFModeLoader();
			String strFilePath = HFModesManager.getLaoutsPath() + getLayFileName();
			int ret = mModeLoader.loadMode(strFilePath);
			if(ret != 0){
				mModeLoader = null;
				CldLog.e(LOG_TAG,"openModeLoader failed! filepath=" + strFilePath + ",ret=" + ret);
			}
		}
		return mModeLoader;
	}
	
	/**
	 * Safe to call when nothing is open; it always leaves the field null so the next
	 * openModeLoader reads the file afresh.
	 */
	protected void closeModeLoader(){
		if(mModeLoader != null){
			mModeLoader.close();
		}
		mModeLoader = null;
	}	
	
	/**
	 * Precondition: groupAttr is set. The bound and visibility come from groupAttr after the
	 * children load, so values changed while loading are the ones applied.
	 */
	void loadChildren(){
		loadGroupView();
		mLoaded = true;
		
		HFWidgetBound bound = new HFWidgetBound(groupAttr.getDestLeft(), groupAttr.getDestTop(), groupAttr.getWidthSizeWant(), groupAttr.getHeightSizeWant());
		setBoundInner(bound);//setLayoutParams
		setVisibility(groupAttr.getVisibility());	
	}
	
	/**
	 * Set before the reflective call, so a failed attempt is not retried on later calls.
	 */
	private boolean isSetSoftDrawType = false;
	public void setSoftDrawType(){
		if(isSetSoftDrawType == false){
			isSetSoftDrawType = true;
			if(android.os.Build.VERSION.SDK_INT >= 11){//为了兼容2.3类似，故逻辑写了采用反射
				Class<View> cls = View.class;
				try {
					Method m = cls.getDeclaredMethod("setLayerType", int.class, Paint.class);
					Field f = cls.getField("LAYER_TYPE_SOFTWARE");
					f.setAccessible(true);
					m.setAccessible(true);
					// Reads the LAYER_TYPE_SOFTWARE constant and passes a null Paint, switching
					// this view to software rendering; any reflection failure is only logged as a
					// warning.
					m.invoke(this, f.getInt(this), null);
					CldLog.d(LOG_TAG, "setSoftDrawType OK");
				} catch (Exception e) {
					CldLog.w(LOG_TAG, "" + e.getMessage());
				}
			}
		}
		
	}
		
	/**
	 * Nested groups ignore the loader passed to load and open their own lay file, so only plain
	 * layers use this group's loader. Every child is cast to HMILayer, so all children must be
	 * HMILayer instances.
	 */
	protected void loadGroupView(){
		openModeLoader();
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			View v = this.getChildAt(i);
			if(v instanceof HMILayerGroup){
				((HMILayerGroup)v).load(mFragment, null);
			}else{
				HMILayer layer = (HMILayer)v;
				this.loadLayer(layer);
			}
		}
		closeModeLoader();
	}
	
	protected void loadLayer(HMILayer layer){
		// Already loaded layers are skipped, so calling this twice for one layer neither reloads
		// it nor binds it twice.
		if(!layer.isLoaded()){
			layer.load(mFragment, mModeLoader);
			// The union happens before onBindCtrl, so the bind hook already sees the layer's area
			// inside the group's children rect.
			calcChildrenRect(layer.getLayerAttr());
			onBindCtrl(layer);
		}
	}
		
	/**
	 * Value 1 selects the first option of each two-way setting and any other value the second,
	 * e.g. layout width 1 gives WRAP_CONTENT, 0 or 2 gives MATCH_PARENT.
	 */
	protected void onLoadExtendAttr(UiToolUtils.ModuleExtendAttrType type, int value){
		switch(type){
			case eModeScaleType:
				if(value == 1)groupAttr.setDesignScaleAttr(1);
				else groupAttr.setDesignScaleAttr(0);
				break;
			case eModeLayoutGravity:{
					// The low nibble holds horizontal gravity and the high nibble vertical; an
					// unknown nibble falls back to LEFT or TOP. E.g. 0x51 keeps CENTER_HORIZONTAL
					// (1) and BOTTOM (0x50), while 0x22 becomes LEFT|TOP, 0x33.
					int gravityh = value & 0x0F;
		        	int gravityv   = value & 0xF0;
		        	if(gravityh != Gravity.LEFT && gravityh != Gravity.CENTER_HORIZONTAL 
		        			&& gravityh != Gravity.RIGHT){
		        		gravityh = Gravity.LEFT;
		        	}
		        	if(gravityv != Gravity.TOP && gravityv != Gravity.CENTER_VERTICAL 
		        			&& gravityv != Gravity.BOTTOM){
		        		gravityv = Gravity.TOP;
		        	}
		        	groupAttr.setLayoutGravity(gravityh | gravityv);
				}
				break;
			case eModeLayoutWidth:
				if(value == 1)groupAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				else groupAttr.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			case eModeLayoutHeight:
				if(value == 1)groupAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				else groupAttr.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				break;
		}
	}
	
	/**
	 * Returns early on null mode data or a null extend list; entries whose type code has no
	 * ModuleExtendAttrType are skipped rather than failing.
	 */
	void loadExtendAttrs(HFWidgetStorage.HFModeStorage modeData){
		if(modeData == null || modeData.getExtendObjectArr2() == null)
			return;
		for(int i=0;i<modeData.getExtendObjectArr2().size();i++){
			HFWidgetStorage.HFExtendAttrStorage item = modeData.getExtendObjectArr2().get(i);
			UiToolUtils.ModuleExtendAttrType type = UiToolUtils.ModuleExtendAttrType.getModuleExtendAttrType(item.getType());
			if(type != null){
				onLoadExtendAttr(type,item.getValue());
			}
		}
	}
	
	private void onLoadLayerExtendAttr(UiToolUtils.LayerExtendAttrType type, HMILayerAttr layerAttr, int value){
		switch(type){
			case eLayerSameScale:
				if(value == 1)layerAttr.setForceSameScale(true);
				else layerAttr.setForceSameScale(false);
				break;
			case eLayerWithShadow:
				// A shadow value with no matching ShadowType turns the shadow off instead of
				// keeping an earlier setting.
				HMILayerAttr.ShadowEffect.ShadowType shadowType = HMILayerAttr.ShadowEffect.ShadowType.getShadowType(value);
				if(shadowType != null){
					layerAttr.setShadowEffect(true,HMILayerAttr.ShadowEffect.getShadowEffect(shadowType));
				}else{//无阴影
					layerAttr.setShadowEffect(false);
				}
				break;
			case eLayerLayoutGravity:{
					// Same nibble split and fallback as the module gravity: 0x15 keeps RIGHT (5)
					// and CENTER_VERTICAL (0x10).
					int gravityh = value & 0x0F;
		        	int gravityv   = value & 0xF0;
		        	if(gravityh != Gravity.LEFT && gravityh != Gravity.CENTER_HORIZONTAL 
		        			&& gravityh != Gravity.RIGHT){
		        		gravityh = Gravity.LEFT;
		        	}
		        	if(gravityv != Gravity.TOP && gravityv != Gravity.CENTER_VERTICAL 
		        			&& gravityv != Gravity.BOTTOM){
		        		gravityv = Gravity.TOP;
		        	}
		        	layerAttr.setLayoutGravity(gravityh | gravityv);
				}
				break;
			case eLayerLayoutWidth:
				if(value == 1)layerAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				else layerAttr.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			case eLayerLayoutHeight:
				if(value == 1)layerAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				else layerAttr.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			}
	}
		
	/**
	 * Returns early if the layer has no storage data or no extend list; unknown type codes are
	 * ignored.
	 */
	void loadLayerExtendAttrs(HMILayerAttr layerAttr){//个性属性修改
		if(layerAttr.getLayerData() == null ||
				layerAttr.getLayerData().getExtendAttrs() == null)
			return;
		for(int i=0;i<layerAttr.getLayerData().getExtendAttrs().size();i++){
			HFWidgetStorage.HFExtendAttrStorage item = layerAttr.getLayerData().getExtendAttrs().get(i);
			UiToolUtils.LayerExtendAttrType type = UiToolUtils.LayerExtendAttrType.getLayerExtendAttrType(item.getType());
			if(type != null){
				onLoadLayerExtendAttr(type, layerAttr, item.getValue());
			}
		}
	}
		
	boolean isMDDataLoaded(){
		return (mUIFlags & FLAGS_MDDATA_LOADED) != 0;
	}

	/**
	 * Does nothing unless the loader is open. The flag is set before any layer is read, so it
	 * marks an attempted load even if no layer is retrieved.
	 */
	void loadModuleData(){
		if (mModeLoader!= null){
			mUIFlags |= FLAGS_MDDATA_LOADED;
			HFWidgetStorage.HFModeStorage modeData = new HFWidgetStorage.HFModeStorage();
			mModeLoader.getModeData(modeData);
			// The design size is written up to three times and the last write wins: mode data,
			// then layer 0's bound, then any layer named "ModeLayer".
			groupAttr.setDesignWidth(modeData.getWidth());
			groupAttr.setDesignHeight(modeData.getHeight());
			loadExtendAttrs(modeData);
			// Cleared first, so reloading the same file replaces the lists instead of appending
			// duplicates.
			allChildLayerAttr.clear();
			allBindLayerAttr.clear();
			int n = mModeLoader.getNumOfLayers();			
			for(int i=0;i<n;i++){
				HFWidgetStorage.HFLayerStorage playerData = new HFWidgetStorage.HFLayerStorage();
				// A layer whose data read returns non-zero is skipped entirely and appears in
				// neither list.
				if(mModeLoader.getLayerData(i, playerData) == 0){
					if(i == 0){
						groupAttr.setDesignWidth(playerData.getBound().getWidth());
						groupAttr.setDesignHeight(playerData.getBound().getHeight());
					}
					
					// Holds a separate copy of the lay-file bound, set as the original layer data,
					// so later changes to the working storage do not alter it.
					HFWidgetStorage.HFLayerStorage copyIns = new HFWidgetStorage.HFLayerStorage();
					copyIns.setBound(playerData.getBound());
					
					// Layers whose parent is 0 or negative count as main layers; all others are
					// bind layers attached to a main layer.
					if(playerData.getParent() <= 0){//主Layer
						playerData.setIsOptimized(false);
						HMILayerAttr attr = new HMILayerAttr(playerData);
						attr.setOriLayerData(copyIns);
						loadLayerExtendAttrs(attr);
						onSetChildLayerAttr(playerData.getName(), attr);
						allChildLayerAttr.add(attr);
						
						if(playerData.getName().equals("ModeLayer")){
							groupAttr.setDesignWidth(playerData.getBound().getWidth());
							groupAttr.setDesignHeight(playerData.getBound().getHeight());
						}
					}else{//依附于主Layer的子Layer
						playerData.setIsOptimized(false);//Discover 控件x, y值会改变,故不能这个值用于计算动画rect
						HMILayerAttr attr = new HMILayerAttr(playerData);
						attr.setOriLayerData(copyIns);
						allBindLayerAttr.add(attr);						
					}
					
				}
			}
		}
	}	
	
	/**
	 * Adds every main layer visible, appended at the end (index -1), without animation; layers
	 * already created are skipped inside addChildLayer.
	 */
	public final void loadAllChildLayer(){
		if(allChildLayerAttr != null){
			Iterator<HMILayerAttr> iter = allChildLayerAttr.iterator();
			while(iter.hasNext()){
				HMILayerAttr attr = iter.next();
				this.addChildLayer(attr.getLayerData().getName(),-1, true, null);
			}						
		}
	}
	
	
	/**
	 * Linear search returning the first main layer with that name; null or empty names, and
	 * bind-layer names, give null.
	 */
	public HMILayerAttr getChildLayerAttr(String layerName){
		if(!TextUtils.isEmpty(layerName)){
			Iterator<HMILayerAttr> iter = allChildLayerAttr.iterator();
			while(iter.hasNext()){
				HMILayerAttr attr = iter.next();
				if(layerName.equals(attr.getLayerData().getName())){
					return attr;
				}
			}						
		}
		return null;
	}
	
	
	protected void addChildLayer(String layerName, int index, boolean visible, LayerAnimInterface animSetInterface){
		addChildLayer(layerName,index, visible,false, animSetInterface);
	}
	
	/**
	 * Creates the view once per attribute: later calls for a created layer do nothing. If the
	 * group is not yet loaded, the new layer is loaded later by loadGroupView; otherwise it is
	 * loaded here with a freshly opened loader and a new layout pass is requested.
	 */
	protected void addChildLayer(String layerName, int index, boolean visible, boolean noLoadWidgets, LayerAnimInterface animSetInterface){
		HMILayerAttr attr = getChildLayerAttr(layerName);
		if(attr != null){
			if(!attr.isCreated()){
				attr.setVisibility(visible? View.VISIBLE:View.INVISIBLE);
				// The layer is built without its widgets here; loadLayer fills it in later.
				HMILayer layer = mFragment.createLayerNoLoadWidgets(mMainModule, mModeLoader, attr);
				layer.setNoLoadWidgets(noLoadWidgets);
				addChildLayer(layer, index, visible, animSetInterface);
				if(isLoaded()){
					openModeLoader();
					this.loadLayer(layer);
					closeModeLoader();
					requestLayoutGroup();
				}
			}
		}else{
			CldLog.e(LOG_TAG, this.getLayFileName()  + "#" + layerName + " isn't exist in lay file， or it is child layer!");
		}
	}
	
	
	/**
	 * The visible-animation callback runs before setVisible, so the animation is set up before the
	 * layer becomes visible; the listener is kept on the layer for later changes.
	 */
	void addChildLayer(HMILayer layer, int index, boolean visible, LayerAnimInterface animSetInterface){
		if(layer != null){
			this.addView(layer, index);
			if(visible && animSetInterface != null){
				animSetInterface.onLayerAnimSetting(AnimationDef.LayerAnimWhen.visible, layer);
			}
			layer.setVisible(visible);					
			layer.setAnimSettingListener(animSetInterface);
		}
	}
	
	public HMIGroupAttr getGroupAttr() {
		return groupAttr;
	}

	//life(group) : construction->setGroupAttr->getGroupAttr->onCreate->...
	public void setGroupAttr(HMIGroupAttr groupAttr) {
		this.groupAttr = groupAttr;
		groupAttr.setGroupClsName(this.getClass().getName());
		setLayerAttr(groupAttr);
	}

	public HMIModule getMainModule() {
		return mMainModule;
	}

	@Override
	protected void load(HMIModuleFragment frm, HFModeLoader modeLoader) {
		this.loadChildren();
	}

	@Override
	public boolean getVisible(){
		// Only VISIBLE counts; INVISIBLE and GONE both return false.
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Searches this group's bind layers by id first, then recurses into nested groups, returning
	 * the first match; null if no group has the id. Each call asks the fragment to create a layer
	 * from the matching attribute.
	 */
	public HMILayer getBindLayer(int layerID){
		HMILayer layer = null;
		
		HMILayerAttr layerAttr = null;
		Iterator<HMILayerAttr> iter = allBindLayerAttr.iterator();
		while(iter.hasNext()){
			HMILayerAttr attr = iter.next();
			if(attr.getLayerData().getId() == layerID){//不支持同一ID多个Layer????
				layerAttr = attr;
				break;
			}
		}
		if(layerAttr == null){//可能子Layer的BindLayer
			int count = this.getChildCount();
			for(int i=0;i<count;i++){
				View v = this.getChildAt(i);
				if(v instanceof HMILayerGroup){
					HMILayerGroup gr = (HMILayerGroup)v;
					layer = gr.getBindLayer(layerID);
					if(layer != null){
						return layer;
					}
				}
			}					
		}else{
			// Scale is copied only when the attribute is new or flagged by setSizeChange, then
			// both marks are reset so later calls skip this step.
			if(!layerAttr.isCreated() || layerAttr.isSizeChange()){
				HMILayerAttr groupLayerAttr = null;
				int count = this.getChildCount();
				//bindLayer依托于模块，所以尽量使其和模块里第一listlayer保持同样的缩放，以便内外同步
				for(int i=0;i<count;i++){
					View v = this.getChildAt(i);
					if(v instanceof HMILayer){
						HMILayer l = (HMILayer)v;
						if(l.hasList()){
							groupLayerAttr = l.getLayerAttr();
							break;
						}
					}
				}		
				// With no list layer among the children, the group's own base scale is used
				// instead.
				if(groupLayerAttr != null){
					layerAttr.setBaseScaleX(groupLayerAttr.getBaseScaleX());
					layerAttr.setBaseScaleY(groupLayerAttr.getBaseScaleY());
				}else{
					layerAttr.setBaseScaleX(groupAttr.getBaseScaleX());
					layerAttr.setBaseScaleY(groupAttr.getBaseScaleY());
				}
				layerAttr.setCreated(true);				
				layerAttr.setSizeChange(false);
			}
			openModeLoader();
			layer = mFragment.createLayer(layerAttr, mModeLoader, layerID);
			closeModeLoader();
		}
		
		return layer;
	}
	
	@Override
	public Rect getContainChildrenRect(){
		return calcAllChildrenRect();
	}
	
	/**
	 * Moves the child's own children rect into group coordinates and unions it in, so the group
	 * rect only grows. E.g. (0,0,100,50) at destination (20,30) adds (20,30,120,80).
	 */
	void calcChildrenRect(HMILayerAttr layerAttr){
		Rect rt = new Rect(layerAttr.getMinContainChildrenRect());
		rt.offset(layerAttr.getDestLeft(), layerAttr.getDestTop());
		groupAttr.getMinContainChildrenRect().union(rt);
	}
	
	Rect calcAllChildrenRect(){
		// Rect.union ignores empty rects and replaces an empty receiver, so starting from
		// (0,0,0,0) does not force the result to include the origin.
		Rect rt = new Rect(0, 0, 0, 0);
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			View v = this.getChildAt(i);
			if(v instanceof HMILayer){
				((HMILayer)v).calcWidgetsRect(((HMILayer)v).getLayerAttr());
				rt.union(((HMILayer)v).getContainChildrenRect());
			}
		}
		// Overwrites the cached group rect, undoing growth from earlier calcChildrenRect calls.
		groupAttr.setMinContainChildrenRect(rt);
		return rt;
	}
	
	/**
	 * Unlike calcAllChildrenRect, counts only visible layers and visible widgets, and leaves out
	 * image-list widgets.
	 */
	protected Rect calcCurMinContainUIRect(){	
		Rect rt = new Rect(0, 0, 0, 0);
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			View v = this.getChildAt(i);
			if(v instanceof HMILayer && ((HMILayer)v).getVisible()){
				HMILayerAttr layerAttr = ((HMILayer)v).getLayerAttr();
				// Relies on the widget rect at index j belonging to the widget returned by
				// getWidgetByIndex(j).
				for(int j=0;j<layerAttr.getWidgetsRect().size();j++){
					HFBaseWidget widget = ((HMILayer)v).getWidgetByIndex(j);
					//可见 & 非图片列表控件
					if(widget != null && widget.getVisible() && !(widget instanceof HFImageListWidget)){
						Rect widgetRect = new Rect(layerAttr.getWidgetsRect().get(j));
						widgetRect.offset(layerAttr.getDestLeft(), layerAttr.getDestTop());
						rt.union(widgetRect);
					}
				}
			}
		}
		return rt;
	}
	
	void measureChildLayer(HMIGroupAttr groupAttr, HMILayer layer){
		boolean sizeChange = false;
		HMILayerAttr layerAttr = layer.getLayerAttr();
		// Available size is the group size minus padding and the child's margins, never below
		// zero. E.g. width 800, padding 10+10, margins 5+5 gives 770.
		int widthSize = Math.max(0, groupAttr.getWidthSize() - this.getPaddingLeft()
				- this.getPaddingRight() - layerAttr.getMarginParams().leftMargin - layerAttr.getMarginParams().rightMargin);
		int heightSize = Math.max(0, groupAttr.getHeightSize() - this.getPaddingTop()
				- this.getPaddingBottom() - layerAttr.getMarginParams().topMargin - layerAttr.getMarginParams().bottomMargin);
		int oldWidthMode = layerAttr.getWidthMode();
		int oldHeightMode = layerAttr.getHeightMode();
		// Group width mode 1 maps WRAP_CONTENT to mode 1 and MATCH_PARENT to 2; a fixed layout
		// width keeps the child's own size. Group mode 2 maps both to 2. Other group modes leave
		// the child mode unchanged.
		switch(groupAttr.getWidthMode()){//Module limit
			case 1:
				if(layerAttr.getLayoutWidth() == ViewGroup.LayoutParams.WRAP_CONTENT){
					layerAttr.setWidthMode(1);
				}else if(layerAttr.getLayoutWidth() == ViewGroup.LayoutParams.MATCH_PARENT){
					layerAttr.setWidthMode(2);
				}else{
					widthSize = layerAttr.getWidthSize();					
				}
				break;
			case 2:
				if(layerAttr.getLayoutWidth() == ViewGroup.LayoutParams.WRAP_CONTENT){
					layerAttr.setWidthMode(2);
				}else if(layerAttr.getLayoutWidth() == ViewGroup.LayoutParams.MATCH_PARENT){
					layerAttr.setWidthMode(2);
				}
				break;
		}
		switch(groupAttr.getHeightMode()){//Module limit
			case 1:
				if(layerAttr.getLayoutHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
					layerAttr.setHeightMode(1);
				}else if(layerAttr.getLayoutHeight() == ViewGroup.LayoutParams.MATCH_PARENT){
					layerAttr.setHeightMode(2);
				}else{
					heightSize = layerAttr.getHeightSize();					
				}
				break;
			case 2:
				if(layerAttr.getLayoutHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
					layerAttr.setHeightMode(2);
				}else if(layerAttr.getLayoutHeight() == ViewGroup.LayoutParams.MATCH_PARENT){
					layerAttr.setHeightMode(2);
				}
				break;
		}

		// Any change in mode or computed size, or a pending size-change mark, triggers a
		// remeasure; otherwise the child keeps its last measurement.
		if(oldWidthMode != layerAttr.getWidthMode() || oldHeightMode != layerAttr.getHeightMode()
				|| widthSize != layerAttr.getWidthSize() || heightSize != layerAttr.getHeightSize()){
			sizeChange = true;
		}
		
		if(sizeChange || layerAttr.isSizeChange()){//测量所有Layer
			layerAttr.setWidthSize(widthSize);
			layerAttr.setHeightSize(heightSize);
			layer.measureLayer(groupAttr);
		}
	}
		
	@Override
	public void measureLayer(HMIGroupAttr groupAttr) {
			// The parameter shadows the field: the check reads this group's own attribute, but the
			// scale comes from the parent's attribute.
			if(getGroupAttr().isSizeChange()){
				setSizeChange(groupAttr.getBaseScaleX(), groupAttr.getBaseScaleY());
			}
			onMeasureGroup();	
	}
		
	@Override
	public void onLayoutLayer(int l, int t, int w, int h) {
		// Converts width and height into right and bottom edges: l=10, w=200 gives r=210.
		onLayoutGroup(l,t, l + w, t + h);
	}

	
	/**
	 * Besides resizing the view, rewrites groupAttr to a fixed size with mode 1, layout sizes 0,
	 * gravity 0 and the given position, then asks for a new layout.
	 */
	@Deprecated public void setBound(int width, int height, int l, int t) {
		setBoundInner(width, height, l, t);
		groupAttr.setLayoutWidth(0);
		groupAttr.setLayoutHeight(0);
		groupAttr.setWidthMode(1);
		groupAttr.setWidthSize(width);
		groupAttr.setHeightMode(1);
		groupAttr.setHeightSize(height);
		groupAttr.setLayoutGravity(0);
		groupAttr.setDestLeft(l);
		groupAttr.setDestTop(t);
		requestLayoutGroup();
	}
	
	@Override
	@Deprecated public void setBound(HFWidgetBound bound) {
		setBound(bound.getWidth(),bound.getHeight(),bound.getLeft(),bound.getTop());
	}	
	
	void setBoundInner(int width, int height, int l, int t){
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// A view with no params yet gets plain AbsoluteLayout params without the shadow allowance.
		if(lp == null){
			setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, l, t));
		}else if(lp instanceof AbsoluteLayout.LayoutParams){
			int[] shadowEx = HMILayerAttr.ShadowEffect.getExtendWHForShadow();
			((AbsoluteLayout.LayoutParams)lp).x = l;
			((AbsoluteLayout.LayoutParams)lp).y = t;
			lp.width = width;
			lp.height = height;
			
			//group should big from its child by shadowEx value;
			lp.width += shadowEx[0];
			// Only under AbsoluteLayout does the group grow by the shadow extension, leaving room
			// for child shadows drawn past the children's bounds.
			lp.height += shadowEx[1];
			setLayoutParams(lp);
		}
		else if(lp instanceof FrameLayout.LayoutParams){
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}else{
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
	}
	
	@Override
	public HFWidgetBound getBound() {
		// Built from groupAttr's destination and wanted sizes, not from the view's layout params.
		return new HFWidgetBound(groupAttr.getDestLeft(), groupAttr.getDestTop(), groupAttr.getWidthSizeWant(), groupAttr.getHeightSizeWant());
	}
	
	public HMILayer getLayer(String layerName){
		return findLayerByName(layerName);
	}
	
	@Override
	public HFBaseWidget findWidgetById(int id) {
		// Returns the first match in child order; nested groups search their own children through
		// this same override.
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			View v = this.getChildAt(i);
			if(v instanceof HMILayer){
				HFBaseWidget widget = ((HMILayer)v).findWidgetById(id);
				if(widget != null){
					return widget;
				}
			}
		}
		return null;
	}
	@Override
	public HFBaseWidget findWidgetByName(String widgetName){
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			View v = this.getChildAt(i);
			if(v instanceof HMILayer){
				HFBaseWidget widget = ((HMILayer)v).findWidgetByName(widgetName);
				if(widget != null){
					return widget;
				}
			}
		}
		return null;
	}

	/**
	 * Checks only direct children, not nested groups' layers; null or empty names give null.
	 */
	public HMILayer findLayerByName(String layerName){
		if(!TextUtils.isEmpty(layerName)){
			int count = this.getChildCount();
			for(int i=0;i<count;i++){
				View v = this.getChildAt(i);
				if(v instanceof HMILayer){
					if(layerName.equals(((HMILayer)v).getName()))
						return (HMILayer)v;
						
				}
			}
		}
		return null;
	}
	
	/**
	 * True if this group or any nested group, at any depth, holds at least one bind-layer
	 * attribute.
	 */
	public boolean hasBindLayer(){
		boolean ret = false;
		if(allBindLayerAttr.size() > 0){
			return true;
		}
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			View v = this.getChildAt(i);
			if(v instanceof HMILayerGroup){
				if(((HMILayerGroup)v).hasBindLayer()){
					return true;
				}
			}
		}
		return ret;
	}
				
	void setChildMargin(HMILayer ml){
		// Passes a pending group resize on to the child so measureChildLayer remeasures it;
		// margins are applied only when the attribute is a module attribute.
		if(groupAttr.isSizeChange()){
			ml.getLayerAttr().setSizeChange(true);
		}
		if(groupAttr instanceof HMIModuleAttr){
			ml.setChildMargin(groupAttr);
		}
	}
	
	boolean isMeasureSatisfaction(){
		// True while the dissatisfaction bit is clear.
		return (mUIFlags & FLAGS_MEASURE_DISSATISFACTION) == 0;
	}
	
	boolean hasAnchor(){
		return (mUIFlags & FLAGS_ANCHOR_CONTAIN) == FLAGS_ANCHOR_CONTAIN;
	}
	
	/**
	 * With forced same scale, both axes take the smaller factor: 1.5 and 1.2 both become 1.2.
	 * Every bind attribute is marked too, so getBindLayer rescales them on next use.
	 */
	public void setSizeChange(float baseScaleX, float baseScaleY){
		groupAttr.setSizeChange(true);
		if(groupAttr.isForceSameScale()){
			groupAttr.setBaseScaleX(Math.min(baseScaleX, baseScaleY));
			groupAttr.setBaseScaleY(Math.min(baseScaleX, baseScaleY));
		}else{
			groupAttr.setBaseScaleX(baseScaleX);
			groupAttr.setBaseScaleY(baseScaleY);
		}
		for(int i=0;i<allBindLayerAttr.size();i++){
			allBindLayerAttr.get(i).setSizeChange(true);
		}
	}
		
	@Override
	public void onDayChange(boolean isDay){
		//双粒度换肤
		//Module视图粒度换肤，直接调用HFModeStorage中的interface
		//Layer粒度换肤，由各个Layer在刷新显示之前初始化(如果泛型也是用接口较麻烦)
		if(mLoaded){
			for(int i=0;i<this.getChildCount();i++){
				View v = this.getChildAt(i);
				if(v instanceof HMILayer)
					((HMILayer)v).onDayChange(isDay);
				else if(v instanceof ICustomUI)
					((ICustomUI)v).onDayChange(isDay);
			}
		}
	}

}
