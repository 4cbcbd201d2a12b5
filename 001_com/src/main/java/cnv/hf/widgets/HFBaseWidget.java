/*
 * Wraps a view-backed widget object with the behaviour most widgets share: background drawables,
 * focus-order fields, click and long-click dispatch, draw callbacks and simple animations. The
 * constructor reads an HFBaseStorage record into alpha, default drawable, the four direction
 * orders and binder. Colours pass through getColorById, which resolves ids through HFModesManager
 * for day or night; onDayChange reapplies the default background. Clicks reach the user listener
 * through HFOnClickeListener. It checks that the registering mode is still current and throttles
 * with a timestamp shared by every instance. It also reports each delivered or throttled click to
 * an analytics listener if one is set.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cnv.hf.widgets.HFModesManager.HFOnLaunchDrawableInterface;
import cnv.hf.widgets.HFWidgetStorage.HFBaseStorage;
import cnv.hf.widgets.HFWidgetStorage.HFDrawableStorage;
import cnv.hf.widgets.HFWidgetStorage.HFLongResult;

/**
 * <p>
 * 该类的主要作用就是封装常用方法，大多数使用过程中的方法都会调用该类中的方法，比如左右上下事件。默认长按监听事件。该类也
 * 有自己的回调函数，绘制和绘制后的回调函数。默认背景图片的处理
 * </p>
 * 
 * @see HFBaseObject
 */
public class HFBaseWidget extends HFBaseObject {

	/**
	 * 上下左右事件顺序
	 */
	private short order, leftOrder, rightOrder, upOrder, downOrder;

	/**
	 * 用于描述窗口透明度
	 */
	private short widgetAlpha;

	/**
	 * Parent stored as an opaque long; this class only sets and returns it and never interprets
	 * it.
	 */
	private long WidgetParent;

	/**
	 * 默认状态时候的图片处理
	 */
	private HFDrawableWidget defaultDrawable;
	/**
	 * 点击事件监听器
	 */
	private HFOnWidgetClickInterface mOnClickListener;
	/**
	 * 长按事件监听器
	 */
	private HFOnWidgetLongClickInterface mOnLongClickListener;
	/**
	 * 绘制事件监听器
	 */
	private HFOnWidgetDrawInterface mOnDrawListener;
	/**
	 * 绘制后事件监听器
	 */
	private HFOnWidgetDrawAfterInterface mOnDrawAfterListener;

	/**
	 * Analytics record created on the first click and reused for every later click of this widget,
	 * so its fields are overwritten each time.
	 */
	private HFAnalyticsClickStorage mClickStorage;

	/**
	 * Static, so the throttle window is shared by all widgets: a click on one widget can suppress
	 * a click on another within the interval.
	 */
	private static long backupOnClickTime = 0;

	/**
	 * Per-widget throttle in milliseconds; zero or negative means the global interval from
	 * HFModesManager is used instead.
	 */
	private long onClickTimeInterval = 0;

	/**
	 * Id of the mode that was current when the click listener was set; clicks are delivered only
	 * while that mode is still current (or the slide menu is on screen 0).
	 */
	private int mModeId;

	private int binder;

	/**
	 * Remembered visibility, reported by getVisible when no view exists yet.
	 */
	private boolean mVisible = true;

	/**
	 * Calls super first so the base object exists, then fills members from the storage record;
	 * widgetData must be an HFBaseStorage or null, otherwise the cast throws.
	 */
	public HFBaseWidget(Context context, Object widgetData) {
		super(context, widgetData);
		mModeId = 0;
		initBaseMembers(widgetData);
	}

