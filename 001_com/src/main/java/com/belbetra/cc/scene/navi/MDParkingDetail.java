/*
 * Shows a parking-lot detail panel, using the location-panel behaviour it inherits from
 * ParkingBaseMDLocation. When the "GroupLayer" layer is bound, the module builds a ClidGroup2 of
 * three stacked text labels and flags the panel as a parking info panel. Later messages are passed
 * to that group, which fills the labels from a parking POI on MSG_ID_SHOW_POI_PARKING. The POI and
 * the favorites object it stores are fields shared with the base class, and so are the
 * destination, collection and one-key-back buttons this class changes. Back closes the whole
 * location group, not only this module.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.text.SpannableString;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.search.bean.Spec;

/** 停车场详情框Module */
public class MDParkingDetail extends ParkingBaseMDLocation implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * First id for this module's widgets, copied from BaseMDLocation.lOffsetAllWidgetId so the
     * Widgets ids follow the ids of the base location module.
     */
    public static final int lEnumOffset;
    static {
		// The two checkpoints bracket the static initializer for performance tracing.
		CldPerformanceCheck.checkSingle("static 11");
		lEnumOffset = BaseMDLocation.lOffsetAllWidgetId  ;
		CldPerformanceCheck.checkSingle("static 22");
    }
    /**
     * Created in onBindCtrl only for the "GroupLayer" layer; onReciveMsg dereferences it, so that
     * layer must be bound before any message arrives.
     */
    ClidGroup2 viewGroup = null;
    
    public MDParkingDetail(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }
    enum Widgets implements IWidgetsEnum {
        none, MAX;
    	/**
    	 * Adds the offset to the ordinal, so none maps to lEnumOffset and MAX to lEnumOffset + 1.
    	 */
    	public int id() {
            return ordinal() + lEnumOffset;
        }
    }
    
    @Override
	public String getLayFileName() {
		return "DelThrough";
	}
    /**
     * Empty override, so no child group layer is attached for this module.
     */
    @Override
	public void addChildGroupLayer(HMIModule clickArrowModule) {
	}    
    
    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        super.onBindCtrl(hmiLayer);
        if( hmiLayer.getName().equals("GroupLayer") ){ 
        	viewGroup =  new ClidGroup2(getContext());
        	viewGroup.inflateUI();
            // The group fills the layer's width (-1, MATCH_PARENT) and takes only the height its
            // labels need (-2, WRAP_CONTENT).
            hmiLayer.addView(viewGroup, -1,-2);
            isParkingInfoPanel = true;
        }
    }
    @Override
    public void onActive(int activeType) {
    	super.onActive(activeType);
    	// Runs after super.onActive, so this label replaces whatever text the base activation set
    	// on the destination button.
    	btnDestination.setText("停这里");
    }
    @Override
    public void onClick(HFBaseWidget clickedWidget) {
    	super.onClick(clickedWidget);
    }
    
    @Override
    public boolean onKeyBack() {
    	// Hides every module in the location group, and returning true consumes the back key.
    	mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
        return true;
    }
	@Override
    public void onReciveMsg(int msg, Object p) {
        super.onReciveMsg(msg, p);
        // The base class handles the message first, then the label group updates from the same
        // message.
        viewGroup.onChildGroupReciveMsg(msg, p);
    }
	
    /**
     * Vertical stack of the POI name, the distance-and-address line and the K-code line; it reads
     * and writes the outer module's parking POI, favorites object and buttons.
     */
    class ClidGroup2 extends LinearLayout{
        public TextView mlblPOI;
        public TextView mlblAreaRoad;
        public TextView mlblKcode;

    	public ClidGroup2(Context context) {
    		super(context);
    	}
    	public void onChildGroupReciveMsg(int msg, Object p) {
	        if ( msg == MSG_ID_SHOW_POI_PARKING   ) {
	            // The instanceof test also rejects null, so any other payload leaves the labels
	            // and the stored POI unchanged.
	            if( p != null &&  p instanceof Spec.PoiSpec ){
	    			mParkingPoi = (Spec.PoiSpec) p;
	    			cldAddrFavorites = new CldAddrFavorites(mParkingPoi);
	            	// Only an already-favorited POI switches the collection button to its
	            	// collected icon and text; otherwise the button keeps the state it already
	            	// had.
	            	if( cldAddrFavorites.existed() ){
	            		setCollectionCompoundDrawables(40790);
	            		btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
	            	} 
	    	    	viewGroup.mlblPOI.setText(mParkingPoi.getName());
	    	        // Distance from the parking lot to the current route destination, truncated to
	    	        // an int before it is formatted.
	    	        int distance = (int) CldGdUtils.getDistance(mParkingPoi.getXy(), CldRoute.getDestination()) ;
	            	final Object[] aFontAttrAreaText;
	            	// Chooses the day or night font attributes for the address and K-code text
	            	// from the current display mode.
	            	if(HFModesManager.isDay()){
	                	aFontAttrAreaText = FontAttr.LOCATION_AREA_TEXT_DAY;
	                	CldLog.d("DAY-NIGHT", "LOCATION_AREA_TEXT_DAY");
	            	}else{
	                	aFontAttrAreaText = FontAttr.LOCATION_AREA_TEXT_NIGHT;
	                	CldLog.d("DAY-NIGHT", "LOCATION_AREA_TEXT_NIGHT");
	            	}
	            	String strDis = getContext().getString(R.string.parking_with_target);
	            	// Builds the bold prefix: the parking-with-target text, the distance formatted
	            	// in Chinese units, and a " | " separator before the address.
	            	strDis += CldDataFormat.formatDis(distance, CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina )+" | ";
	            	SpannableString effectsTest = FontAttr.createSpan1(strDis, FontAttr.BOLD, mParkingPoi.getAddress(), aFontAttrAreaText);

	                CldSpannableUtils.set(viewGroup.mlblAreaRoad, effectsTest);
	                
	    			// Converts the POI coordinates to a K-code string with spaces, using the
	    			// system environment.
	    			String strTmp =  CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), mParkingPoi.getXy());
	    			CldSpannableUtils.set(viewGroup.mlblKcode, FontAttr.createSpan1("K码:", FontAttr.BOLD, strTmp, aFontAttrAreaText));
	 
	            }
	        }
    	}
    	/**
    	 * Takes the three labels from the widget storage of the outer module's layout file and
    	 * stacks them; it must run before onChildGroupReciveMsg, which writes to these fields.
    	 */
    	public void inflateUI() {
    		String layFile = getLayFileName();
            mlblPOI = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage
            ( UiToolUtils.getInstance().getWidgetStorage(layFile, "POILayer", "lblPOI") );
            // The POI name may wrap to two lines, the area line to three, and the K-code keeps to
            // one.
            mlblPOI.setSingleLine(false);
            mlblPOI.setMaxLines(2);
            
            // When the one-key-back button is visible, the right padding grows by half that
            // button's width, so the name text stops short of it.
            if(btnOnekeyBack != null && btnOnekeyBack.getVisible() ){
            	mlblPOI.setPadding(mlblPOI.getPaddingLeft(), mlblPOI.getPaddingTop(), mlblPOI.getPaddingRight() + btnOnekeyBack.getBound().getWidth()/2, mlblPOI.getPaddingBottom());
            }
            
            mlblAreaRoad = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage
            ( UiToolUtils.getInstance().getWidgetStorage(layFile, "AreaRoadLayer", "lblAreaRoad") ) ;
            mlblAreaRoad.setSingleLine(false);
            mlblAreaRoad.setMaxLines(3);
            
            mlblKcode = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage
    		        (  UiToolUtils.getInstance().getWidgetStorage(layFile, "KcodeLayer", "lblKcode") );
            mlblKcode.setMaxLines(1);
            
            // The order of the addView calls sets the order from top to bottom: name, area,
            // K-code.
            setOrientation(LinearLayout.VERTICAL);
            addView(mlblPOI, -1, -2);
            addView(mlblAreaRoad,-1,-2);
            addView(mlblKcode,-1, -2);
    	}
    }
}
