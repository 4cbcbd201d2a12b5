/*
 * Finds a named layer or widget's stored data in a layout file and turns that data into Android
 * views, scaling positions, margins and font sizes by the current mode's scale factors. Each
 * lookup that takes a layout name opens a new HFModeLoader on the layouts path plus that name. It
 * walks the layers by index until a name matches, and closes the loader only when the load
 * succeeded. getWidgetByLayer and getAllWidgetsByLayer instead take a loader that is already open
 * and read widgets for one layer id after a reset. The view builders change the given storage in
 * place through scaleCoords before HFWidgetsManager.createWidget uses it, so passing the same
 * storage twice applies the scale twice.
 */
package com.belbetra.cc.scene.frame;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseObject;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFModeLoader;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetRect;
import cnv.hf.widgets.HFWidgetStorage.HFBaseStorage;
import cnv.hf.widgets.HFWidgetStorage.HFExpandableListStorage;
import cnv.hf.widgets.HFWidgetStorage.HFLayerStorage;
import cnv.hf.widgets.HFWidgetStorage.HFSliderStorage;
import cnv.hf.widgets.HFWidgetStorage.HFSwitchStorage;
import cnv.hf.widgets.HFWidgetStorage.HFTextItemStorage;
import cnv.hf.widgets.HFWidgetsManager;

import com.belbetra.cc.config.CldConfig;

import java.util.ArrayList;

public class UiToolUtils {

	/**
	 * Shared instance; it stays null until the first getInstance call creates it.
	 */
	private static UiToolUtils uiTool;
	
	/**
	 * 模块扩展属性
	 */
	public enum ModuleExtendAttrType{
		//布局扩展属性.
		eModeScaleType(0),//比例适应属性
		eModeWithMask(1),//蒙层属性
		eModeLayoutGravity(2),//布局方位属性
		eModeLayoutWidth(3),//布局宽属性
		eModeLayoutHeight(4);//布局高属性
		
		/**
		 * Numeric code that the static lookup below compares against.
		 */
		int attrType;
		ModuleExtendAttrType(int type){
			attrType = type;
		}
		/**
		 * Linear scan over values(); for example code 2 gives eModeLayoutGravity, while an unknown
		 * code such as 5 gives null because the module codes run 0 to 4.
		 */
		public static ModuleExtendAttrType getModuleExtendAttrType(int type){
			for(int i=0;i<values().length; i++){
				if(values()[i].attrType == type){
					return values()[i];
				}
			}
			return null;
		}
	}
	
	/**
	 * 控件扩展属性
	 */
	public enum WidgetExtendAttrType{
		eOnlyFixSwitch(11);// 等比例缩放属性
		
		int attrType;
		WidgetExtendAttrType(int type){
			attrType = type;
		}
		/**
		 * Only code 11 maps to a constant; any other code returns null.
		 */
		public static WidgetExtendAttrType getWidgetExtendAttrType(int type){
			for(int i=0;i<values().length; i++){
				if(values()[i].attrType == type){
					return values()[i];
				}
			}
			return null;
		}
	}
	
	
	/**
	 * 图层扩展属性
	 */
	public enum LayerExtendAttrType{
	 	eLayerSameScale(6),//等比例缩放属性
		eLayerWithShadow(7),//图层蒙层属性
		eLayerLayoutGravity(8),//图层位置属性
		eLayerLayoutWidth(9),//图层布局宽属性
		eLayerLayoutHeight(10);//图层布局高属性
		
		int attrType;
		LayerExtendAttrType(int type){
			attrType = type;
		}
		/**
		 * Layer codes run 6 to 10; for example 8 gives eLayerLayoutGravity, and anything outside
		 * that range gives null.
		 */
		public static LayerExtendAttrType getLayerExtendAttrType(int type){
			for(int i=0;i<values().length; i++){
				if(values()[i].attrType == type){
					return values()[i];
				}
			}
			return null;
		}
	}
	
