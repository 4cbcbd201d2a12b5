/*
 * A screen module: a frame layout owned by an HMIModuleManager that loads its layers lazily and
 * turns visibility changes into lifecycle callbacks. The manager first calls setModuleAttr, then
 * drives showing and hiding through setVisibleInner; the public setVisible and setVisibility
 * throw. On the first show, loadChildren reads the layer data, fixes the scale and bounds, and
 * calls onInit. setVisibilityInner then runs onActive and onUpdate, or onInActive when hiding,
 * unless an animation defers the change to onPropertyEnd. State is kept as bits in the inherited
 * mUIFlags, which also decide the map-affect mode and how layout is requested.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMIModuleDef.AffectMapMode;
import com.belbetra.cc.scene.frame.HMIModuleDef.LayoutGravity;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.mine.about.MDGuideMask;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.cc.ui.anim.ModuleAnimInterface;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPSysEnv;

import java.util.HashMap;
import java.util.Map;

public abstract class HMIModule extends HMIFrameLayout implements UIModule,
		ModuleAnimInterface {
	/**
	 * Prefix for log messages and for the IllegalAccessError text thrown by the blocked visibility
	 * setters.
	 */
	static String LOG_TAG = "HMIModule";

	String TAGFORCHENJQ = "模块尚需处理的东东";

	protected HMIModuleManager mModuleMgr = null; // 界面管理

	/**
	 * A value above zero makes setVisibilityInner ask the manager to hide the other modules of the
	 * same group when this one is shown.
	 */
	private int mGroupId = 0;

	/**
	 * Set by setModuleAttr before any load or show, because loadChildren, setVisibleInner and
	 * getSuggestMapAffect read it without a null check.
	 */
	private HMIModuleAttr moduleAttr = null;

	protected HPSysEnv mSysEnv = null;

	protected Context mContext = null;

	/**
	 * Keyed by the group's class name, so at most one group of each class can be added.
	 */
	private Map<String, HMILayerGroup> mLayerGroups = null; // 组合图层

	private Object params = null;

	/**
	 * Takes the fragment's module manager at construction, so the fragment must already hold one.
	 */
	public HMIModule(HMIModuleFragment fragment) {
		super(fragment.getContext(), fragment);
		mFragment = fragment;
		mModuleMgr = mFragment.getModuleMgr();
		mSysEnv = HPAppEnv.getSysEnv();

		mContext = getContext();
		mLayerGroups = new HashMap<String, HMILayerGroup>();
	}

	/**
	 * 设置模块属性，由模块管理器调用
	 * 
	 * @param attr
	 */
	void setModuleAttr(HMIModuleAttr attr) {
		moduleAttr = attr;
		// The same object also serves as this layout's group attributes.
		this.setGroupAttr(attr);
	}

	// =========================================================================================================
	// show,hide interface

	/**
	 * 设置可见性 注意，不能直接调用
	 * 
	 * @param visible
	 */
	@Override
	@Deprecated
	public void setVisible(boolean visible) {
		// Blocked so that every visibility change goes through setVisibleInner and its
		// onActive/onInActive handling.
		throw new IllegalAccessError(LOG_TAG
				+ " don't use setVisible directly!");
	}

	@Deprecated
	@Override
	public void setVisibility(int visibility) {
		throw new IllegalAccessError(LOG_TAG
				+ " don't use setVisibility directly!");
	}

	/**
	 * 设置可见性,由模块管理器调用
	 * 
	 * @param visible
	 *            是否可见
	 */
	void setVisibleInner(boolean visible) {
		// Starts at GONE and becomes VISIBLE only when asked, unless an auto module refuses to
		// attach.
		int v = GONE;

		// 没有load过，在设置显示隐藏前，先load一遍
		if ((mUIFlags & FLAGS_MODULE_LOADED) == 0 && visible) {
			// Marks the attribute GONE before loading so that loadChildren does not activate the
			// module itself; activation happens once, below. The posted layout request runs after
			// the load has been applied.
			moduleAttr.setVisibility(GONE);
			loadChildren();

			post(new Runnable() {

				@Override
				public void run() {
					requestLayoutGroup();
				}
			});
		}

		// 真正的显示隐藏
		if (visible) {
			v = VISIBLE;
		}

		// An auto module can veto being shown when onModuleAttach returns false: the failure flag
		// is set and the module stays GONE. Any other call clears the flag, hiding included.
		if (visible && isAutoModule()
				&& !((HMIAutoModule) this).onModuleAttach()) {
			mUIFlags |= FLAGS_MODULE_ATTACH_FAILED;
			v = GONE;
		} else {
			mUIFlags &= ~FLAGS_MODULE_ATTACH_FAILED;
		}

		// 可见时请求布局 之前可能附着在原窗体隐藏，所以这里消息循环可见布局前，强制请求布局
		if (v == VISIBLE) {
			// Set before the early return below, so a module that is already visible still gets
			// measured and laid out again.
			mUIFlags |= FLAGS_MEASURE_REQUEST | FLAGS_LAYOUT_REQUEST;
		}

		// 已经是这个状态了，无需操作
		if (getVisibility() == v) {
			// With no change there is no callback, so onActive does not run twice for a module
			// that is already visible.
			return;
		}

		setVisibilityInner(v);
	}

	void setVisibilityInner(int visibility) {
		// Saves the target state so the animation callback onPropertyEnd can finish the change
		// later.
		propertyAnimDest = visibility;

		moduleAttr.setVisibility(propertyAnimDest);

		boolean ret = false;

		// Reads the user setting "animmenu_effect", falling back to the configured default, to
		// decide whether a show/hide animation may run.
		boolean animSwitch = CldSetting
				.getBoolean(
						"animmenu_effect",
						CldConfig.getIns()
								.getDefAnimEffectSwitch());
		// 已加载
		if ((mUIFlags & FLAGS_MODULE_LOADED) == FLAGS_MODULE_LOADED) {
			// 设置可见
			if (propertyAnimDest == VISIBLE) {
				// 激活类型,我们在onActive逻辑里根据这个type来做不同的操作
				int activeType = TypeActive.ON_ENTER;
				// Priority: auto module first, then the enter flag, then the reenter flag. With no
				// flag set, the type stays ON_ENTER.
				if (isAutoModule()) {
					activeType = TypeActive.ON_AUTO; // 自动模块，激活类型为自动式
				} else if ((mUIFlags & FLAGS_ACTIVE_ENTER) == FLAGS_ACTIVE_ENTER) {
					activeType = TypeActive.ON_ENTER; // 第一次激活，激活类型为进入式
				} else if ((mUIFlags & FLAGS_ACTIVE_REENTER) == FLAGS_ACTIVE_REENTER) {
					activeType = TypeActive.ON_REENTER; // 第N次激活，激活类型为重入式
				}

				// 记录不同变化时的堆栈之间的关系
				int preStackLevel = mModuleMgr.skipStack.size();
                HMIModuleManager.HMIModuleState[] preStates = null;
				if (preStackLevel > 0) {
				    preStates = mModuleMgr.skipStack.get(mModuleMgr.skipStack.size() - 1);
				}

				// 页面激活
				onActive(activeType);

				// 剔除重入式/进入式标志位
				mUIFlags &= ~FLAGS_ACTIVE_MASK;

				// 页面更新
				onUpdate(activeType != TypeActive.ON_REENTER ? TypeUpdate.ON_ACTIVE
						: TypeUpdate.ON_REENTER);

				// 如果是组的一部分,隐藏同一组内其它模板
				if (mGroupId > 0) {
					mFragment.getModuleMgr().setSameGroupInVisible(this);
				}

				// Throws only if the stack grew and its top is a different array object, meaning
				// something was pushed during activation.
				if ((preStackLevel < mModuleMgr.skipStack.size())
						&& (preStates != mModuleMgr.skipStack
								.get(mModuleMgr.skipStack.size() - 1))) {
					throw new UnsupportedOperationException(
							"Don't replace/append In onActive/onUpdate!"
									+ " \nPlease move to onMDAllowPushStack!");
				}

				// 以上的逻辑处理完毕后，如果开启了动画效果，我们进行他们对界面进行点缀一下啦
				if (animSwitch) {
					// A true result means an animation has started; the visibility change is then
					// left to onPropertyEnd. The default here returns false.
					ret = this.onModuleAnimSetting(AnimationDef.LayerAnimWhen.visible, this);
				}
			} else {
				if (animSwitch) {
					ret = this.onModuleAnimSetting(AnimationDef.LayerAnimWhen.invisible,
							this);
				}

				// 设置为不可见
				if (!ret) {
					// When no hide animation runs, the module is deactivated right away; otherwise
					// onPropertyEnd does this when the animation ends.
					setMapRectFlag(false);
					onInActive();
					// 界面隐藏时应该及时关闭软键盘
					dealWithIme();
				}
			}
		}

		// With no animation, the visibility is applied now. With one, isInPropertyAnim makes
		// onPropertyEnd finish the change.
		if (!ret) {
			isInPropertyAnim = false;
			super.setVisibilityAct(visibility);
		} else {
			isInPropertyAnim = true;
		}

	}

	// =========================================================================================================
	// interface

	/**
	 * 模块初始化，对应android中的块控件的onCreate事件。在模块控件完成属性加载，且图层加载完毕后触发。 该控件在模块控件收到load事件后，其下所有子控件加载完毕后触发。
	 * init主要用于控件的数据初始化，比如数组的申请，list的填充等等。
	 */
	public void onInit() {

	}

	/**
	 * 子模块装载
	 */
	@Override
	void loadChildren() {
		// 读加载模板数据,如按钮等数据
		if (!isMDDataLoaded()) {
			// Module data and child layers are read only the first time; a reloaded module skips
			// this and goes on to loadGroupView.
			openModeLoader();
			loadModuleData();

			if (moduleAttr != null) {
				HMIModuleManager.repairModuleScale(moduleAttr);
				// Both axes take the smaller scale, e.g. 1.5 and 1.2 become 1.2 and 1.2, so the
				// content is not stretched.
				if (moduleAttr.isForceSameScale()) {
					float scale = Math.min(moduleAttr.getBaseScaleX(),
							moduleAttr.getBaseScaleY());
					moduleAttr.setBaseScaleX(scale);
					moduleAttr.setBaseScaleY(scale);
				}
			}

			onLoadChildLayer();
			closeModeLoader();

			this.requestLayoutGroup();
		}
		loadGroupView();
		if (CldConfig.getInnerConfig().isAutoAddMaskForFullMode()) { 
			// Turns on the mask when a child layer is designed as full screen.
			checkDesignFullScreenLayer();
		}
		mLoaded = true;
		mUIFlags |= FLAGS_MODULE_LOADED;
		// 设置初始布局，必须在加载完控件之后才能调用,否则会有坐标问题
		setBoundInner(moduleAttr.getWidthSizeWant(),
				moduleAttr.getHeightSizeWant(), moduleAttr.getDestLeft(),
				moduleAttr.getDestTop());

		// 处理第一次出现时的模块特例，再设置是否可见
		if (moduleAttr.getVisibility() == VISIBLE
				&& isAutoModule()
				&& !((HMIAutoModule) this).onModuleAttach()) {
			// This is the first-appearance case of the attach veto. It calls super.setVisibility
			// because this class's own override throws.
			mUIFlags |= FLAGS_MODULE_ATTACH_FAILED;
			moduleAttr.setVisibility(GONE);
			super.setVisibility(GONE);
		}

		// 加载完控件，触发 onInit 事件；如果是重用模块则不再执行初始化动作
		if ((mUIFlags & FLAGS_MODULE_RELOAD) == 0)
			this.onInit();

		// 最后处理模块初次显示时的激活
		if (moduleAttr.getVisibility() == VISIBLE) {
			// The enter flag makes setVisibilityInner choose TypeActive.ON_ENTER for this first
			// activation.
			mUIFlags |= FLAGS_ACTIVE_ENTER;

			// 直接调用setVisibilityInner方法，设置控件可见，触发onActive,onUpdate事件
			setVisibilityInner(moduleAttr.getVisibility());
		}
	}

	protected void checkDesignFullScreenLayer() {
		// Masks and guide masks are skipped. Among the direct HMILayer children, the first one
		// designed as full screen turns the mask on, and the loop stops there.
		if (!(this instanceof HMIMaskBG)
				&& !(this instanceof MDGuideMask)) {
			for (int i = 0; i < this.getChildCount(); i++) {
				if (this.getChildAt(i) instanceof HMILayer) {
					HMILayerAttr attr = ((HMILayer)this.getChildAt(i)).getLayerAttr();
					if (attr != null && attr.isDesignFullScreenLayer()) {
						setModuleWithMask(true);
						break;
					}
				}
			}
		}
	}
	/**
	 * 加载图层
	 * 
	 * @param layerName
	 *            ril文件的名称
	 */
	protected void addChildLayer(String layerName) {
		// These overloads pass index -1 and fill in the defaults: visible true, no animation
		// listener.
		addChildLayer(layerName, -1, true, null);
	}
	/**
	 * 加载图层
	 * 
	 * @param layerName
	 *            ril文件的名称
	 * @param visible
	 *            图层是否可视化
	 */
	protected void addChildLayer(String layerName, boolean visible) {
		addChildLayer(layerName, -1, visible, null);
	}
	/**
	 * 加载图层
	 * 
	 * @param layerName
	 *            ril文件的名称
	 * @param animListener
	 *            图层动画监听
	 */
	protected void addChildLayer(String layerName, LayerAnimInterface animListener) {
		addChildLayer(layerName, -1, true, animListener);
	}
	
	/**
	 * 加载图层
	 * 
	 * @param layerName
	 *            ril文件的名称
	 * @param visible
	 *            图层是否可视化
	 * @param animListener
	 *            图层动画监听
	 */
	protected void addChildLayer(String layerName,  boolean visible, LayerAnimInterface animListener) {
		addChildLayer(layerName, -1, visible, animListener);
	}

	/**
	 * 添加图层组块 会自动调用其load;请不要重复移除与添加
	 * 
	 * @param groupLayer
	 * @param bindLayerName
	 *            绑定的图层名
	 * @param index
	 *            插入点
	 * @param addedVisible
	 *            是否加入时就显示
	 */
	public boolean addLayerGroup(HMILayerGroup groupLayer, String bindLayerName,
			int index, boolean addedVisible) {
		boolean ret = true;
		// Returns false and logs when a group of the same class is already registered; nothing is
		// added.
		if (mLayerGroups.containsKey(groupLayer.getClass().getName())) {
			ret = false;
			CldLog.e(LOG_TAG, getLayFileName() + "#"
					+ groupLayer.getClass().getName()
					+ " is exist,don't repeat to add");
		} else {
			// Copies the layer data from the named layer when one is found; the scale always comes
			// from the module.
			HMILayerAttr bindAttr = getChildLayerAttr(bindLayerName);
			HMIGroupAttr attr = new HMIGroupAttr();
			if (bindAttr != null) {
				attr.setLayerData(bindAttr.getLayerData());
				attr.setOriLayerData(bindAttr.getOriLayerData());
			}
			attr.setVisibility(addedVisible ? VISIBLE : INVISIBLE);
			attr.setBaseScaleX(moduleAttr.getBaseScaleX());
			attr.setBaseScaleY(moduleAttr.getBaseScaleY());

			groupLayer.onSetGroupAttr(attr);
			groupLayer.setGroupAttr(attr);
			groupLayer.openModeLoader();
			groupLayer.loadModuleData();
			groupLayer.onLoadChildLayer();
			groupLayer.closeModeLoader();
			mLayerGroups.put(groupLayer.getClass().getName(), groupLayer);
			addChildLayer(groupLayer, index, addedVisible, null);
			// If the module is already loaded, the group is loaded at once and layout is
			// requested. Otherwise it is only attached here.
			if (this.isLoaded()) {
				groupLayer.load(mFragment, null);
				this.requestLayoutGroup();
			}
		}
		return ret;
	}

	public void removeAllChildren() {
		// Unlike removeChild, this requests no layout.
		this.removeAllViews();
	}

	protected void removeChild(HFLayerWidget layer) {
		this.removeView(layer);
		this.requestLayoutGroup();
	}

	protected void removeChildAt(int index) {
		View v = this.getChildAt(index);
		// Layer widgets go through removeChild so that a layout is requested; other views are
		// removed directly.
		if (v instanceof HFLayerWidget) {
			this.removeChild((HFLayerWidget) v);
		} else {
			this.removeViewAt(index);
		}
	}

	@Override
	public void requestLayoutGroup() {
		// Recomputes the children's bounding rect before flagging measure and layout, then asks
		// the manager to lay out this module.
		this.calcAllChildrenRect();
		mUIFlags |= FLAGS_MEASURE_REQUEST | FLAGS_LAYOUT_REQUEST;
		mModuleMgr.requestLayout(this);
	}

	// =========================================================================================================
	// 子类可覆盖的函数

	/**
	 * 页面消息通知
	 * 
	 * @param what
	 *            消息类型
	 * @param param
	 *            参数，同Message 与HMIModuleManager 中msg 同义
	 */
	@Override
	public void onReciveMsg(int what, Object param) {
	}

	/**
	 * 模块请求更新接口，被动请求; 1、激活后; 2、重入后; 3、数据改变时; 4、手动调用
	 */
	@Override
	public void onUpdate(int type) {
	}

	/**
	 * 外部主动调用更新模块数据
	 */
	public void updateModule() {
		// Does nothing while hidden; onActive and onUpdate run again on the next show.
		if (getVisible()) {
			onUpdate(TypeUpdate.ON_MANUAL_CALL);
		}
	}

	/**
	 * 在主线程触发数据改变更新，适用于非主线程调用
	 */
	public void notifyModuleChanged() {
		if (getVisible()) {
			// 主线程中直接调
			if (Thread.currentThread().getId() == 1) {
				onUpdate(TypeUpdate.ON_DATA_CHANGE);
			} else {
				post(new Runnable() {

					@Override
					public void run() {
						onUpdate(TypeUpdate.ON_DATA_CHANGE);
					}
				});
			}
		}
	}

	/**
	 * 页面激活，每次显示时都会触发,没有按钮的模块可放弃实现,有的话必须全部实现
	 * 
	 * @param activeType
	 *            激活类型，分为进入式&重入式
	 */
	@Override
	public void onActive(int activeType) {

	}

	/**
	 * 模块返回值设置
	 * 
	 * @param bundle
	 */
	@Override
	public void onModuleResult(SomeArgs bundle) {

	}

	/**
	 * 页面从激活态变化为非激活态，在每次模块不可见时都会触发
	 */
	@Override
	public void onInActive() {
	}

	/**
	 * 模块销毁，对应Activity中的onDestroy，即模块彻底释放时调用
	 */
	@Override
	public void onDestroy() {

	}

	/**
	 * 赋值给模块的属性，比如尺寸，位置，对齐等
	 */
	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
	}

	/**
	 * 赋值给图层的属性，比如尺寸，位置，对齐等
	 * 
	 * @param widgetName
	 * @param widgetAttr
	 */
	@Override
	public void onSetChildLayerAttr(String widgetName, HMILayerAttr widgetAttr) {
	}

	/**
	 * 返回键事件
	 * 
	 * @return true 表示处理此事件；false,不处理，交由下一层模块处理
	 */
	public boolean onKeyBack() {
		return false;
	}

	/**
	 * Gets called when max map rect changed.
	 */
	public boolean onMaxMapRectChanged(Rect mapRect) {
		return false;
	}

	/**
	 * should the module affect larger map rect.
	 */
	protected int onAffectMapRect() {
		// By default this uses getSuggestMapAffect; subclasses can override it.
		return getSuggestMapAffect();
	}

	/**
	 * suggest map affect mode for module
	 */
	protected int getSuggestMapAffect() {
		// COVER_MAP when the children's rect contains the whole screen, when the gravity is
		// CENTER, or when the module is masked. Example: an 800x480 screen with children spanning
		// (0,0,800,480) gives COVER_MAP. A module positioned relative to the map always gives
		// NONE. PUSH_MAP is never returned here.
		Rect uiRt = moduleAttr.getMinContainChildrenRect();
		Rect screenRt = new Rect(0, 0, mModuleMgr.getWidthSize(),
				mModuleMgr.getHeightSize());
		int suggestMode = AffectMapMode.NONE;
		if (screenRt.width() < screenRt.height()) {
		}
		if (uiRt.contains(screenRt)
				|| moduleAttr.getLayoutGravity() == LayoutGravity.CENTER
				|| isModuleWithMask()) {
			suggestMode = AffectMapMode.COVER_MAP;
		}
		if (isPosReferMap()) {
			suggestMode = AffectMapMode.NONE;
		}
		return suggestMode;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int id) {
		this.mGroupId = id;
	}

	public HMIModuleAttr getModuleAttr() {
		return moduleAttr;
	}

	boolean isRequestLayout() {
		return (mUIFlags & FLAGS_LAYOUT_REQUEST) == FLAGS_LAYOUT_REQUEST;
	}

	void setRequestLayout() {
		mUIFlags |= FLAGS_LAYOUT_REQUEST;
	}

	void setRequestMeasure() {
		mUIFlags |= FLAGS_MEASURE_REQUEST;
	}

	boolean isRequestMeasure() {
		return (mUIFlags & FLAGS_MEASURE_REQUEST) == FLAGS_MEASURE_REQUEST;
	}

	public Object getParams() {
		return params;
	}

	void setParams(Object params) {
		this.params = params;
	}

	public boolean isAutoModule() {
		return (mUIFlags & FLAGS_AUTO_MODULE) == FLAGS_AUTO_MODULE;
	}

	/**
	 * 是否是触发类引导模板，跟随触发控件的位置
	 */
	public boolean isBuoyModule() {
		return (mUIFlags & FLAGS_BUOY_MODULE) == FLAGS_BUOY_MODULE;
	}

	/**
	 * Stored by setBuoyModule(boolean, int); the one-argument overload reuses the last value.
	 */
	int buoyMDWithDefPos = 3;

	public void setBuoyModule(boolean isBuoy, int layoutCalcWithPos) {
		// The buoy flag and the map-relative flag exclude each other: setting one clears the
		// other.
		if (isBuoy) {
			mUIFlags |= FLAGS_BUOY_MODULE;
			mUIFlags &= ~FLAGS_POS_REFER_MAP_MODULE;
		} else {
			mUIFlags &= ~FLAGS_BUOY_MODULE;
		}
		this.buoyMDWithDefPos = layoutCalcWithPos;
	}

	public void setBuoyModule(boolean isBuoy) {
		this.setBuoyModule(isBuoy, buoyMDWithDefPos);
	}

	public boolean isPosReferMap() {
		return (mUIFlags & FLAGS_POS_REFER_MAP_MODULE) == FLAGS_POS_REFER_MAP_MODULE;
	}

	public Rect onGetSpecRectLayoutReferMap() {
		return null;
	}

	public void setPosReferMap(boolean referMap) {
		if (referMap) {
			mUIFlags |= FLAGS_POS_REFER_MAP_MODULE;
			mUIFlags &= ~FLAGS_BUOY_MODULE;
		} else {
			mUIFlags &= ~FLAGS_POS_REFER_MAP_MODULE;
		}
	}

	/**
	 * whether module is TopModel
	 */
	public void setTopModule(boolean isTop) {
		if (isTop) {
			mUIFlags |= FLAGS_TOP_MODULE;
		} else {
			mUIFlags &= ~FLAGS_TOP_MODULE;
		}
	}

	public boolean isTopModule() {
		return (mUIFlags & FLAGS_TOP_MODULE) == FLAGS_TOP_MODULE;
	}

	/**
	 * Kept between calls so that setModuleWithMask(boolean) reuses the last colour.
	 */
	int maskColor = 0xB2000000;

	/**
	 * 设置模块是否带遮罩及遮罩颜色
	 */
	public void setModuleWithMask(boolean withMask, int maskColor) {
		if (withMask) {
			mUIFlags |= FLAGS_MASK_MODULE;
		} else {
			mUIFlags &= ~FLAGS_MASK_MODULE;
		}
		this.maskColor = maskColor;
	}

	public void setModuleWithMask(boolean withMask) {
		this.setModuleWithMask(withMask, maskColor);
	}

	public boolean isModuleWithMask() {
		return (mUIFlags & FLAGS_MASK_MODULE) == FLAGS_MASK_MODULE;
	}

	boolean getMapRectFlag() {
		return (mUIFlags & FLAGS_NOTIFIED_MAPRECT) == FLAGS_NOTIFIED_MAPRECT;
	}

	void setMapRectFlag(boolean isGet) {
		// Cleared whenever the module is deactivated on hiding.
		mUIFlags = isGet ? mUIFlags | FLAGS_NOTIFIED_MAPRECT : mUIFlags
				& (~FLAGS_NOTIFIED_MAPRECT);
	}

	// 动画处理回调
	@Override
	public void onPropertyEnd(int destStatus) {
		// Acts only while an animation started by setVisibilityInner is pending. The target is
		// stored in the attribute even when no change follows.
		if (isInPropertyAnim) {
			isInPropertyAnim = false;
			int visibility = getVisibilityAct();
			if (moduleAttr != null) {
				moduleAttr.setVisibility(destStatus);
			}
			// If the view already has the target visibility, no callback, layout or animation
			// reset happens.
			if (visibility != destStatus) {
				if (destStatus != VISIBLE) {
					setMapRectFlag(false);
					onInActive();
					// 界面隐藏时应该及时关闭软键盘
					dealWithIme();

				}
				super.setVisibility(destStatus);
				requestLayoutGroup();
				propertyAnimReset();
			}
		}
	}

	@Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType,
			HMIModule module) {
		return false;
	}

	private void dealWithIme() {
		// Hides the keyboard only for modules that implement IKeyboardAction and opt in through
		// isAutoHideIme.
		if (this instanceof IKeyboardAction) {
			if (((IKeyboardAction) this).isAutoHideIme()) {
				// 4: 隐藏软键盘
				InputMethodManager.getInstance(mContext).notify(
						4,
						(IKeyboardAction) this);
			}
		}
	}

	/**
	 * 允许在此替换/追加堆栈，onActive、onUpdate中不允许
	 */
	public void onMDAllowPushStack(int type) {

	}

	public boolean onAffectBuoyMD() {
		return true;
	}

	/**
	 * 根据所在Fragment名决定退出方法
	 */
	public void exitModule() {
		// A fragment named "A" goes back through the module manager. Any other fragment leaves its
		// mode, and the posted check-mode request is sent after this call returns.
		if (mFragment.getName().equals("A")) {
			mModuleMgr.returnModule();
		} else {
			HFModesManager.exitMode();

			post(new Runnable() {
				@Override
				public void run() {
					HFModesManager.sendMessage(
							null,
							CldModeHome.MSG_ID_CHECK_MODE_REQ,
							null, null);
				}
			});
		}
	}

	public void setWidgetFocusable(HFBaseWidget baseWidget) {
		// The focus helpers do nothing when the widget or its view is null.
		if (baseWidget != null) {
			View v = baseWidget.getObject();
			if (v != null) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
			}
		}
	}

	public void clearWidgetFocus(HFBaseWidget baseWidget) {
		if (baseWidget != null) {
			View v = baseWidget.getObject();
			if (v != null) {
				v.clearFocus();
			}
		}
	}

	public void requestWidgetFocus(HFBaseWidget baseWidget) {
		if (baseWidget != null) {
			View v = baseWidget.getObject();
			if (v != null) {
				v.requestFocus();
			}
		}
	}

	@Override
	protected void onLoadExtendAttr(UiToolUtils.ModuleExtendAttrType type, int value) {
		super.onLoadExtendAttr(type, value);
		switch (type) {
		case eModeWithMask:
			// Only the value 1 enables the mask; any other value disables it.
			if (value == 1) {
				setModuleWithMask(true);
			} else {
				setModuleWithMask(false);
			}
			break;
		default:
			break;
		}
	}

}
