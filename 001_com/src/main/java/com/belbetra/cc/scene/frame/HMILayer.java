/*
 * Layer widget that, once load has filled it from a lay file's mode loader, keeps two scales in
 * step: the scale its widgets were created at (mWidgetScaleX/Y) and the layer attribute's base
 * scale. Layout runs through setChildMargin and measureLayer with the parent group's attributes;
 * onLayoutLayer then places the layer and either rescales the widgets from their stored design
 * bounds or only shifts them. After each change, calcWidgetsRect refreshes the per-widget rects
 * that getLayerShape, getContainChildrenRect and the shadow drawing read. The class also adds
 * typed widget lookups, click binding, radio-group exclusivity and property-animation visibility.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModeLoader;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSliderWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.IHMISelectInterface;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.util.ShadowDrawable;
import com.belbetra.log.CldLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层：一个lay文件中的图层，装载其控件，按图层属性(HMILayerAttr)测量、布局和缩放。
 * 图层组(HMILayerGroup)与模块(HMIModule)都由此派生。
 *
 * 坐标约定：图层的bound与其控件的bound处于同一坐标系，控件在图层内的位置为两者之差。
 * 布局后图层的bound为其在父图层组中的位置。
 */
public class HMILayer extends HFLayerWidget {
	private final static String LOG_TAG = "HMILayer";

	/**
	 * 自定义阴影绘制
	 */
	public interface DrawShadowInterface {
		/**
		 * @return true-已绘制，不再绘制默认阴影
		 */
		boolean onDrawShadow(HMILayer view, Canvas canvas);
	}

	/**
	 * Null is allowed throughout: then no scaling, measuring or rect bookkeeping happens, and
	 * widgets keep their loaded positions.
	 */
	private HMILayerAttr mLayerAttr = null;

	/** 控件已装载(图层组：子图层已装载) */
	protected boolean mLoaded = false;

	/** 只创建图层，不装载lay文件中的控件 */
	private boolean mNoLoadWidgets = false;

	/** 图层里的控件是否随图层一起显示按下态 */
	private boolean mChildRespondOnLayerPress = true;

	/**
	 * Told before each real visibility change, so it can set up the show or hide animation.
	 */
	private LayerAnimInterface mAnimSettingListener = null;

	private DrawShadowInterface mShadowListener = null;

	/** 属性动画结束后要达到的可见性 */
	int propertyAnimDest = View.VISIBLE;

	/** 正在执行属性动画，可见性在动画结束(onPropertyEnd)时再设置 */
	boolean isInPropertyAnim = false;

	/** 控件相对图层的原始位置所用的缩放比 */
	private float mWidgetScaleX = 1;
	private float mWidgetScaleY = 1;

	/**
	 * Created on the first shadow draw and reused for every rect and effect.
	 */
	private ShadowDrawable mShadowDrawable = null;

	/** 阴影已由别处绘制，父图层组绘制时跳过 */
	private boolean mShadowDrawed = false;

	/** 各单选组(groupId)当前选中的单选按钮 */
	private ArrayList<HFRadioButtonWidget> mRadioButtons = new ArrayList<HFRadioButtonWidget>();

	private IHMISelectInterface mSelectListener = null;

	public HMILayer(Context context, Object widgetData) {
		super(context, widgetData);
	}

	// =========================================================================================================
	// attr

	public HMILayerAttr getLayerAttr() {
		return mLayerAttr;
	}