	/**
	 * Private, so the class can only be reached through getInstance.
	 */
	private UiToolUtils(){
		
	}
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static UiToolUtils getInstance(){
		if(uiTool == null){
			uiTool = new UiToolUtils();
		}
		return uiTool;
	}
	
	
	/**
	 * 获取layer 界面的HFLayerStorage 信息
	 * @param uiLayer 
	 * @param layerName 图层名称
	 * @return 如果name 指定的图层不存在，则返回null
	 */
	public HFLayerStorage getLayerStorage(HMILayerGroup uiLayer, String layerName){
		// A null group gives null; otherwise the lookup uses the group's layout file name.
		if(uiLayer == null){
			return null;
		}
		HFLayerStorage layerData = null;
		layerData = getLayerStorage(uiLayer.getLayFileName(), layerName);
		return layerData;
	}
	
	
	/**
	 * 获取anyLayer 界面的HFLayerStorage 信息
	 * @param layout 布局文件名称
	 * @param layerName 图层名称
	 * @return 如果name 指定的图层不存在，则返回null
	 */
	public HFLayerStorage getLayerStorage(String layout, String layerName){
		
		// A null or empty layout or layer name returns before any loader is created or any file is
		// read.
		if(TextUtils.isEmpty(layout) || TextUtils.isEmpty(layerName)){
			return null;
		}
		
		HFLayerStorage layerData = null;
		HFModeLoader mLoader = new HFModeLoader();
		// The layout name is appended directly to the layouts directory path, so it must be a file
		// name inside that directory.
		String fileName = HFModesManager.getLaoutsPath() + layout;
		int ret = mLoader.loadMode(fileName);
		// A nonzero loadMode result skips the search and returns null; close is reached only after
		// a successful load.
		if (ret == 0) {
			int layerNum = mLoader.getNumOfLayers();
			HFLayerStorage layerStorage;
			for (int index = 0; index < layerNum; ++index) {
				// A new storage object for each index keeps an earlier match from being
				// overwritten by a later read.
				layerStorage = new HFLayerStorage();
				ret = mLoader.getLayerData(index, layerStorage);
				// A layer whose data fails to read is skipped and the scan continues.
				if(ret == 0){
					String name = layerStorage.getName();
					// The first layer with a matching name wins; later layers with the same name
					// are never read.
					if(layerName.equals(name)){
						layerData = layerStorage;
						break;
					}
				}
			}
			mLoader.close();
		}
		return layerData;
	}
	
	/*
	 * 获取layout文件窗口名称为name下所有的widget列表
	 */
	public ArrayList<HFBaseStorage> getWidgetStorages(String layout, String layerName){
		
		// An empty list, never null, is returned on bad input or load failure, so callers can
		// iterate without a check.
		ArrayList<HFBaseStorage> widgetDatas = new ArrayList<HFBaseStorage>();
		if(TextUtils.isEmpty(layout) || TextUtils.isEmpty(layerName)){
			return widgetDatas;
		}
		
		HFModeLoader mLoader = new HFModeLoader();
		String fileName = HFModesManager.getLaoutsPath() + layout;
		int ret = mLoader.loadMode(fileName);
		if (ret == 0) {
			int layerNum = mLoader.getNumOfLayers();
			HFLayerStorage layerStorage;
			for (int index = 0; index < layerNum; ++index) {
				layerStorage = new HFLayerStorage();
				ret = mLoader.getLayerData(index, layerStorage);
				if(ret == 0){
					String name = layerStorage.getName();
					if(layerName.equals(name)){
						// Widgets are collected while the loader is still open, before close
						// below.
						getAllWidgetsByLayer(mLoader, layerStorage, widgetDatas);
						break;
					}
				}
			}
			mLoader.close();
		}
		return widgetDatas;
	}
	