	/**
	 * Reads the low byte as red, the next as green and the third as blue, and drops the top byte,
	 * giving an opaque colour: 0x00112233 gives r=0x33, g=0x22, b=0x11, so 0xFF332211.
	 */
	protected int convert2ARGB(int color) {
		int r = (color) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 16) & 0xFF;
		return Color.rgb(r, g, b);
	}

	/**
	 * Bits of the effect value select the content: bit 2 requests a bitmap, which is loaded
	 * eagerly through getDrawable(ds) and sized to the storage width and height. The colour,
	 * filter, effect, render and size are copied whatever the effect. A null storage returns null.
	 */
	protected HFDrawableWidget convertDrawable(HFDrawableStorage ds) {
		HFDrawableWidget drawable = null;
		if (ds != null) {
			drawable = new HFDrawableWidget();
			if ((ds.getEffect() & 2) == 2) {
				Drawable bitmap = getDrawable(ds);
				if (bitmap != null) {
					bitmap.setBounds(0, 0, ds.getWidth(), ds.getHeight());
					drawable.setBitmap(bitmap);
				}
			}
			drawable.setColor(ds.getColor());
			drawable.setColorFilter(ds.getColorFilter());
			drawable.setEffect(ds.getEffect());
			drawable.setRender(ds.getRender());
			drawable.setHeight(ds.getHeight());
			drawable.setWidth(ds.getWidth());
		}
		return drawable;
	}

	/**
	 * Defaults to no fallback resource (-1) and no corner radius (0).
	 */
	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds,
			boolean isChildren, HFWidgetBound mDrawBound) {
		return convertDynamicDrawable(ds, isChildren, mDrawBound, -1, 0);
	}

	/**
	 * Unlike convertDrawable, the bitmap is wrapped in an HFDynamicDrawable from its id, with
	 * defaultResId as fallback, and it is created only when bit 2 is set and the id is positive.
	 * The draw bound is passed only for children. When the effect has both bits 1 and 2 (effect &
	 * 3 == 3), the colour and radius are also handed to the drawable.
	 */
	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds,
			boolean isChildren, HFWidgetBound mDrawBound, int defaultResId,
			int radius) {
		HFDrawableWidget drawable = null;
		if (ds != null) {
			drawable = new HFDrawableWidget();
			if ((ds.getEffect() & 2) == 2) {
				int bitmapId = ds.getBitmap();
				if (bitmapId > 0) {
					HFDynamicDrawable bitmap = new HFDynamicDrawable(this,
							bitmapId, defaultResId, isChildren,
							isChildren ? mDrawBound : null);
					if (bitmap != null) {
						bitmap.setBounds(0, 0, ds.getWidth(), ds.getHeight());
						drawable.setBitmap(bitmap);
						if ((ds.getEffect() & 3) == 3) {
							bitmap.setDrawColor(ds.getColor());
							bitmap.setDrawRadius(radius);
						}
					}
				}
			}
			drawable.setColor(ds.getColor());
			drawable.setColorFilter(ds.getColorFilter());
			drawable.setEffect(ds.getEffect());
			drawable.setRender(ds.getRender());
			drawable.setHeight(ds.getHeight());
			drawable.setWidth(ds.getWidth());
		}
		return drawable;
	}

	/**
	 * Same as the int overload, but passes an array of fallback resource ids to HFDynamicDrawable.
	 */
	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds,
			boolean isChildren, HFWidgetBound mDrawBound, int[] defaultResId,
			int radius) {
		HFDrawableWidget drawable = null;
		if (ds != null) {
			drawable = new HFDrawableWidget();
			if ((ds.getEffect() & 2) == 2) {
				int bitmapId = ds.getBitmap();
				if (bitmapId > 0) {
					HFDynamicDrawable bitmap = new HFDynamicDrawable(this,
							bitmapId, defaultResId, isChildren,
							isChildren ? mDrawBound : null);
					if (bitmap != null) {
						bitmap.setBounds(0, 0, ds.getWidth(), ds.getHeight());
						drawable.setBitmap(bitmap);
						if ((ds.getEffect() & 3) == 3) {
							bitmap.setDrawColor(ds.getColor());
							bitmap.setDrawRadius(radius);
						}
					}
				}
			}
			drawable.setColor(ds.getColor());
			drawable.setColorFilter(ds.getColorFilter());
			drawable.setEffect(ds.getEffect());
			drawable.setRender(ds.getRender());
			drawable.setHeight(ds.getHeight());
			drawable.setWidth(ds.getWidth());
		}
		return drawable;
	}

	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds) {
		return convertDynamicDrawable(ds, false, null);
	}

	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds,
			int defaultResId) {
		return convertDynamicDrawable(ds, false, null, defaultResId, 0);
	}

	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds,
			int[] defaultResId) {
		return convertDynamicDrawable(ds, false, null, defaultResId, 0);
	}

	protected HFDrawableWidget convertDynamicDrawable(HFDrawableStorage ds,
			int defaultResId, int radius) {
		return convertDynamicDrawable(ds, false, null, defaultResId, radius);
	}

	/**
	 * 根据存储数据初始化各个成员
	 */
	private void initBaseMembers(Object widgetData) {
		// Order matters only in that the default drawable is applied after alpha; if the view does
		// not exist yet, setDefaultDrawable just stores it.
		HFBaseStorage data = (HFBaseStorage) widgetData;
		if (data != null) {
			setAlpha(data.getAlpha());
			HFDrawableWidget drawable = convertDynamicDrawable(data
					.getDefaultDrawable());
			setDefaultDrawable(drawable);
			setOrder(data.getOrder());
			setLeftOrder(data.getLeftOrder());
			setRightOrder(data.getRightOrder());
			setUpOrder(data.getUpOrder());
			setDownOrder(data.getDownOrder());
			setBinder(data.getBinder());
		}
	}

	/**
	 * 获取默认状态时候的图片处理器
	 * 
	 * @return 图片处理器
	 */
	public HFDrawableWidget getDefaultDrawable() {
		return defaultDrawable;
	}

	/**
	 * 设置默认图片，图片不会复制一份，原来的图片也不会回收。<br/>
	 * 带图片效果时以图片作为背景，否则带颜色效果时按日夜模式取颜色作为背景。
	 * 
	 * @param drawable
	 *            图片处理器
	 * @param isDay
	 *            是否为白天模式
	 */
	public void setDefaultDrawable(HFDrawableWidget drawable, boolean isDay) {
		// The reference is stored before the view check, so a later onDayChange can reapply it
		// even if no view existed now. A null drawable leaves the current background untouched.
		defaultDrawable = drawable;
		View view = getObject();
		if (view != null && drawable != null) {
			if ((drawable.getEffect() & 2) == 2
					&& drawable.getBitmap() != null) {
				// Skips reassigning the same drawable instance, avoiding a needless background
				// reset and redraw.
				if (getObject().getBackground() != drawable.getBitmap()) {
					getObject().setBackgroundDrawable(drawable.getBitmap());
				}
			} else if ((drawable.getEffect() & 1) == 1) {
				getObject().setBackgroundColor(
						getColorById(drawable.getColor(), isDay));
			}
		}
	}
	
	public void setDefaultDrawable(HFDrawableWidget drawable) {
		setDefaultDrawable(drawable, HFModesManager.isDay());
	}

	/**
	 * Type 1 treats value as a literal colour, without getColorById lookup; type 2 treats it as a
	 * bitmap id loaded dynamically; any other type yields null.
	 */
	private Drawable CreateStateDrawable(int type, int value) {
		if (type == 1) {
			return new ColorDrawable(value);
		} else if (type == 2) {
			return new HFDynamicDrawable(this, value, false, null);
		} else
			return null;
	}

	/**
	 * The normal state comes from the default drawable, which must be non-null. Only effects
	 * exactly 0, 1 or 2 produce a normal drawable (0 means transparent), so any other effect
	 * leaves it null and the background is cleared.
	 */
	public void setStateDrawable(int focus_type, int focus_vale, int click_type,
			int click_value, int enabled_type, int enabled_value) {
		StateListDrawable sd = null;

		Drawable normald = null;

		HFDrawableWidget defaultDrawable = getDefaultDrawable();

		if (defaultDrawable.getEffect() == 1) {
			normald = new ColorDrawable(defaultDrawable.getColor());
		} else if (defaultDrawable.getEffect() == 2) {
			normald = defaultDrawable.getBitmap();
		} else if (defaultDrawable.getEffect() == 0) {
			normald = new ColorDrawable(0);
		}

		Drawable focusd = CreateStateDrawable(focus_type, focus_vale);

		Drawable clickd = CreateStateDrawable(click_type, click_value);

		Drawable disabled = CreateStateDrawable(enabled_type, enabled_value);

		// If normal, focus or click is missing, sd stays null and setBackgroundDrawable(null)
		// removes the background.
		if (normald != null && focusd != null && clickd != null) {
			sd = new StateListDrawable();
			// StateListDrawable picks the first matching entry, so focused wins over pressed, and
			// the enabled entry, added last, acts as the fallback.
			sd.addState(new int[] { android.R.attr.state_focused }, focusd);
			sd.addState(new int[] { android.R.attr.state_pressed }, clickd);
			if (disabled != null)
				sd.addState(new int[] { -android.R.attr.state_enabled },
						disabled);
			sd.addState(new int[] { android.R.attr.state_enabled }, normald);
		}
		getObject().setBackgroundDrawable(sd);
	}

	/**
	 * Like the variant above, but the normal state comes from the arguments; an unknown normal
	 * type becomes transparent, so only focus and click can still cause the background to be
	 * cleared.
	 */
	public void setStateDrawable(int normal_type, int normal_vale,
			int focus_type, int focus_vale, int click_type, int click_value,
			int enabled_type, int enabled_value) {
		StateListDrawable sd = null;

		Drawable normald = CreateStateDrawable(normal_type, normal_vale);
		if (normald == null) {// 透明
			normald = new ColorDrawable(0);
		}

		Drawable focusd = CreateStateDrawable(focus_type, focus_vale);

		Drawable clickd = CreateStateDrawable(click_type, click_value);

		Drawable disabled = CreateStateDrawable(enabled_type, enabled_value);

		if (normald != null && focusd != null && clickd != null) {
			sd = new StateListDrawable();
			sd.addState(new int[] { android.R.attr.state_focused }, focusd);
			sd.addState(new int[] { android.R.attr.state_pressed }, clickd);
			if (disabled != null)
				sd.addState(new int[] { -android.R.attr.state_enabled },
						disabled);
			sd.addState(new int[] { android.R.attr.state_enabled }, normald);
		}
		getObject().setBackgroundDrawable(sd);
	}

	public long getParent() {
		return WidgetParent;
	}

	public void setParent(long parent) {
		this.WidgetParent = parent;
	}

	public int getAlpha() {
		return widgetAlpha;
	}

	/**
	 * Stored as a short, so values outside -32768..32767 wrap.
	 */
	public void setAlpha(int alpha) {
		this.widgetAlpha = (short) alpha;
	}

	public int getModeId() {
		return mModeId;
	}

	public void setModeId(int modeId) {
		mModeId = modeId;
	}

	/**
	 * A registered launch listener with a positive bitmap id takes priority; if that listener
	 * returns null, there is no colour fallback. Bounds are inclusive: left 10 and width 100 give
	 * right 109.
	 */
	private Drawable getDrawable(Context context, HFDrawableStorage ds) {
		// 处理图片
		Drawable drawable = null;
		if (ds != null) {
			int bitmapId = ds.getBitmap();
			HFOnLaunchDrawableInterface launcher = HFModesManager
					.getOnLaunchDrawableListener();
			if (launcher != null && bitmapId > 0) {
				drawable = launcher.OnLaunchDrawable(bitmapId);
				HFWidgetBound bound = getBound();
				if (drawable != null && bound != null) {
					drawable.setBounds(bound.getLeft(), bound.getTop(),
							bound.getLeft() + bound.getWidth() - 1,
							bound.getTop() + bound.getHeight() - 1);
				}
			} else if ((ds.getEffect() & 1) == 1) {
				drawable = new ColorDrawable(getColorById(ds.getColor(),
						HFModesManager.isDay()));
				HFWidgetBound bound = getBound();
				if (drawable != null && bound != null) {
					drawable.setBounds(bound.getLeft(), bound.getTop(),
							bound.getLeft() + bound.getWidth() - 1,
							bound.getTop() + bound.getHeight() - 1);
				}
			}
		}
		return drawable;
	}

	protected Drawable getDrawable(HFDrawableStorage ds) {
		return getDrawable(getObject().getContext(), ds);
	}

	protected Drawable getDrawable(HFDrawableWidget dw) {
		return getDrawable(dw, 0, HFModesManager.isDay());
	}

	/**
	 * Bitmap bit wins over colour bit; with the colour bit, a positive radius gives a
	 * round-cornered HFCircleColorDrawable, otherwise a plain ColorDrawable. Null if neither bit
	 * is set.
	 */
	protected Drawable getDrawable(HFDrawableWidget dw, int radius, boolean isDay) {
		Drawable drawable = null;
		if (dw != null) {
			if ((dw.getEffect() & 2) == 2) {
				drawable = dw.getBitmap();
			} else if ((dw.getEffect() & 1) == 1) {
				if (radius > 0) {
					drawable = new HFCircleColorDrawable(getColorById(
							dw.getColor(), isDay), radius);
				} else {
					drawable = new ColorDrawable(getColorById(dw.getColor(),
							isDay));
				}
			}
		}
		return drawable;
	}

	public HFOnWidgetClickInterface getOnClickListener() {
		return mOnClickListener;
	}

	/**
	 * 设置WIDGET点击事件监听器
	 * 
	 * @param listener
	 *            {@link HFOnWidgetClickInterface}
	 */
	public void setOnClickListener(HFOnWidgetClickInterface listener) {
		// The listener is always stored, but the view wrapper is installed only if the view
		// exists. The current mode is captured here and must be non-null.
		mOnClickListener = listener;
		if (getObject() != null) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			mModeId = mode.getModeId();
			getObject().setOnClickListener(new HFOnClickeListener(this));
		}
	}

	public HFOnWidgetLongClickInterface getOnLongClickListener() {
		return mOnLongClickListener;
	}

	/**
	 * 这里设置WIDGET长按事件监听器。
	 * 
	 * @param listener
	 *            {@link HFOnWidgetLongClickInterface}
	 */
	public void setOnLongClickListener(HFOnWidgetLongClickInterface listener) {
		// The wrapper reads the listener at click time, so replacing it later takes effect without
		// reinstalling.
		mOnLongClickListener = listener;
		if (getObject() != null) {
			getObject().setOnLongClickListener(new HFOnLongClickeListener(this));
		}
	}

	/**
	 * TAG用于描述WIDGET的属性，可以任意放相关的数据。
	 * 
	 * @return Returns the tag, an Object, if any
	 */
	public Object getTag() {
		// Requires an existing view; there is no null check here, unlike getEnabled.
		return getObject().getTag();
	}

	public void setTag(Object tag) {
		getObject().setTag(tag);
	}

	/**
	 * 获取该WIDGET是否可用。
	 * 
	 * @return 是否可用
	 */
	public boolean getEnabled() {
		return getObject() != null ? getObject().isEnabled() : false;
	}

	public void setEnabled(boolean enabled) {
		if (getObject() != null) {
			getObject().setEnabled(enabled);
		}
	}

	/**
	 * 获取WIDGET是否可见
	 * 
	 * @return 是否可见的标识
	 */
	public boolean getVisible() {
		return getObject() != null ? getObject().getVisibility() == View.VISIBLE
				: mVisible;
	}

	/**
	 * Hides with INVISIBLE, so the view keeps its layout space; the flag is kept even when there
	 * is no view.
	 */
	public void setVisible(boolean visible) {
		int i = visible ? View.VISIBLE : View.INVISIBLE;
		if (getObject() != null) {
			getObject().setVisibility(i);
		}
		mVisible = visible;
	}

	/**
	 * 刷新WIDGET，使其重新绘制。
	 */
	public void update() {
		View view = getObject();
		if (view != null) {
			view.invalidate();
		}
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Each order value is narrowed to short: 40000 becomes -25536.
	 */
	public void setOrder(int order) {
		this.order = (short) order;
	}

	public int getLeftOrder() {
		return leftOrder;
	}

	public void setLeftOrder(int order) {
		leftOrder = (short) order;
	}

	public int getRightOrder() {
		return rightOrder;
	}

	public void setRightOrder(int order) {
		rightOrder = (short) order;
	}

	public int getUpOrder() {
		return upOrder;
	}

	public void setUpOrder(int order) {
		upOrder = (short) order;
	}

	public int getDownOrder() {
		return downOrder;
	}

	public void setDownOrder(int order) {
		downOrder = (short) order;
	}

	/**
	 * Only copies the bound from the record; the result is always 0.
	 */
	protected int changeOrientation(HFBaseStorage widgetData) {
		if (widgetData != null) {
			setBound(widgetData.getBound());
		}
		return 0;
	}

	protected int changeOrientation(HFBaseWidget widget) {
		if (widget != null) {
			setBound(widget.getBound());
		}
		return 0;
	}

	public HFOnWidgetDrawInterface getOnDrawListener() {
		return mOnDrawListener;
	}

	public void setOnDrawListener(HFOnWidgetDrawInterface listener) {
		this.mOnDrawListener = listener;
	}

	public HFOnWidgetDrawAfterInterface getOnDrawAfterListener() {
		return mOnDrawAfterListener;
	}

	public void setOnDrawAfterListener(HFOnWidgetDrawAfterInterface listener) {
		this.mOnDrawAfterListener = listener;
	}

	/**
	 * These animation helpers build the animation through HFAnimationFactory and require an
	 * existing view.
	 */
	public void startTranslateAnimation(float fromXValue, float toXValue,
			float fromYValue, float toYValue, long durationMillis,
			Interpolator interpolator, Animation.AnimationListener listener) {
		TranslateAnimation mAnimation = HFAnimationFactory
				.getTranslateAnimation(fromXValue, toXValue, fromYValue,
						toYValue, durationMillis, interpolator, listener);
		getObject().startAnimation(mAnimation);
	}

	public void startScaleAnimation(float fromX, float toX, float fromY,
			float toY, float pivotX, float pivotY, long durationMillis,
			Interpolator interpolator, Animation.AnimationListener listener) {
		ScaleAnimation mAnimation = HFAnimationFactory.getScaleAnimation(fromX,
				toX, fromY, toY, pivotX, pivotY, durationMillis, interpolator,
				listener);
		getObject().startAnimation(mAnimation);
	}

	public void startAlphaAnimation(float fromAlpha, float toAlpha,
			long durationMillis, Interpolator interpolator,
			Animation.AnimationListener listener) {
		AlphaAnimation mAnimation = HFAnimationFactory.getAlphaAnimation(
				fromAlpha, toAlpha, durationMillis, interpolator, listener);
		getObject().startAnimation(mAnimation);
	}

	public void startRotateAnimation(float fromDegrees, float toDegrees,
			float pivotXValue, float pivotYValue, long durationMillis,
			Interpolator interpolator, Animation.AnimationListener listener) {
		RotateAnimation mAnimation = HFAnimationFactory.getRotateAnimation(
				fromDegrees, toDegrees, pivotXValue, pivotYValue,
				durationMillis, interpolator, listener);
		getObject().startAnimation(mAnimation);
	}

	public long getOnClickTimeInterval() {
		return onClickTimeInterval;
	}

	public void setOnClickTimeInterval(long onClickTimeInterval) {
		this.onClickTimeInterval = onClickTimeInterval;
	}

	public int getBinder() {
		return binder;
	}

	public void setBinder(int binder) {
		this.binder = binder;
	}

	public void setSelected(boolean selected) {
		if (getObject() != null) {
			getObject().setSelected(selected);
		}
	}

	/**
	 * A value whose top byte is zero (0..0x00FFFFFF) is treated as an id and looked up for mode 1
	 * (day) or 0 (night). Any value with a non-zero top byte, such as 0xFF00FF00, is taken as a
	 * literal colour. If the lookup fails, the id itself is returned.
	 */
	public static int getColorById(int colorId, boolean isDay) {
		if ((colorId >> 24) == 0) {
			HFLongResult colorResult = new HFLongResult();
			colorResult.setData(colorId);
			boolean ret = HFModesManager.getColor(colorResult, isDay ? 1 : 0);
			if (ret) {
				colorId = colorResult.getData();
			}
		}
		return colorId;
	}

	/**
	 * Re-applies the stored default drawable so colour ids are resolved for the new mode.
	 */
	protected void onDayChange(boolean isDay) {
		setDefaultDrawable(defaultDrawable, isDay);
	}

	protected class HFOnLongClickeListener implements View.OnLongClickListener {
		private HFBaseWidget mWidget = null;

		public HFOnLongClickeListener(HFBaseWidget widget) {
			mWidget = widget;
		}

		@Override
		public boolean onLongClick(View v) {
			if (mWidget != null) {
				HFOnWidgetLongClickInterface listener = mWidget
						.getOnLongClickListener();
				if (listener != null) {
					listener.onLongClick(mWidget);
					return true;
				}
			}
			return false;
		}

	}

	protected class HFOnClickeListener implements View.OnClickListener {

		private HFBaseWidget mWidget = null;

		public HFOnClickeListener(HFBaseWidget widget) {
			mWidget = widget;
		}

		@Override
		public void onClick(View v) {
			// The mode and throttle fields read below belong to the enclosing widget, the same
			// instance that setOnClickListener passes as mWidget.
			if (v == null || v.getContext() == null) {
				return;
			}
			HFModeWidget mode = HFModesManager.getCurrentMode();
			HFSlideMenu menu = mode.getSlideMenu();
			// Delivers only if the mode captured at registration is still current, or the slide
			// menu is on its first screen; the current mode must be non-null.
			if ((mWidget != null
					&& mModeId == HFModesManager.getCurrentMode().getModeId())
					|| menu.getCurrentScreen() == 0) {
				HFOnWidgetClickInterface listener = mWidget
						.getOnClickListener();
				if (listener != null) {
					long currentTime = System.currentTimeMillis();
					long timeInterval = onClickTimeInterval;
					if (timeInterval <= 0) {
						timeInterval = HFModesManager.getOnClickTimeInterval();
					}
					if (mClickStorage == null) {
						mClickStorage = new HFAnalyticsClickStorage();
					}
					if (HFModesManager.getCurrentMode() != null) {
						mClickStorage.setModeName(HFModesManager
								.getCurrentMode().getName());
					}
					// Throttle example: interval 500 and last click at 1000 mean a click at 1300
					// (difference 300) is dropped, while one at 1600 is delivered. The timestamp
					// is refreshed only on delivery.
					if (Math.abs(currentTime - backupOnClickTime) > timeInterval) {
						listener.onClick(mWidget);
						backupOnClickTime = System.currentTimeMillis();
					}
					// Reported even when the click was throttled; the cost time then covers only
					// the bookkeeping, not the listener.
					if (HFModesManager.getAnalyticsListener() != null) {
						mClickStorage.setWidgetName(getName());
						mClickStorage.setCostTime(System.currentTimeMillis()
								- currentTime);
						HFModesManager.getAnalyticsListener().onGetClickMsg(
								mClickStorage);
					}
				}
			}
		}

	}

	public interface HFOnWidgetClickInterface {
		/**
		 * 只是个最基本的单击事件的回调函数
		 * 
		 * @param widget
		 *            {@link HFBaseWidget}
		 */
		void onClick(HFBaseWidget widget);
	}

	public interface HFOnWidgetLongClickInterface {
		/**
		 * 长按事件的回调函数
		 * 
		 * @param widget
		 *            {@link HFBaseWidget}
		 */
		void onLongClick(HFBaseWidget widget);
	}

	public interface HFOnWidgetDrawInterface {
		/**
		 * 绘制事件的回调函数
		 * 
		 * @param widget
		 *            HFBaseWidget
		 * @param canvas
		 *            原始画布
		 * @return 处理结果
		 */
		boolean onDraw(HFBaseWidget widget, Canvas canvas);
	}

	public interface HFOnWidgetDrawAfterInterface {
		/**
		 * 绘制后事件的回调函数
		 * 
		 * @param widget
		 *            HFBaseWidget
		 * @param canvas
		 *            原始画布
		 * @return 处理结果
		 */
		boolean onDrawAfter(HFBaseWidget widget, Canvas canvas);
	}
}