	public void setLayerAttr(HMILayerAttr layerAttr) {
		mLayerAttr = layerAttr;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void setNoLoadWidgets(boolean noLoadWidgets) {
		mNoLoadWidgets = noLoadWidgets;
	}

	public boolean hasList() {
		return isHaveListWidget();
	}

	// =========================================================================================================
	// load

	/**
	 * 装载图层控件，控件按图层属性的缩放比缩放
	 */
	protected void load(HMIModuleFragment frm, HFModeLoader modeLoader) {
		// Loading is skipped for a no-load layer, when isReady is already true, or without a
		// fragment or loader; the rect, clickability and loaded steps below run regardless.
		if (!mNoLoadWidgets && !isReady() && modeLoader != null && frm != null) {
			// The widget-create listener is installed only for this load and removed afterwards;
			// when the config keeps custom widgets always on, this method neither installs nor
			// removes it.
			boolean setListener = !CldConfig.getInnerConfig().isCustomWidgetAlways();
			if (setListener) {
				HFModesManager.setWidgetCreateListener(HMICreateWidgetListener.getInstance());
			}
			// The fragment's scale is swapped for the layer's base scale so widgets are created at
			// the layer's size, then restored so other layers loaded by the same fragment are
			// unaffected.
			float oriXScaleFactor = frm.getXScaleFactor();
			float oriYScaleFactor = frm.getYScaleFactor();
			if (mLayerAttr != null) {
				frm.setXScaleFactor(mLayerAttr.getBaseScaleX());
				frm.setYScaleFactor(mLayerAttr.getBaseScaleY());
			}
			loadWidgets(frm, modeLoader);
			frm.setXScaleFactor(oriXScaleFactor);
			frm.setYScaleFactor(oriYScaleFactor);
			if (setListener) {
				HFModesManager.setWidgetCreateListener(null);
			}
		}
		if (mLayerAttr != null) {
			calcWidgetsRect(mLayerAttr);
		}
		setLayerWidgetClickable();
		mLoaded = true;
	}

	@Override
	protected int loadWidgets(HFModeWidget mode, HFModeLoader modeLoader) {
		int ret = super.loadWidgets(mode, modeLoader);
		// 记下装载时的缩放比，重新缩放时控件位置按此换算
		mWidgetScaleX = mode.getXScaleFactor();
		mWidgetScaleY = mode.getYScaleFactor();
		if (mLayerAttr != null) {
			mLayerAttr.setCreated(true);
			// Design bounds are recorded only when the stored list exists but is still empty, that
			// is on the first load; rescaleWidgets reuses them later.
			List<HFWidgetStorage.HFBaseStorage> oriStorages = mLayerAttr.getOriWidgetStorages();
			if (oriStorages != null && oriStorages.size() == 0) {
				HFWidgetBound layerBound = super.getBound();
				for (int i = 0; i < getNumOfWidgets(); i++) {
					HFBaseWidget widget = getWidgetByIndex(i);
					HFWidgetStorage.HFBaseStorage storage = new HFWidgetStorage.HFBaseStorage();
					storage.setName(widget.getName());
					HFWidgetBound b = widget.getBound();
					// 控件相对图层的设计尺寸(缩放前)
					storage.getBound().setLeft(Math.round((b.getLeft() - layerBound.getLeft()) / mWidgetScaleX));
					storage.getBound().setTop(Math.round((b.getTop() - layerBound.getTop()) / mWidgetScaleY));
					// A widget 90 px wide loaded at scale 1.5 is stored as 60 wide; the left and
					// top offsets are divided the same way, and rounding can shift them by a
					// pixel.
					storage.getBound().setWidth(Math.round(b.getWidth() / mWidgetScaleX));
					storage.getBound().setHeight(Math.round(b.getHeight() / mWidgetScaleY));
					oriStorages.add(storage);
				}
			}
		}
		return ret;
	}

	/**
	 * 无控件监听的图层吃掉点击，避免点到图层下面的地图
	 */
	public void setLayerWidgetClickable() {
		// An empty layer is left as it was, not made non-clickable.
		if (getNumOfWidgets() > 0) {
			setClickable(true);
		}
	}

	public void setChildRespondOnLayerPress(boolean respond) {
		mChildRespondOnLayerPress = respond;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// When this is off, pressing the layer does not pass the pressed state down to its
		// widgets.
		if (mChildRespondOnLayerPress) {
			super.dispatchSetPressed(pressed);
		}
	}

	// =========================================================================================================
	// rect

	/**
	 * 计算图层内各控件的区域(相对图层)，以及包含全部控件的最小区域
	 */
	public void calcWidgetsRect(HMILayerAttr layerAttr) {
		if (layerAttr == null) {
			return;
		}
		List<Rect> rects = layerAttr.getWidgetsRect();
		// The list is rebuilt in widget index order, so rect i always belongs to
		// getWidgetByIndex(i), which getLayerShape relies on.
		rects.clear();
		Rect minRect = new Rect(0, 0, 0, 0);
		HFWidgetBound layerBound = super.getBound();
		for (int i = 0; i < getNumOfWidgets(); i++) {
			HFBaseWidget widget = getWidgetByIndex(i);
			HFWidgetBound b = widget.getBound();
			int l = b.getLeft() - layerBound.getLeft();
			int t = b.getTop() - layerBound.getTop();
			Rect rt = new Rect(l, t, l + b.getWidth(), t + b.getHeight());
			rects.add(rt);
			// Rect.union ignores empty rects and replaces an empty target, so the (0,0,0,0) start
			// does not pull in the layer's corner: widgets at (10,10,50,40) and (60,10,90,40) give
			// (10,10,90,40).
			minRect.union(rt);
		}
		layerAttr.setMinContainChildrenRect(minRect);
	}

	/**
	 * 包含全部控件的最小区域，父图层组坐标
	 */
	public Rect getContainChildrenRect() {
		Rect rt = new Rect(0, 0, 0, 0);
		if (mLayerAttr != null) {
			rt.set(mLayerAttr.getMinContainChildrenRect());
			// An empty result stays at (0,0,0,0) instead of being offset; otherwise it moves by
			// the layer's destination position into the group's coordinates.
			if (!rt.isEmpty()) {
				rt.offset(mLayerAttr.getDestLeft(), mLayerAttr.getDestTop());
			}
		}
		return rt;
	}

	/**
	 * 图层形状：各可见控件的区域(相对图层)
	 */
	public ArrayList<Rect> getLayerShape() {
		ArrayList<Rect> shape = new ArrayList<Rect>();
		if (mLayerAttr != null) {
			List<Rect> rects = mLayerAttr.getWidgetsRect();
			for (int i = 0; i < rects.size(); i++) {
				// Rects and widgets are paired by index, so a hidden widget drops out of the
				// shape; image lists are always left out.
				HFBaseWidget widget = getWidgetByIndex(i);
				if (widget != null && widget.getVisible() && !(widget instanceof HFImageListWidget)) {
					shape.add(new Rect(rects.get(i)));
				}
			}
		}
		return shape;
	}

	// =========================================================================================================
	// measure & layout

	/**
	 * 设计时(lay文件)的图层区域
	 */
	private HFWidgetBound getDesignBound() {
		// Prefers the bound from the original lay data and falls back to the current bound when
		// none was kept.
		if (mLayerAttr != null && mLayerAttr.getOriLayerData() != null) {
			return mLayerAttr.getOriLayerData().getBound();
		}
		return super.getBound();
	}

	/**
	 * 按图层在lay文件中的位置设置其边距，使图层保持设计时的相对位置。
	 * 仅在图层未装载或父图层组大小变化时重新计算。
	 */
	void setChildMargin(HMIGroupAttr groupAttr) {
		if (mLayerAttr == null || (isLoaded() && !groupAttr.isSizeChange())) {
			return;
		}
		HFWidgetBound ori = getDesignBound();
		float sx = groupAttr.getBaseScaleX();
		float sy = groupAttr.getBaseScaleY();
		ViewGroup.MarginLayoutParams mp = mLayerAttr.getMarginParams();
		mp.leftMargin = Math.round(ori.getLeft() * sx);
		mp.topMargin = Math.round(ori.getTop() * sy);
		// Right and bottom margins are the design space left after the layer: a group design width
		// of 800 with a layer at left 100, width 300 leaves 400, which scale 1.5 makes 600. A
		// layer reaching past the group's design edge gets 0.
		int right = groupAttr.getDesignWidth() - ori.getLeft() - ori.getWidth();
		int bottom = groupAttr.getDesignHeight() - ori.getTop() - ori.getHeight();
		mp.rightMargin = right > 0 ? Math.round(right * sx) : 0;
		mp.bottomMargin = bottom > 0 ? Math.round(bottom * sy) : 0;
	}

	/**
	 * 测量图层需要的大小。宽高模式1按给定大小，否则按设计大小乘以缩放比，且不超过给定大小。
	 */
	public void measureLayer(HMIGroupAttr groupAttr) {
		if (mLayerAttr == null) {
			return;
		}
		HFWidgetBound ori = getDesignBound();
		float sx = groupAttr.getBaseScaleX();
		float sy = groupAttr.getBaseScaleY();
		// An equal scale keeps the layer's design aspect ratio, and the smaller factor is used so
		// the layer fits both ways.
		if (mLayerAttr.isForceSameScale()) {
			sx = sy = Math.min(sx, sy);
		}
		int w;
		int h;
		if (mLayerAttr.getWidthMode() == 1) {
			w = mLayerAttr.getWidthSize();
		} else {
			// Rounding up means a fractional size never loses a pixel: 101 x 1.5 = 151.5 gives
			// 152. Mode 2 then caps the result at widthSize when that is positive.
			w = (int) Math.ceil(ori.getWidth() * sx);
			if (mLayerAttr.getWidthMode() == 2 && mLayerAttr.getWidthSize() > 0) {
				w = Math.min(w, mLayerAttr.getWidthSize());
			}
		}
		if (mLayerAttr.getHeightMode() == 1) {
			h = mLayerAttr.getHeightSize();
		} else {
			h = (int) Math.ceil(ori.getHeight() * sy);
			if (mLayerAttr.getHeightMode() == 2 && mLayerAttr.getHeightSize() > 0) {
				h = Math.min(h, mLayerAttr.getHeightSize());
			}
		}
		// Only the wanted size is stored here; the placement itself is done by onLayoutLayer.
		mLayerAttr.setWidthSizeWant(w);
		mLayerAttr.setHeightSizeWant(h);
		// 无原始数据时，缩放比取父图层组的
		if (mLayerAttr.getOriLayerData() == null) {
			mLayerAttr.setBaseScaleX(sx);
			mLayerAttr.setBaseScaleY(sy);
		}
	}

	/**
	 * 把图层放到(l, t)，大小为(w, h)；缩放比变化时重新缩放控件
	 */
	public void onLayoutLayer(int l, int t, int w, int h) {
		HFWidgetBound old = new HFWidgetBound();
		// The old bound is copied before setBoundInner overwrites it, because the shift below
		// needs the old position.
		old.setBound(super.getBound());
		setBoundInner(new HFWidgetBound(l, t, w, h));

		if (!rescaleWidgets()) {
			// 相对位置不变，只平移控件坐标
			for (int i = 0; i < getNumOfWidgets(); i++) {
				HFWidgetBound b = getWidgetByIndex(i).getBound();
				// A layer moved from left 100 to left 160 shifts every widget 60 px right; widget
				// sizes stay unchanged.
				b.setLeft(b.getLeft() + l - old.getLeft());
				b.setTop(b.getTop() + t - old.getTop());
			}
		}
		if (mLayerAttr != null) {
			calcWidgetsRect(mLayerAttr);
			// Clearing the flag lets setChildMargin skip its recomputation until the group reports
			// a new size change.
			mLayerAttr.setSizeChange(false);
		}
	}

	/**
	 * 缩放比与控件装载时不同时，按图层属性的缩放比从控件原始位置重新计算控件区域并重新布局
	 * 
	 * @return 是否重新缩放了
	 */
	private boolean rescaleWidgets() {
		if (mLayerAttr == null) {
			return false;
		}
		float sx = mLayerAttr.getBaseScaleX();
		float sy = mLayerAttr.getBaseScaleY();
		List<HFWidgetStorage.HFBaseStorage> oriStorages = mLayerAttr.getOriWidgetStorages();
		// Skipped when the scale is unchanged, or when there are no stored design bounds for
		// exactly the current widget count, since pairing by index would then be wrong.
		if ((sx == mWidgetScaleX && sy == mWidgetScaleY) || oriStorages == null
				|| oriStorages.size() != getNumOfWidgets()) {
			return false;
		}
		HFWidgetBound layerBound = super.getBound();
		int l = layerBound.getLeft();
		int t = layerBound.getTop();
		for (int i = 0; i < getNumOfWidgets(); i++) {
			HFWidgetBound ob = oriStorages.get(i).getBound();
			// Edges are scaled and rounded separately and the size is taken as their difference,
			// so neighbours stay flush. Left 11, width 11 at scale 1.5 gives 17 to 33, width 16,
			// and a neighbour starting at 22 also starts at 33; rounding the width alone would
			// give 17 and overlap.
			int wl = l + Math.round(ob.getLeft() * sx);
			int wt = t + Math.round(ob.getTop() * sy);
			int wr = l + Math.round((ob.getLeft() + ob.getWidth()) * sx);
			int wb = t + Math.round((ob.getTop() + ob.getHeight()) * sy);
			// Width and height are kept at 1 or more, so a tiny widget never collapses to zero.
			getWidgetByIndex(i).setBound(new HFWidgetBound(wl, wt, Math.max(1, wr - wl), Math.max(1, wb - wt)));
		}
		// Recording the new scale makes the next call a no-op until the attribute's scale changes
		// again.
		mWidgetScaleX = sx;
		mWidgetScaleY = sy;
		return true;
	}

	/**
	 * 图层区域或缩放比改变后重新布局控件
	 */
	public void reLayoutWidgets() {
		// When no rescale was possible, the base class's per-widget relayout is used instead.
		if (!rescaleWidgets()) {
			for (int i = 0; i < getNumOfWidgets(); i++) {
				reLayoutWidget(i);
			}
		}
		if (mLayerAttr != null) {
			calcWidgetsRect(mLayerAttr);
		}
	}

	/**
	 * 设置图层位置和大小，不修改图层属性
	 */
	void setBoundInner(HFWidgetBound bound) {
		if (bound == null) {
			return;
		}
		// Writes into the existing bound object, so anything holding that object sees the change.
		super.getBound().setBound(bound);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			// AbsoluteLayout params carry the position as x and y, so a layer without params gets
			// them; other param types receive only width and height.
			setLayoutParams(new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(),
					bound.getLeft(), bound.getTop()));
		} else {
			if (lp instanceof AbsoluteLayout.LayoutParams) {
				((AbsoluteLayout.LayoutParams) lp).x = bound.getLeft();
				((AbsoluteLayout.LayoutParams) lp).y = bound.getTop();
			}
			lp.width = bound.getWidth();
			lp.height = bound.getHeight();
			setLayoutParams(lp);
		}
	}

	/**
	 * 大小变化后的通知，子类可覆盖
	 */
	public void onSizeChanged() {
	}

	// =========================================================================================================
	// visibility & animation

	public void setAnimSettingListener(LayerAnimInterface animSetInterface) {
		mAnimSettingListener = animSetInterface;
	}

	@Override
	public void setVisible(boolean visible) {
		// The animation listener hears only real changes, and hears them before the base
		// visibility changes.
		if (mAnimSettingListener != null && visible != getVisible()) {
			mAnimSettingListener.onLayerAnimSetting(visible ? AnimationDef.LayerAnimWhen.visible
					: AnimationDef.LayerAnimWhen.invisible, this);
		}
		if (mLayerAttr != null) {
			// Mirrored into the attribute as VISIBLE or INVISIBLE, never GONE.
			mLayerAttr.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
		super.setVisible(visible);
	}

	/**
	 * 直接设置View的可见性
	 */
	void setVisibilityAct(int visibility) {
		super.setVisibility(visibility);
	}

	int getVisibilityAct() {
		return super.getVisibility();
	}

	/**
	 * 属性动画要达到的可见性
	 */
	public int getAnimDestStatus() {
		return propertyAnimDest;
	}

	/**
	 * 属性动画结束，设置目标可见性
	 */
	public void onPropertyEnd(int destStatus) {
		if (isInPropertyAnim) {
			isInPropertyAnim = false;
			// The end is handled once: the flag is cleared first, and the properties are reset
			// only when the visibility actually changes.
			if (getVisibilityAct() != destStatus) {
				setVisibilityAct(destStatus);
				propertyAnimReset();
			}
		}
	}

	/**
	 * 还原属性动画改变的View属性
	 */
	void propertyAnimReset() {
		// Alpha, scale, translation and rotation return to neutral so the next show does not start
		// from the last animation's end state.
		setAlpha(1f);
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0f);
		setTranslationY(0f);
		setRotation(0f);
	}

	// =========================================================================================================
	// shadow

	public void setShadowListener(DrawShadowInterface listener) {
		mShadowListener = listener;
	}

	/**
	 * 标记阴影已在别处绘制(true)，父图层组绘制子图层时不再绘制
	 */
	public void setShadowDrawed(boolean drawed) {
		mShadowDrawed = drawed;
	}

	/**
	 * 在父图层组中绘制图层阴影(图层之前绘制)
	 */
	public void drawShadowEffect(Canvas canvas) {
		if (mShadowDrawed || mLayerAttr == null || !mLayerAttr.hasShadow() || getVisibility() != VISIBLE) {
			return;
		}
		// A custom drawer that returns true replaces the default shadow entirely.
		if (mShadowListener != null && mShadowListener.onDrawShadow(this, canvas)) {
			return;
		}
		HMILayerAttr.ShadowEffect[] shadows = mLayerAttr.getShadowEffect();
		if (shadows == null || shadows.length <= 0) {
			shadows = HMILayerAttr.ShadowEffect.getDefaultShadowEffect();
		}
		// A single scale is passed for every shadow: the smaller base factor, so 1.5 and 1.2 give
		// 1.2.
		float scale = Math.min(mLayerAttr.getBaseScaleX(), mLayerAttr.getBaseScaleY());
		if (mShadowDrawable == null) {
			mShadowDrawable = new ShadowDrawable();
		}
		// Shape rects are layer-relative, so they are offset by the layer's position in the
		// parent, where the canvas draws; every effect is drawn for every visible widget rect.
		int x = getLeft();
		int y = getTop();
		for (Rect rect : getLayerShape()) {
			rect.offset(x, y);
			for (HMILayerAttr.ShadowEffect shadow : shadows) {
				mShadowDrawable.buildShadow(rect, shadow, scale);
				mShadowDrawable.drawShadow(canvas);
			}
		}
	}

	// =========================================================================================================
	// widgets

	public HFBaseWidget getWidget(String widgetName) {
		// A missing name logs a warning and returns null, which the typed getters below pass
		// through; a widget of another type makes them throw ClassCastException.
		HFBaseWidget widget = findWidgetByName(widgetName);
		if (widget == null) {
			CldLog.w(LOG_TAG, getName() + "#" + widgetName + " isn't exist");
		}
		return widget;
	}

	public HFLabelWidget getLabel(String widgetName) {
		return (HFLabelWidget) getWidget(widgetName);
	}

	public HMILabelWidget getHMILabel(String widgetName) {
		return (HMILabelWidget) getWidget(widgetName);
	}

	public HFButtonWidget getButton(String widgetName) {
		return (HFButtonWidget) getWidget(widgetName);
	}

	public HFImageWidget getImage(String widgetName) {
		return (HFImageWidget) getWidget(widgetName);
	}

	public HFImageListWidget getImageList(String widgetName) {
		return (HFImageListWidget) getWidget(widgetName);
	}

	public HFCheckBoxWidget getCheckBox(String widgetName) {
		return (HFCheckBoxWidget) getWidget(widgetName);
	}

	public HFRadioButtonWidget getRadioButton(String widgetName) {
		return (HFRadioButtonWidget) getWidget(widgetName);
	}

	public HFEditWidget getEdit(String widgetName) {
		return (HFEditWidget) getWidget(widgetName);
	}

	public HFExpandableListWidget getList(String widgetName) {
		return (HFExpandableListWidget) getWidget(widgetName);
	}

	public HMIExpandableListWidget getHmiList(String widgetName) {
		return (HMIExpandableListWidget) getWidget(widgetName);
	}

	public HFProgressWidget getProgress(String widgetName) {
		return (HFProgressWidget) getWidget(widgetName);
	}

	public HFSliderWidget getSlider(String widgetName) {
		return (HFSliderWidget) getWidget(widgetName);
	}

	/**
	 * 给控件设置id和点击监听
	 * 
	 * @return 控件，不存在时为null
	 */
	public HFBaseWidget bindWidgetListener(String widgetName, int widgetId,
			HFBaseWidget.HFOnWidgetClickInterface listener) {
		HFBaseWidget widget = getWidget(widgetName);
		if (widget != null) {
			widget.setId(widgetId);
			widget.setOnClickListener(listener);
		}
		return widget;
	}

	/**
	 * 只给控件设置点击监听，控件id不变
	 */
	public HFBaseWidget bindWidgetListener(String widgetName, HFBaseWidget.HFOnWidgetClickInterface listener) {
		HFBaseWidget widget = getWidget(widgetName);
		if (widget != null) {
			widget.setOnClickListener(listener);
		}
		return widget;
	}

	/**
	 * 按数组位置一一对应地给控件设置id和点击监听
	 */
	public void bindWidgetListener(String[] widgetNames, int[] widgetIds,
			HFBaseWidget.HFOnWidgetClickInterface listener) {
		// Pairs stop at the shorter array, so extra names or ids are ignored.
		for (int i = 0; i < widgetNames.length && i < widgetIds.length; i++) {
			bindWidgetListener(widgetNames[i], widgetIds[i], listener);
		}
	}

	/**
	 * 给开关类控件(复选框、单选按钮)设置id和选中变化监听
	 */
	public HFBaseWidget bindCheckedListener(String widgetName, int widgetId,
			HFSwitchWidget.HFOnWidgetCheckedChangeInterface listener) {
		HFBaseWidget widget = getWidget(widgetName);
		if (widget != null) {
			widget.setId(widgetId);
			// A widget that is not a switch still gets the id, but no listener.
			if (widget instanceof HFSwitchWidget) {
				((HFSwitchWidget) widget).setOnCheckedChangeListener(listener);
			}
		}
		return widget;
	}

	// =========================================================================================================
	// select

	/**
	 * 单选：同一组(groupId)只保留一个选中的单选按钮，新选中的取消前一个
	 */
	public void setRadioButton(HFRadioButtonWidget radioButton) {
		if (radioButton == null) {
			return;
		}
		int index = -1;
		for (int i = 0; i < mRadioButtons.size(); i++) {
			// Finds the remembered button of the same group; the list holds at most one button per
			// group.
			if (mRadioButtons.get(i).getGroupId() == radioButton.getGroupId()) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			mRadioButtons.add(radioButton);
		} else {
			HFRadioButtonWidget priorRadioButton = mRadioButtons.get(index);
			// Selecting the already remembered button is a no-op, so that button is not unchecked.
			if (priorRadioButton != radioButton) {
				priorRadioButton.setChecked(false);
				mRadioButtons.remove(index);
				mRadioButtons.add(radioButton);
			}
		}
	}

	public void setSelectListener(IHMISelectInterface listener) {
		mSelectListener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		// The change is computed before super updates the state, so the listener fires only on a
		// real change.
		boolean changed = selected != isSelected();
		super.setSelected(selected);
		if (changed && mSelectListener != null) {
			mSelectListener.onSetSelect(this, selected);
		}
	}
}