	/*
	 * 获取layout文件下窗口名称为name下得窗口对象
	 */
	public HFBaseStorage getWidgetStorage(String layout, String layerName, String widgetName){
		if(TextUtils.isEmpty(layout) || TextUtils.isEmpty(layerName) || TextUtils.isEmpty(widgetName)){
			return null;
		}
		HFBaseStorage  widgetData = null;
		HFModeLoader mLoader = new HFModeLoader();
		String fileName = HFModesManager.getLaoutsPath() + layout;
		int ret = mLoader.loadMode(fileName);
		if (ret == 0) {
			int layerNum = mLoader.getNumOfLayers();
			HFLayerStorage layerStorage;
			for (int index = 0; index < layerNum; ++index) {
				layerStorage = new HFLayerStorage();
				ret = mLoader.getLayerData(index, layerStorage);
				if(ret == 0){
					String name = layerStorage.getName();
					if(layerName.equals(name)){
						// The widget search reuses the open loader and the matched layer's id and
						// widget count.
						widgetData = getWidgetByLayer(mLoader, layerStorage, widgetName);
						break;
					}
				}
			}
			mLoader.close();
		}
		return widgetData;
	}
	
	/**
	 * 获取图层下指定名称的控件
	 * @param mLoader 布局加载loader
	 * @param layerStorage 图层信息
	 * @param widgetName 控件名称 
	 * @return 如果没找到该控件，返回null
	 */
	public HFBaseStorage getWidgetByLayer(HFModeLoader mLoader, HFLayerStorage layerStorage, String widgetName){
		
		HFBaseStorage widgetData = null;
		if(mLoader == null || layerStorage == null ||
				TextUtils.isEmpty(widgetName)){
			// A null loader, null layer or empty name gives null without touching the loader.
			return widgetData;
		}
		//获取图层下的所有对象
		int countW = layerStorage.getNumOfWidgets();
		int idLayer = layerStorage.getId();
		HFBaseStorage  wsData;
		// Reset rewinds the loader so getNextWidgetData starts from the first widget; the loop
		// runs exactly getNumOfWidgets times, and any null entries still use up an iteration.
		mLoader.reset();
		for (int i = 0; i < countW; i++) {
			wsData = mLoader.getNextWidgetData(idLayer);
			if(wsData != null){
				String name = wsData.getName();
				// The first widget with a matching name is returned; no match after countW reads
				// gives null.
				if(widgetName.equals(name)){
					widgetData = wsData;
					break;
				}
			}
		}
		return widgetData;
	}
	
	/**
	 * 获取图层下所有控件
	 * @param mLoader 布局加载loader
	 * @param layerStorage 图层信息
	 * @param wsList 保存所有控件数据
	 */
	public void getAllWidgetsByLayer(HFModeLoader mLoader, HFLayerStorage layerStorage, ArrayList<HFBaseStorage> wsList){
		
		if(mLoader == null || layerStorage == null || wsList == null){
			return;
		}
		HFBaseStorage wsData;
		//获取图层下的所有对象
		int countW = layerStorage.getNumOfWidgets();
		int idLayer = layerStorage.getId();
		// Rewinds before reading so that earlier reads on the same loader do not shift the start.
		mLoader.reset();
		for (int i = 0; i < countW; i++) {
			wsData = mLoader.getNextWidgetData(idLayer);
			if(wsData != null){
				wsList.add(wsData);
			}
		}
		// Rewinds again after reading, leaving the loader at its start for the next caller.
		mLoader.reset();
	}
	
