/*
 * Shows one layer of widgets, described by an HFLayerStorage record, as an absolute-positioned
 * Android layout. loadWidgets reads this layer's widget records from an HFModeLoader and scales
 * their bounds, margins, fonts and slider limits to the mode. It then creates each widget and
 * places it relative to the layer's own bound; map view records are noted but not created. Each
 * widget is kept both as a child view and in mWidgets, and index lookups and relayout depend on
 * that list order. An optimized layer stays empty until setVisibility(VISIBLE) calls inflate, and
 * changeOrientation updates existing widgets matched by name rather than creating new ones.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFWidgetStorage.HFDrawableStorage;
import cnv.hf.widgets.HFWidgetStorage.HFLayerStorage;

import java.util.ArrayList;
import java.util.Vector;

public class HFLayerWidget extends AbsoluteLayout {
	
	/**
	 * Values for getSubType, which falls back to eLayerSubType_Mode when there is no layer data.
	 */
	public class HFLayerSubType {
		public static final int eLayerSubType_Mode = 1;
		public static final int eLayerSubType_Child = 2;
	}
	
	private HFWidgetStorage.HFLayerStorage mLayerData = null;
	private Context mContext = null;
	private Vector<HFBaseWidget> mWidgets = null;
	/**
	 * Starts at -1 and is only read and written through getTagEx and setTagEx here.
	 */
	private long mTagEx = -1;
	/**
	 * Incremented by loadWidgets for each created widget of list type; isHaveListWidget tests it
	 * against zero.
	 */
	private int mListWidgetCount = 0;
	/**
	 * Set to true at the end of loadWidgets; inflate only loads widgets while this is false.
	 */
	private boolean mIsReady = false;
	
	/**
	 * Kept apart from the storage record's id, which loadWidgets uses to select widget records;
	 * only setWidgetId changes it.
	 */
	private int mLayerId = 0;
	/**
	 * Used as the colour of the second drawable built in getBackGroundListDrawable.
	 */
	private int defaultColor = 0;
	private boolean isSlide = false;
	/**
	 * Copied from the layer storage when the layer is built from a storage object, and replaceable
	 * through setB2VeiledEffect.
	 */
	private byte b2VeiledEffect = 0x0;
	
	public HFLayerWidget(Context context) {
		super(context);
		mContext = context;
		mLayerData = new HFWidgetStorage.HFLayerStorage();
		mWidgets = new Vector<HFBaseWidget>();
		mListWidgetCount = 0;
	}
	
	public HFLayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayerData = new HFWidgetStorage.HFLayerStorage();
		mWidgets = new Vector<HFBaseWidget>();
	}

	public HFLayerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mLayerData = new HFWidgetStorage.HFLayerStorage();
		mWidgets = new Vector<HFBaseWidget>();
	}
	
	/**
	 * widgetData is cast to HFLayerStorage, so any other type throws ClassCastException; a null
	 * record is allowed and leaves the background as it is.
	 */
	public HFLayerWidget(Context context, Object widgetData) {	
		super(context);
		mContext = context;
		mLayerData = (HFWidgetStorage.HFLayerStorage)widgetData;
		mWidgets = new Vector<HFBaseWidget>();	
		initLayerMembers(widgetData);
	}
	
	private void initLayerMembers(Object widgetData){
		HFLayerStorage data = mLayerData;
		if(data != null)
		{
			b2VeiledEffect = data.getB2VeiledEffect();
		}
		// Uses the global day or night mode at construction time; onDayChange calls the same
		// method again later with the new mode.
		setStateDrawable(data, HFModesManager.isDay());
	}
	
	/**
	 * Bit 0 of the default drawable's effect flags turns on a colour background. With effect 0x03,
	 * 0x03 & 0x01 = 1 and the background is replaced; with 0x02 the result is 0 and the current
	 * background is kept.
	 */
	private void setStateDrawable(HFLayerStorage data, boolean isDay)
	{
		if(data != null){
        	// The default drawable must not be null here, because its effect is read without a
        	// check.
        	HFDrawableStorage draws = data.getDefaultDrawable();
        	if((draws.getEffect() & 0x01) == 0x01){
        		StateListDrawable sd = getBackGroundListDrawable(draws, isDay);
                if(sd != null)
                	setBackgroundDrawable(sd);
        		Log.d("SDK","initLayerMembers color");
        	}
        }
	}
	
	public StateListDrawable getBackGroundListDrawable(HFDrawableStorage draws){
		return getBackGroundListDrawable(draws, HFModesManager.isDay());
	}
	
	/**
	 * Resolves the colour id for day or night and registers it for the enabled state only. Both
	 * ColorDrawables are freshly constructed, so the null test passes and a list is returned.
	 */
	private StateListDrawable getBackGroundListDrawable(HFDrawableStorage draws, boolean isDay){
		StateListDrawable sd = null;
    	Drawable normald     = new ColorDrawable(HFBaseWidget.getColorById(draws.getColor(), isDay));
		Drawable clickd      = new ColorDrawable(defaultColor);
		
		if (normald != null && clickd != null) {
			sd = new StateListDrawable();
			sd.addState(new int[] { android.R.attr.state_enabled }, normald);
		}	
		return sd;
	}
	
	/**
	 * The two branches cover both values of bit 0 and call the same method, so the result is null
	 * only when mLayerData is null.
	 */
	public StateListDrawable getBackGroundListDrawable(){
		StateListDrawable sd = null;
		
		HFLayerStorage data = mLayerData;
        if(data != null){
        	HFDrawableStorage draws = data.getDefaultDrawable();
        	if((draws.getEffect() & 0x01) == 0x01){
        		return getBackGroundListDrawable(draws);
        	}else if((draws.getEffect() & 0x01) == 0x00){
        		return getBackGroundListDrawable(draws);
        	}
        }
		
		return sd;
	}
	
	/**
	 * Returns the resolved colour only when bit 0 of the effect flags is set; otherwise, or with
	 * no layer data, it returns -1.
	 */
	public int getDefaultColor(){
        HFLayerStorage data = mLayerData;
        if(data != null){
        	HFDrawableStorage draws = data.getDefaultDrawable();
        	if((draws.getEffect() & 0x01) == 0x01)
        		return HFBaseWidget.getColorById(draws.getColor(), HFModesManager.isDay());
        }
        
        return -1;	
	}
	
	/**
	 * Shifts the bound in place by deltaXY, but only in scale mode; null arguments and non-scale
	 * mode leave the bound unchanged.
	 */
	protected void scaleCoords(HFWidgetBound bound, HFWidgetPoint deltaXY) {
		if (bound == null || deltaXY == null)
			return;
		
		if(HFModesManager.isScaleMode() == true)
		{
			bound.setLeft(bound.getLeft() + deltaXY.X);
			bound.setTop(bound.getTop() + deltaXY.Y);
		}
	}
	
	/**
	 * Returns 10002 without data or loader, 1 when any record of this layer is a map view, and 0
	 * otherwise.
	 */
	protected int loadWidgets(HFModeWidget mode, HFModeLoader modeLoader) {
		if (mLayerData == null || modeLoader == null)
			return 10002;

		boolean containMapView = false;
		HFWidgetStorage.HFBaseStorage widgetData;
		int numWidgets = mLayerData.getNumOfWidgets();
		int layerId = mLayerData.getId();

		HFWidgetsManager widgetsMan = new HFWidgetsManager(mContext);

		// Rewinds the loader so the loop below reads this layer's records from the start.
		modeLoader.reset();

		for (int index = 0; index < numWidgets; ++index) {
			widgetData = modeLoader.getNextWidgetData(layerId);

			// type 21 is a map view, which is not created here
			if (widgetData != null && widgetData.getType() != HFWidgetsManager.HFWidgetType.eWidgetType_MapView) {
				boolean fixedshape = widgetData.getFixedShapeEnabled();
				// Scales the record's bound in place, before the widget is created from it, so the
				// widget takes the scaled coordinates.
				mode.scaleCoords(widgetData.getBound(), fixedshape);
				
				if(widgetData instanceof HFWidgetStorage.HFTextItemStorage){
					HFWidgetStorage.HFTextItemStorage mTextItem = (HFWidgetStorage.HFTextItemStorage)widgetData;
					float xScale = mode.getXScaleFactor();
					float yScale = mode.getYScaleFactor();
					float minScale = Math.min(xScale, yScale);
					
					// Margins scale per axis and round up, and the font uses the smaller factor so
					// text fits both ways. With xScale 1.5 and yScale 1.2, a left margin of 5
					// gives ceil(7.5) = 8, and a font size of 20 gives ceil(24.0) = 24.
					if(HFModesManager.isScaleMode() == true)
					{
						mTextItem.getMargin().setLeft((short) Math.ceil(mTextItem.getMargin().getLeft() * xScale));
						mTextItem.getMargin().setRight((short) Math.ceil(mTextItem.getMargin().getRight() * xScale));
						mTextItem.getMargin().setTop((short) Math.ceil(mTextItem.getMargin().getTop() * yScale));
						mTextItem.getMargin().setBottom((short) Math.ceil(mTextItem.getMargin().getBottom() * yScale));
						mTextItem.getFont().setSize((float)Math.ceil(mTextItem.getFont().getSize() * minScale));
					}
	
				}
				
				if (widgetData instanceof HFWidgetStorage.HFSwitchStorage) {
					HFWidgetStorage.HFSwitchStorage mSwitchStorage = (HFWidgetStorage.HFSwitchStorage) widgetData;
					mode.scaleCoords(mSwitchStorage.getSwitchBound(), fixedshape);
				}

				if (widgetData instanceof HFWidgetStorage.HFExpandableListStorage) {
					HFWidgetStorage.HFExpandableListStorage mListStorage = (HFWidgetStorage.HFExpandableListStorage) widgetData;
					for (int i = 0; i < mListStorage.getNumOfListItems(); ++i) {
						mode.scaleCoords(mListStorage.getItem(i).getBound(), fixedshape);
					}
				}
				if(widgetData instanceof HFWidgetStorage.HFSliderStorage){
					float xScale = mode.getXScaleFactor();
					float yScale = mode.getYScaleFactor();
					HFWidgetStorage.HFSliderStorage mSliderStorage = (HFWidgetStorage.HFSliderStorage)widgetData;
					mode.scaleCoords(mSliderStorage.getButton().getBound(), fixedshape);
					
					// Only non-negative limits are scaled, and the int cast truncates: 100 * 1.25
					// gives 125, and 7 * 1.5 = 10.5 gives 10. Negative values are kept as they
					// are.
					if(mSliderStorage.getUpOrder() >= 0)
						mSliderStorage.setUpOrder((int)(mSliderStorage.getUpOrder() * yScale));
					
					if(mSliderStorage.getDownOrder() >= 0)
						mSliderStorage.setDownOrder((int)(mSliderStorage.getDownOrder() * yScale));
					
					if(mSliderStorage.getLeftOrder() >= 0)
						mSliderStorage.setLeftOrder((int)(mSliderStorage.getLeftOrder() * xScale));
					
					if(mSliderStorage.getRightOrder() >= 0)
						mSliderStorage.setRightOrder((int)(mSliderStorage.getRightOrder() * xScale));
				}
				// A null result from the manager is skipped, so that record adds no widget and no
				// list count.
				HFBaseObject widget = (HFBaseObject) widgetsMan.createWidget(widgetData.getType(), widgetData);

				if (widget != null) {
					if (widget.getType() == HFWidgetsManager.HFWidgetType.eWidgetType_List) {
						mListWidgetCount++;
					}
					// The widget gets its layer before it is added, so it is linked to this layer
					// once placed.
					widget.setLayout(this);
					// Passing -1 for both indexes appends the view at the top of the drawing order
					// and the widget at the end of mWidgets.
					addWidget((Object) widget, -1, -1);
				}
			}
			if(widgetData != null && widgetData.getType() == HFWidgetsManager.HFWidgetType.eWidgetType_MapView){
				containMapView = true;
			}

		}

		// Set even when some records came back null, so inflate will not try this layer again.
		setIsReady(true);

		// Run after every widget exists, so a button listed before its image list is still bound.
		setBinderRelationship();
		
		return containMapView ? 1 : 0;
	}

	// Binds each image list widget (type 26) to the buttons (type 1) sharing its binder
	public void setBinderRelationship(){
		// Every pair is checked; only image lists with a binder above 0 take part, and every
		// button with the same binder gets that image list. Buttons are cast to HFButtonWidget and
		// image lists to HFImageListWidget by their type code.
		for(int i=0; i < mWidgets.size(); i++){
			HFBaseWidget widget = mWidgets.get(i);
			if(widget.getType() == HFWidgetsManager.HFWidgetType.eWidgetType_ImageList
				&&widget.getBinder() > 0){
				for(int j=0; j < mWidgets.size(); j++){
					HFBaseWidget bindwidget = mWidgets.get(j);
					if((bindwidget.getBinder() == widget.getBinder())
						&&bindwidget.getType() == HFWidgetsManager.HFWidgetType.eWidgetType_Button){
						HFButtonWidget btnwidget = (HFButtonWidget)mWidgets.get(j);
						btnwidget.setBinderImageListWidget((HFImageListWidget)widget);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns 10001 for a null widget, 10002 for a null bound, and 0 otherwise. The widget's left
	 * and top are made relative to the layer: a widget at 150,80 in a layer at 100,50 is placed at
	 * 50,30. A widget whose view object is null is still recorded in mWidgets.
	 */
	public int addWidget(Object widget, int originalChildIndex,
			int hfwidgetIndex) {
		int iRetVal = 0;
		HFBaseWidget base = (HFBaseWidget) widget;

		if (base == null) {
			iRetVal = 10001;
		} else {
			HFWidgetBound widgetBound = base.getBound();
			if (widgetBound == null) {
				iRetVal = 10002;
			} else {
				int w = widgetBound.getWidth();
				int h = widgetBound.getHeight();
				int l = widgetBound.getLeft();
				int t = widgetBound.getTop();
				HFWidgetBound layerBound = getBound();
				if (layerBound != null) {
					l = l - layerBound.getLeft();
					t = t - layerBound.getTop();
				}
				LayoutParams params = new LayoutParams(w, h, l, t);
				if (base.getObject() != null) {
					// judge whether the object has parent.
					ViewGroup parent = ((ViewGroup) base.getObject()
							.getParent());
					// Android refuses to add a view that already has a parent, so the view is
					// removed from its old parent before it is added here.
					if (parent != null) {
						parent.removeView(base.getObject());
					}

					// A non-negative child index puts the view back at the same drawing position;
					// relayout passes the old index.
					if (originalChildIndex >= 0) {
						addView(base.getObject(), originalChildIndex,
								params);
					} else {
						addView(base.getObject(), params);
					}
				}

				// A non-negative index keeps the widget at its former place in mWidgets, which
				// findWidgetByName and getWidgetByIndex depend on.
				if (hfwidgetIndex >= 0) {
					mWidgets.add(hfwidgetIndex, (HFBaseWidget) widget);
				} else {
					mWidgets.add((HFBaseWidget) widget);
				}
			}
		}
		return iRetVal;
	}

	/**
	 * Rebuilds the layout params from the widget's current bound with the same layer-relative
	 * conversion as addWidget. An index outside mWidgets makes Vector.get throw.
	 */
	public void reLayoutWidget(int index) {
		HFBaseWidget base = mWidgets.get(index);

		HFWidgetBound widgetBound = base.getBound();
		int w = widgetBound.getWidth();
		int h = widgetBound.getHeight();
		int l = widgetBound.getLeft();
		int t = widgetBound.getTop();
		HFWidgetBound layerBound = getBound();
		if (layerBound != null) {
			l = l - layerBound.getLeft();
			t = t - layerBound.getTop();
		}
		LayoutParams params = new LayoutParams(w, h, l, t);
		base.getObject().setLayoutParams(params);
	}

	/**
	 * The bound is used as given, not made relative to the layer; the view is not detached from an
	 * old parent or recorded in mWidgets, and a null bound throws.
	 */
	public void addWidget(View widget, HFWidgetBound bound,
			int originalChildIndex) {
		int w = bound.getWidth();
		int h = bound.getHeight();
		int l = bound.getLeft();
		int t = bound.getTop();
		LayoutParams params = new LayoutParams(w, h, l, t);
		if (widget != null) {
			if (originalChildIndex >= 0) {
				addView(widget, originalChildIndex, params);
			} else {
				addView(widget, params);
			}
		}
	}


	/**
	 * Scans under the mWidgets lock and returns the first widget with the id, or null.
	 */
	public HFBaseWidget findWidgetById(int id) {
		HFBaseWidget retWidget = null;

		synchronized (mWidgets) {
			for (int index = 0; index < mWidgets.size(); ++index) {
				retWidget = mWidgets.get(index);
				if (retWidget != null && retWidget.getId() == id)
					break;
				else
					retWidget = null;
			}
		}

		return retWidget;
	}

	/**
	 * Get the widget by it's name
	 * @param widgetName the name of widget
	 * @return the widget object if find widget correctly,return null if not found the widget<br/>
	 * Return null if the widgetName is null or empty
	 */
	public HFBaseWidget findWidgetByName(String widgetName) {
		// compareTo returning 0 means an exact, case-sensitive match; with duplicate names the
		// earliest widget in mWidgets is returned, and that is the one changeOrientation updates.
		HFBaseWidget retWidget = null;
		synchronized (mWidgets) {
			if(TextUtils.isEmpty(widgetName))
				return null;
			
			for (int index = 0; index < mWidgets.size(); ++index) {
				retWidget = mWidgets.get(index);

				if (retWidget.getName() != null
						&& retWidget.getName().compareTo(widgetName) == 0)
					break;
				else
					retWidget = null;
			}
		}
		
		return retWidget;
	}
	
	public HFBaseWidget getWidgetByIndex(int index) {
		synchronized (mWidgets) {
			HFBaseWidget retWidget = null;
			// An index outside 0 to size minus 1 returns null instead of throwing.
			if (index > -1 && index < mWidgets.size()) {
				retWidget = mWidgets.get(index);
			}
			return retWidget;
		}
	}

	public int getNumOfWidgets() {
		return mWidgets.size();
	}	

	/**
	 * Matches by reference against each widget's view and returns the first match, without taking
	 * the mWidgets lock.
	 */
	public HFBaseWidget findWidgetByObject(Object widget) {
		HFBaseWidget base;
		for (int index = 0; index < mWidgets.size(); ++index) {
			base = mWidgets.get(index);
			if (widget == base.getObject()) {
				return base;
			}
		}
		return null;
	}

	/**
	 * Saves the list index and child index before removing, then re-adds at both positions, so new
	 * layout params from the updated bound apply while list order and drawing order stay the same.
	 * A widget absent from mWidgets gives index -1, and addWidget then appends it.
	 */
	protected void relayout(Object widget) {
		int widgetIndex = mWidgets.indexOf(widget);
		mWidgets.remove(widget);
		int childindex = indexOfChild(((HFBaseObject) widget).getObject());
		removeView(((HFBaseObject) widget).getObject());
		addWidget(widget, childindex, widgetIndex);
	}
	
	/**
	 * Returns an empty string rather than null when the layer or its name is missing.
	 */
	public String getName(){
		if(mLayerData != null && mLayerData.getName() != null)
			return mLayerData.getName();
		return "";
	}

	@Override
	public HFLayerWidget clone() {
		HFLayerWidget layer = null;
		if(mContext != null){
			HFModeWidget modeWidget = ((HFModeWidget)mContext);
			HFModeLoader modeLoader = modeWidget.getModeLoader();
			if(modeLoader != null){
				layer = modeWidget.createLayerWidgets(modeLoader, mLayerData);
				modeWidget.closeModeLoader(modeLoader);
			}
		}
		return layer;
	}

	// Loads the widgets of an optimized layer that has not been loaded yet
	public void inflate() {
		// Loads only once, and only for optimized layers with data; other layers are loaded
		// elsewhere.
		if ((!isReady()) && mContext != null && mLayerData != null && mLayerData.isOptimized()) {
			HFModeWidget modeWidget = ((HFModeWidget)mContext);
			HFModeLoader modeLoader = modeWidget.getModeLoader();
			if(modeLoader != null){
				loadWidgets(modeWidget, modeLoader);
				modeWidget.closeModeLoader(modeLoader);
			}
		}
	}
	
	/**
	 * Prefers the storage bound; otherwise it reads the view's current params, so the view must
	 * already have AbsoluteLayout.LayoutParams or this throws.
	 */
	public HFWidgetBound getBound() {
		HFWidgetBound bound;
		if(mLayerData != null && mLayerData.getBound() != null){
			bound = mLayerData.getBound();
		} else {
			bound = new HFWidgetBound();
			LayoutParams layoutParam = (LayoutParams) this.getLayoutParams();
			bound.setLeft(layoutParam.x);
			bound.setTop(layoutParam.y);
			bound.setWidth(layoutParam.width);
			bound.setHeight(layoutParam.height);
		}
		return bound;
	}
	
	/**
	 * Writes the bound to the storage and to the layout params, creating params when the view has
	 * none; a null bound or missing data leaves both unchanged.
	 */
	public void setBound(HFWidgetBound bound) {
		if(mLayerData != null && bound != null){
			mLayerData.setBound(bound);
			LayoutParams params = (LayoutParams) this.getLayoutParams();
			if(params == null){
				params = new LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft(), bound.getTop());
			}else{
				params.x = bound.getLeft();
				params.y = bound.getTop();
				params.width = bound.getWidth();
				params.height = bound.getHeight();
			}
			setLayoutParams(params);
		}
	}
	
	/**
	 * Returns 0 when there is no layer data.
	 */
	public int getParentId() {
		if(mLayerData != null)
			return (int)mLayerData.getParent();
		return 0;
	}
	
	public int getWidgetId() {
		return mLayerId;
	}

	public void setWidgetId(int id) {
		mLayerId = id;
	}

	public int getSubType() {
		if(mLayerData != null)
			return (int)mLayerData.getSubType();
		return HFLayerSubType.eLayerSubType_Mode;
	}

	public boolean getVisible(){
		return (getVisibility() == VISIBLE);
	}
	
	/**
	 * Hiding uses INVISIBLE, not GONE, so the layer keeps its space in the parent.
	 */
	public void setVisible(boolean visible){
		this.setVisibility(visible?VISIBLE:INVISIBLE);
	}
	
	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			inflate();
		}
		super.setVisibility(visibility);
	}

	protected void reloadDrawable(){
		// Reapplies each widget's default drawable, but only when that drawable has a bitmap.
		for(int index = 0; index < mWidgets.size(); ++index){
			HFBaseWidget base = mWidgets.get(index);
			if(base != null){
				HFDrawableWidget drawable = base.getDefaultDrawable();
				if(drawable != null && drawable.getBitmap() != null)
					base.setDefaultDrawable(drawable);
			}		
		}
	}
	
	/**
	 * Replaces the layer record even when it is null, then returns 10002 if the record or loader
	 * is missing. Otherwise it resizes the layer, rescales the new records as loadWidgets does and
	 * hands each one to the existing widget of the same name, then relayouts that widget. Records
	 * with no matching widget are skipped, no widget is created, and map view records are not
	 * excluded here.
	 */
	protected int changeOrientation(HFModeWidget mode, HFModeLoader modeLoader, HFLayerStorage pLayerData, ArrayList<HFLayerWidget> listLayers){
		mLayerData = pLayerData;
		if(mLayerData == null || modeLoader == null)
			return 10002;
		
		setBound(mLayerData.getBound());
		
		HFWidgetStorage.HFBaseStorage widgetData;
		int numWidgets = mLayerData.getNumOfWidgets();
		int layerId = mLayerData.getId();

		modeLoader.reset();
		
		for (int index = 0; index < numWidgets; ++index) {
			widgetData = modeLoader.getNextWidgetData(layerId);
			if (widgetData != null) {
				boolean fixedshape = widgetData.getFixedShapeEnabled();
				mode.scaleCoords(widgetData.getBound(), fixedshape);
				
				if(widgetData instanceof HFWidgetStorage.HFTextItemStorage){
					HFWidgetStorage.HFTextItemStorage mTextItem = (HFWidgetStorage.HFTextItemStorage)widgetData;
					float xScale = mode.getXScaleFactor();
					float yScale = mode.getYScaleFactor();
					float minScale = Math.min(xScale, yScale);
					
					if(HFModesManager.isScaleMode() == true)
					{
						mTextItem.getMargin().setLeft((short) Math.ceil(mTextItem.getMargin().getLeft() * xScale));
						mTextItem.getMargin().setRight((short) Math.ceil(mTextItem.getMargin().getRight() * xScale));
						mTextItem.getMargin().setTop((short) Math.ceil(mTextItem.getMargin().getTop() * yScale));
						mTextItem.getMargin().setBottom((short) Math.ceil(mTextItem.getMargin().getBottom() * yScale));
						mTextItem.getFont().setSize((float)Math.ceil(mTextItem.getFont().getSize() * minScale));
					}
				}

				if(widgetData instanceof HFWidgetStorage.HFSwitchStorage){
					HFWidgetStorage.HFSwitchStorage mSwitchStorage = (HFWidgetStorage.HFSwitchStorage)widgetData;
					mode.scaleCoords(mSwitchStorage.getSwitchBound(), fixedshape);
				}
				
				if (widgetData instanceof HFWidgetStorage.HFExpandableListStorage) {
					HFWidgetStorage.HFExpandableListStorage mListStorage = (HFWidgetStorage.HFExpandableListStorage) widgetData;
					for (int i = 0; i < mListStorage.getNumOfListItems(); ++i) {
						mode.scaleCoords(mListStorage.getItem(i).getBound(), fixedshape);
					}
				}
				if(widgetData instanceof HFWidgetStorage.HFSliderStorage){
					float xScale = mode.getXScaleFactor();
					float yScale = mode.getYScaleFactor();
					HFWidgetStorage.HFSliderStorage mSliderStorage = (HFWidgetStorage.HFSliderStorage)widgetData;
					mode.scaleCoords(mSliderStorage.getButton().getBound(), fixedshape);
					
					if(mSliderStorage.getUpOrder() >= 0)
						mSliderStorage.setUpOrder((int)(mSliderStorage.getUpOrder() * yScale));
					
					if(mSliderStorage.getDownOrder() >= 0)
						mSliderStorage.setDownOrder((int)(mSliderStorage.getDownOrder() * yScale));
					
					if(mSliderStorage.getLeftOrder() >= 0)
						mSliderStorage.setLeftOrder((int)(mSliderStorage.getLeftOrder() * xScale));
					
					if(mSliderStorage.getRightOrder() >= 0)
						mSliderStorage.setRightOrder((int)(mSliderStorage.getRightOrder() * xScale));
				}
				
				HFBaseWidget pFind = findWidgetByName(widgetData.getName());
				if(pFind != null){
					// The mode id comes from the current global mode, not from the mode argument.
					HFModeWidget modeWidget = HFModesManager.getCurrentMode();
					pFind.setModeId(modeWidget.getModeId());
					// List widgets also receive listLayers; every other type gets only the record.
					if(pFind.getType() == HFWidgetsManager.HFWidgetType.eWidgetType_List){
						HFExpandableListWidget listWidget = (HFExpandableListWidget)pFind;
						listWidget.changeOrientation(widgetData, listLayers);
					}else
						pFind.changeOrientation(widgetData);
					relayout(pFind);
				}
			}
		}
		
		return 0;
	}

	/**
	 * Copies state into this layer's widgets from widgets in another layer that share the name and
	 * type, then relayouts each one. Returns 10002 for a null layer and 0 otherwise.
	 */
	protected int changeOrientation(HFLayerWidget layer)
	{
		if (layer == null || mWidgets == null)
			return 10002;

		int numWidgets = mWidgets.size();

		for (int index = 0; index < numWidgets; ++index)
		{
			HFBaseWidget pWidget = mWidgets.get(index);

			HFBaseWidget pFind = layer.findWidgetByName(pWidget.getName());
			if(pFind != null && pWidget.getType() == pFind.getType()){
				pWidget.changeOrientation(pFind);
				relayout(pWidget);
			}
		}

		return 0;
	}

	/**
	 * Passes the new day or night state to each widget, then refreshes the layer's own background,
	 * which changes only when bit 0 of its effect is set.
	 */
	public void onDayChange(boolean isDay) {
		if (mWidgets == null)
			return;
		int numWidgets = mWidgets.size();

		for (int index = 0; index < numWidgets; ++index) {
			HFBaseWidget pWidget = mWidgets.get(index);

			pWidget.onDayChange(isDay);
		}
		
		setStateDrawable(mLayerData, isDay);
	}
	
	protected long getTagEx() {
		return mTagEx;
	}
	
	protected void setTagEx(long mTagEx) {
		this.mTagEx = mTagEx;
	}
	
	protected int getListWidgetCount() {
		return mListWidgetCount;
	}
	
	protected boolean isHaveListWidget() {
		return getListWidgetCount() > 0;
	}
	
	/**
	 * Each of these methods asks HFAnimationFactory for the animation and starts it on the whole
	 * layer, so all its child widgets move together.
	 */
	public void startTranslateAnimation(float fromXValue, float toXValue,
			float fromYValue, float toYValue, long durationMillis, Interpolator interpolator, Animation.AnimationListener listener){
		TranslateAnimation mAnimation = HFAnimationFactory.getTranslateAnimation(
				fromXValue, toXValue, fromYValue, toYValue, durationMillis, interpolator, listener);
		startAnimation(mAnimation);
	}
	
	public void startScaleAnimation(float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY, long durationMillis, Interpolator interpolator, Animation.AnimationListener listener){
		ScaleAnimation mAnimation = HFAnimationFactory.getScaleAnimation(fromX, toX, fromY, toY, 
				pivotX, pivotY, durationMillis, interpolator, listener);
		startAnimation(mAnimation);
	}
	
	public void startAlphaAnimation(float fromAlpha, float toAlpha, long durationMillis, Interpolator interpolator, Animation.AnimationListener listener){
		AlphaAnimation mAnimation = HFAnimationFactory.getAlphaAnimation(fromAlpha, toAlpha, durationMillis, interpolator, listener);
		startAnimation(mAnimation);
	}
	
	public void startRotateAnimation(float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue, long durationMillis , Interpolator interpolator, Animation.AnimationListener listener){
		RotateAnimation mAnimation = HFAnimationFactory.getRotateAnimation(fromDegrees, toDegrees, pivotXValue, pivotYValue, durationMillis, interpolator, listener);
		startAnimation(mAnimation);
	}

	public boolean isReady() {
		return mIsReady;
	}
	
	public void setIsReady(boolean mIsReady) {
		this.mIsReady = mIsReady;
	}
	
	// Optional listener that takes over drawing of the layer
	private ILayerDrawListener mDraw;
	/**
	 * When a listener is set it replaces normal drawing completely; the listener can call
	 * superDraw to get the default drawing.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (mDraw != null) {
			mDraw.draw(canvas, this);
		} else {
			super.draw(canvas);
		}

	}

	/**
	 * Default AbsoluteLayout drawing for use by a draw listener; a null canvas is ignored.
	 */
	public void superDraw(Canvas canvas) {
		if (canvas != null) {
			super.draw(canvas);
		}
	}

	public void setLayerDrawListener(ILayerDrawListener draw) {
		mDraw = draw;
	}

	public interface ILayerDrawListener {
		void draw(Canvas canvas, AbsoluteLayout layer);
	}

	/**
	 * Only stored and returned here.
	 */
	public boolean isSlide() {
		return isSlide;
	}

	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}
	
	public byte getB2VeiledEffect(){	
		return b2VeiledEffect;
	}
	
	public void setB2VeiledEffect(byte b2VeiledEffect){
		this.b2VeiledEffect = b2VeiledEffect;
	}
}