	/*
	 * 返回HMILayer对象
	 */
	public HMILayer getLayerByStorage(String layout, String layerName){
		
		if(TextUtils.isEmpty(layout) || TextUtils.isEmpty(layerName)){
			return null;
		}
		
	    HFLayerStorage layerData = null;
		HMILayer hmiLayer = null;
		HFModeLoader mLoader = new HFModeLoader();
		
		String fileName = HFModesManager.getLaoutsPath() + layout;
		int ret = mLoader.loadMode(fileName);
		if (ret == 0) {
			int layerNum = mLoader.getNumOfLayers();
			HFLayerStorage layerStorage;
			for (int index = 0; index < layerNum; ++index) {
				layerStorage = new HFLayerStorage();
				ret = mLoader.getLayerData(index, layerStorage);
				if(ret == 0){
					String name = layerStorage.getName();
					if(layerName.equals(name)){
						layerData = layerStorage;
						break;
					}
				}
			}
			
			// Once the layer is found, a widget of the layer's stored type is created and cast to
			// HMILayer, then its child widgets are loaded from this same loader before it is
			// closed.
			if(layerData != null){
				HFWidgetsManager widgetsMan = new HFWidgetsManager(
						HFModesManager.getContext());
				ret = layerData.getType();
				hmiLayer = (HMILayer)widgetsMan.createWidget(ret, layerData);
				hmiLayer.loadWidgets(HFModesManager.getCurrentMode(),mLoader);
			}
			mLoader.close();
		}
		return hmiLayer;
	}
	
	
	/**
	 * 根据控件数据生成CCUI界面控件
	 * 
	 * */
	public View getViewByWidgetStorage(HFBaseStorage widgerData){
		
		// With no current mode, or when scale mode is off, both factors stay 1, so the storage
		// keeps its authored size.
		float xScale = 1f;
		float yScale = 1f;
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode != null && HFModesManager.isScaleMode()) {
			// Rearview resources scale each axis separately; otherwise the smaller factor is used
			// for both axes, so x 1.5 and y 1.2 both become 1.2.
			if (CldConfig.getIns().isRearviewRes() == true) {
				xScale = mode.getXScaleFactor();
				yScale = mode.getYScaleFactor();
			} else {
				xScale = Math.min(mode.getXScaleFactor(),
						mode.getYScaleFactor());
				yScale = xScale;
			}
		}
		return getViewByWidgetStorage(widgerData, xScale, yScale);
	}
	
	/**
	 * 根据控件数据生成CCUI界面控件，并且根据屏幕缩放系数作相应的转换
	 * 
	 * */
	public View getViewByWidgetStorage(HFBaseStorage widgerData, float xScale, float yScale){
		
		// Null data and stored types 21 and 26 produce no view.
		if (widgerData == null || widgerData.getType() == 21  || widgerData.getType() == 26) {
			return null;
		}
		View view = null;
		HFWidgetsManager widgetsMan = new HFWidgetsManager(
				HFModesManager.getContext());
		if (widgetsMan != null) {
			// The widget's bound is rewritten in place with the scaled coordinates.
			scaleCoords(widgerData.getBound(), xScale, yScale, widgerData.getFixedShapeEnabled());
			if (widgerData instanceof HFTextItemStorage) { // 等比例适配会做文字的适应大小
				HFTextItemStorage mTextItem = (HFTextItemStorage) widgerData;
				// 计算文字大小
				if (HFModesManager.isScaleMode()) {
					// Each margin edge is scaled on its own axis and rounded up, so a left margin
					// of 10 at x 1.25 becomes 13.
					mTextItem.getMargin().setLeft(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getLeft() * xScale));
					mTextItem.getMargin().setRight(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getRight() * xScale));
					mTextItem.getMargin().setTop(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getTop() * yScale));
					mTextItem.getMargin().setBottom(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getBottom() * yScale));
					// 字体大小要考虑横向与纵向的缩放
					mTextItem.getFont().setSize(
							(float) Math.floor(Math.min(xScale, yScale)
									* mTextItem.getFont().getSize()));
				}
			}
			// A switch keeps a second bound for its inner part, which needs the same scaling.
			if(widgerData instanceof HFSwitchStorage){
				HFSwitchStorage mSwitchStorage = (HFSwitchStorage)widgerData;
				scaleCoords(mSwitchStorage.getSwitchBound(), xScale, yScale, widgerData.getFixedShapeEnabled());
			}
			if (widgerData instanceof HFExpandableListStorage) { // list类控件单独处理
				HFExpandableListStorage mListStorage = (HFExpandableListStorage) widgerData;
				// Each list item has its own bound, and each one is scaled with the list's
				// fixed-shape flag.
				for (int j = 0; j < mListStorage.getNumOfListItems(); j++) {
					scaleCoords(mListStorage.getItem(j).getBound(), xScale,
							yScale, widgerData.getFixedShapeEnabled());
				}
			}
			if(widgerData instanceof HFSliderStorage){
				HFSliderStorage mSliderStorage = (HFSliderStorage)widgerData;
				scaleCoords(mSliderStorage.getButton().getBound(), xScale, yScale, widgerData.getFixedShapeEnabled());
				// Only non-negative order values are scaled, so a negative value such as -1 is
				// kept as it is. Up and down orders use the y factor and left and right orders use
				// x, truncated by the int cast.
				if (mSliderStorage.getUpOrder() >= 0) {
					mSliderStorage.setUpOrder((int)(mSliderStorage.getUpOrder() * yScale));
				}
				if (mSliderStorage.getDownOrder() >= 0) {
					mSliderStorage.setDownOrder((int)(mSliderStorage.getDownOrder() * yScale));
				}
				if (mSliderStorage.getLeftOrder() >= 0) {
					mSliderStorage.setLeftOrder((int)(mSliderStorage.getLeftOrder() * xScale));
				}
				if (mSliderStorage.getRightOrder() >= 0) {
					mSliderStorage.setRightOrder((int)(mSliderStorage.getRightOrder() * xScale));
				}
			}
			// The widget is created only after all scaling, so it is built from the scaled data; a
			// null widget gives a null view.
			HFBaseObject obj  = (HFBaseObject) widgetsMan.createWidget(widgerData.getType(), widgerData);
			if(obj != null){
				view =  obj.getObject();
			}
		}
		return view;
	}
	
	
	/**
	 * 设置orc结构界面内的view控件大小参考orc结构中数据
	 * view 
	 * @param view 对应data 生成的控件
	 * @param data 需要参考的数据
	 * @param xScale 横向缩放比
	 * @param yScale 纵向缩放比
	 * */
	public void setViewReferOnSizeChanged(View view, HFBaseStorage data, float xScale, float yScale){
		
		// The data's bound is scaled in place before the padding is computed from it below.
		scaleCoords(data.getBound(), xScale, yScale, data.getFixedShapeEnabled());
		if (view instanceof TextView) { // 等比例适配会做文字的适应大小
			if(data instanceof HFTextItemStorage){
				HFTextItemStorage mTextItem = (HFTextItemStorage) data;
				// 计算文字大小
				boolean isMode = HFModesManager.isScaleMode();
				if (isMode) {
					mTextItem.getMargin().setLeft(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getLeft() * xScale));
					mTextItem.getMargin().setRight(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getRight() * xScale));
					mTextItem.getMargin().setTop(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getTop() * yScale));
					mTextItem.getMargin().setBottom(
							(short) (int) Math.ceil(mTextItem.getMargin()
									.getBottom() * yScale));
					//重新计算控件padding，因为控件大小变化
					HFWidgetRect     textMargin = mTextItem.getMargin();
					HFWidgetBound    bound  = data.getBound();
					if(textMargin != null && bound != null){
						// Padding treats the margin as absolute edge coordinates inside the bound:
						// for a bound with left 100 and width 200 and a margin with left 110 and
						// right 280, the padding is 10 on the left and 100+200-1-280 = 19 on the
						// right. Negative results are clamped to 0.
						int   left = textMargin.getLeft()   - bound.getLeft();
						int   top  = textMargin.getTop()    - bound.getTop();
						int   right = bound.getLeft() + bound.getWidth() - 1  - textMargin.getRight();
						int   bottom = bound.getTop() + bound.getHeight() - 1  - textMargin.getBottom();
						if(left < 0){
							left = 0;
						}
						if(top < 0){
							top = 0;
						}
						if(right < 0){
							right = 0;
						}
						if(bottom < 0){
							bottom = 0;
						}
						view.setPadding(left, top, right, bottom);
					}
					// 字体大小要考虑横向与纵向的缩放
					TextView mTextView = (TextView) view;
					// Text size is set in raw pixels, so the value computed from the scale factors
					// is not scaled again by display density.
					mTextView.setTextSize(
							TypedValue.COMPLEX_UNIT_PX, 
							(float) Math.floor(Math.min(xScale, yScale)
							* mTextItem.getFont().getSize()));
				}
			}
		}
	}
	
	
	/**
	 * 获取一个 button 根据一个 imageList 图片创建button
	 * @param layFileName 布局文件名
	 * @param layerName 图层名称
	 * @param btnName button 按钮名称
	 * @param imageListName imageList 控件名称
	 * @param bxscale 横向缩放比
	 * @param byscale 纵向缩放比
	 * @return 
	 */
	public Button getBtnWithImageList(String layFileName, String layerName,  String btnName, String imageListName, float bxscale, float byscale){
		
		Button btn = null;
		//获取按钮的配置数据
		boolean hasImageList = true;
		// Each getWidgetStorage call opens and closes the layout file on its own, so the file is
		// loaded once per lookup.
		HFBaseStorage btnData = getWidgetStorage(layFileName,layerName,btnName);  //获取按钮的配置数据
		HFBaseStorage imageListData = getWidgetStorage(layFileName,layerName,imageListName);  //获取imageList的配置数据
		// The image list is optional: it is used only when found with type 26, while the button
		// must exist with type 1 or the method returns null.
		if(imageListData == null || imageListData.getType() != 26){
			hasImageList = false;  //不存在有效imageList 对象
		}
		if(btnData == null || btnData.getType() != 1){
			return btn;
		}
		HFWidgetsManager widgetsMan = new HFWidgetsManager(HFModesManager.getContext());
		if (widgetsMan != null) {
			scaleCoords(btnData.getBound(), bxscale, byscale, btnData.getFixedShapeEnabled());
			if(hasImageList){
				// The image list's bound is scaled with the same factors as the button so the two
				// stay aligned.
				scaleCoords(imageListData.getBound(), bxscale, byscale,imageListData.getFixedShapeEnabled());
			}
			HFButtonWidget mBtn = (HFButtonWidget) widgetsMan.createWidget(btnData.getType(), btnData);
			// The image list widget is created and bound to the button only when both the button
			// widget and a valid image list exist.
			if (hasImageList && mBtn != null) {
				HFImageListWidget mImaLst = (HFImageListWidget) widgetsMan.createWidget(imageListData.getType(), imageListData);
				mBtn.setBinderImageListWidget(mImaLst);
			}
			if(mBtn != null){
				btn = (Button)mBtn.getObject();
			}
		}
		return btn;
	}
	
	/**
	 * 对位置信息做适应大小调整
	 * @param bound
	 */
	public void scaleCoords(HFWidgetBound bound, float xScale, float yScale, boolean fixedshape) {
		// Does nothing when the bound is null or scale mode is off. The right and bottom edges are
		// scaled as edges and the size is taken from their difference, so rounding does not build
		// up from left to right.
		if (bound != null && HFModesManager.isScaleMode()) {
			int right = (int) Math.ceil((bound.getWidth() + bound.getLeft())
					* xScale);
			int bottom = (int) Math.ceil((bound.getHeight() + bound.getTop())
					* yScale);
			int left = (int) Math.ceil(bound.getLeft() * xScale);
			int top = (int) Math.ceil(bound.getTop() * yScale);
			// Fixed shape pulls in the axis with the larger factor by half the excess on each
			// side. For left 10, width 100, x 1.5 and y 1.0: left is 15, right is 165, the delta
			// is 25, so the bound becomes left 40 and right 140, keeping width 100.
			if(fixedshape){
				if(xScale > yScale){
					int  widthDelta  = (int) Math.ceil(bound.getWidth() * (xScale - yScale))/2;
					right  -=  widthDelta;
					left   += widthDelta;
				}else{
					int  heightDelta  =  (int) Math.ceil(bound.getHeight() * (yScale - xScale))/2;
					bottom  -= heightDelta;
					top    += heightDelta;
				}
			}
			int width = right - left;
			int height = bottom - top;
			bound.setLeft(left);
			bound.setTop(top);
			// Width and height never drop below 1, even when rounding or the fixed-shape
			// adjustment makes them zero or negative.
			bound.setWidth(width > 0 ? width : 1);
			bound.setHeight(height > 0 ? height : 1);
		}
	}
}
