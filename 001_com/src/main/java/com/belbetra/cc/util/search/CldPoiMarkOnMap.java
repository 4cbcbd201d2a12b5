/*
 * Turns lists of search-result POIs into map markers, registers them as hot-spot groups, tracks
 * which marker has focus, and loads outline shapes for one mother POI at a time. Every public
 * display overload ends in one of the two full displayPoiMarkOnMap variants. Those variants
 * rebuild the single FullFeaturePoi stored under SEARCH_RESULT_TAG, create one CldPoiMarker per
 * POI (plus sub-POI markers when shapes are requested), and then replace or add the hot-spot
 * group. When shapes are requested, checkMotherPoi decides whether they apply, and searchPoiShapes
 * takes them from the POI or from an asynchronous detail search. addShapeToList then caches them
 * in shapePoiList by coordinate key. setFocus restyles markers and reruns the shape check for the
 * focused entry, getCurrentMotherPoi reads the cache back, and clearPoiMark resets the
 * search-result state.
 */
package com.belbetra.cc.util.search;

import android.graphics.Color;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiDetailOption;
import com.belbetra.nv.api.search.poi.CldPoiDetailSearch;
import com.belbetra.nv.api.search.poi.OnPoiDetailSearchtListener;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.map.CldSubPoiMarker;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All marker, focus and shape-cache state lives in instance fields, so callers that go through
 * getInstance share the same markers, focus index and cache.
 */
public class CldPoiMarkOnMap {
    private static CldPoiMarkOnMap sInstance = null;
    
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CldPoiMarkOnMap getInstance(){
        if(sInstance == null){
            sInstance = new CldPoiMarkOnMap();
        }
        return sInstance;
    }
    
    /**
     * Key of the entry in mDataMap, and also the name of the hot-spot group that setFocus,
     * clearPoiMark and the labelled display path work on.
     */
    private static final String SEARCH_RESULT_TAG ="SEARCH_RESULT_TAG";
    
    /**
     * Taken once when the class loads; it is sent with no target after a detail-search result has
     * been passed to addShapeToList.
     */
    public static final int MSG_ID_SHAPES_POIS_GET_SUCC = CldMsgId.getAutoMsgID();
    
    /**
     * The display methods lock this map while rebuilding. The shown code stores at most one entry
     * here, under SEARCH_RESULT_TAG, and reuses that FullFeaturePoi across calls.
     */
    private final HashMap<String, FullFeaturePoi> mDataMap = new HashMap<String, FullFeaturePoi>();
    
    
    private Map<String, List<List<HPDefine.HPLPoint>>> roadShapesList = new HashMap<String, List<List<HPDefine.HPLPoint>>>(); 
    
    public  Map<String, List<List<HPDefine.HPLPoint>>> getRoadShapesList() {
        return roadShapesList;
    }

    /**
     * Stores the caller's map object itself, so later changes the caller makes to it are visible
     * through the getter.
     */
    public  void setRoadShapesList(Map<String, List<List<HPDefine.HPLPoint>>> roadShapesList) {
        this.roadShapesList = roadShapesList;
    }

    /**
     * Shape cache keyed by MathUtil.int2long of a mother POI's x and y. Each value is a copy of
     * that mother CompoundPoi with shapes and ShapeType filled in. Two POIs at the same coordinate
     * share one entry.
     */
    private Map<Long,CompoundPoi> shapePoiList = new HashMap<Long,CompoundPoi>();
    /**
     * The mother POI whose shapes were last checked; getCurrentMotherPoi uses its coordinate to
     * find the cached shapes.
     */
    private CompoundPoi currentMotherPoi = null;
    /**
     * -1 means no focus. setFocus stores any index here, even one that matches no marker, and
     * clearPoiMark resets it to -1.
     */
    private int mFocusIndex = -1;
    /**
     * NoneType is only the starting value in addShapeToList. RoadShape marks separate filtered
     * point lists, and PoiShape marks one list that pools every shape's points.
     */
    public enum ShapeType {
        NoneType,
        PoiShape,
        RoadShape
    }
    /**
     * Package-private access to currentMotherPoi, used by the display, focus and clear paths.
     */
    CompoundPoi getInnerCurrentMotherPoi(){
        return currentMotherPoi;
    }
    void setInnerCurrentMotherPoi(CompoundPoi motherPoi){
        currentMotherPoi = motherPoi;
    }
    /**
     * Wraps one POI with optional outline shapes. The shapes field stays null and shapeType stays
     * unset until addShapeToList fills in a copy, and checkMotherPoi overwrites shapeNeedDraw
     * directly.
     */
    public class CompoundPoi {
        private Spec.PoiSpec poi;
        private List<List<HPDefine.HPWPoint>> shapes;    // a poi may have many shapes
        private ShapeType shapeType;
        private boolean shapeNeedDraw = false;
        public CompoundPoi(Spec.PoiSpec poi) {
            this.poi = poi;
            shapeNeedDraw = false;
            this.shapes = null; 
        }
        public CompoundPoi(Spec.PoiSpec poi, boolean shapeNeedDraw) {
            this.poi = poi;
            this.shapeNeedDraw = shapeNeedDraw;
            this.shapes = null; 
        }
        /**
         * Used by copy(), so the new wrapper refers to the same poi and shapes objects.
         */
        public CompoundPoi(Spec.PoiSpec poi, boolean shapeNeedDraw, List<List<HPDefine.HPWPoint>> shapes) {
            this.poi = poi;
            this.shapeNeedDraw = shapeNeedDraw;
            this.shapes = shapes; 
        }
        public Spec.PoiSpec getPoi() {
            return poi;
        }
        public List<List<HPDefine.HPWPoint>> getShapes() {
            return shapes;
        }
        public ShapeType getShapeType() {
            return shapeType;
        }
        public boolean getShapeNeedDraw() {
            return shapeNeedDraw;
        }
        public void setShapes(List<List<HPDefine.HPWPoint>> shapes) {
            this.shapes = shapes;
        }
        public void setShapeType(ShapeType type) {
            this.shapeType = type;
        }
        /**
         * Carries poi, shapeNeedDraw and the shapes reference but not shapeType; addShapeToList
         * sets the type on the copy right afterwards.
         */
        CompoundPoi copy(){
            return new CompoundPoi(this.poi,this.shapeNeedDraw,this.shapes);
        }
    }
    
    
    /**
     * Holds the mother POI and the wrapped result list for the current display; shapeDrawSwitch
     * records whether that display asked for shapes.
     */
    class FullFeaturePoi {
        CompoundPoi motherPoi;
        List<CompoundPoi> subPois;
        boolean shapeDrawSwitch;
        public FullFeaturePoi() {
            motherPoi = null;
            subPois = null;
            shapeDrawSwitch = false;
        }
        public FullFeaturePoi(Spec.PoiSpec motherPoi, List<Spec.PoiSpec> subPois) {
            this(motherPoi, subPois, false);
        }
        /**
         * Applies one shapeNeedDraw value to the mother, to every sub entry and to the switch.
         */
        public FullFeaturePoi(Spec.PoiSpec motherPoi, List<Spec.PoiSpec> subPois, boolean shapeNeedDraw) {
            setMotherPoi(motherPoi,shapeNeedDraw);
            setSubPois(subPois,shapeNeedDraw);
            this.shapeDrawSwitch = shapeNeedDraw;
        }
        public void setSubPois(List<Spec.PoiSpec> subPois, boolean shapeNeedDraw) {
            // After this method subPois is never null, because a null input yields an empty list.
            // An existing list is cleared and refilled in place, so a list taken earlier from
            // getSubPois changes along with it.
            if(this.subPois == null){
                this.subPois = new ArrayList<CompoundPoi>(subPois != null ? subPois.size() : 0);
            } else{
                this.subPois.clear();
            }
            if(subPois != null){
                for(Spec.PoiSpec poi : subPois){
                    this.subPois.add(new CompoundPoi(poi,shapeNeedDraw));
                }
            }
        }
        public void setShapeDrawSwitch(boolean shapeDrawSwitch) {
            this.shapeDrawSwitch = shapeDrawSwitch;
        }
        /**
         * A null mother clears the field, which is how clearPoiMark drops the mother.
         */
        public void setMotherPoi(Spec.PoiSpec motherPoi, boolean shapeNeedDraw) {
            if(motherPoi != null){
                this.motherPoi = new CompoundPoi(motherPoi,shapeNeedDraw);
            } else{
                this.motherPoi = null;
            }
        }
        CompoundPoi getMotherPoi() {
            return motherPoi;
        }
        List<CompoundPoi> getSubPois() {
            return subPois;
        }
        boolean getShapeDrawSwitch() {
            return shapeDrawSwitch;
        }
    }
    
    /**
     * Shortest form, with no mother and no shapes. It ends in the labelled variant with image
     * 18740 and a null label.
     */
    public void displayPoiMarkOnMap(List<Spec.PoiSpec> poiList){
        displayPoiMarkOnMap(null, poiList, false);
    }
    
    public void displayPoiMarkOnMap(List<Spec.PoiSpec> poiList, boolean shapeNeedDraw){
        displayPoiMarkOnMap(null, poiList, shapeNeedDraw);
    }
    
    /**
     * 18740 is the same image id that setFocus(int) uses for unfocused markers.
     */
    public void displayPoiMarkOnMap(Spec.PoiSpec motherPoi,List<Spec.PoiSpec> poiList, boolean shapeNeedDraw){
        displayPoiMarkOnMap(motherPoi,poiList,18740,null, shapeNeedDraw);
    }
    
    
    public void displayPoiMarkOnMap(List<Spec.PoiSpec> poiList, int imgId, String lab){
        displayPoiMarkOnMap(null,poiList,imgId,lab, false);
    }
    
    /**
     * Fills in the day-mode unselected text colour from DayNightManageUtil before delegating.
     */
    public void displayPoiMarkOnMap(Spec.PoiSpec motherPoi,List<Spec.PoiSpec> poiList, int imgId, String lab, boolean shapeNeedDraw){
        displayPoiMarkOnMap(motherPoi,poiList,imgId,DayNightManageUtil.getInstance().getColor(R.color.poi_unselect_seq_color_day),lab, shapeNeedDraw);
    }
    
    
    /**
     * Parking overloads go to the unlabelled variant, which numbers markers P1, P2 and so on. The
     * form that takes a mother POI turns shape drawing on.
     */
    public void displayParkingPoiMarkOnMap(Spec.PoiSpec motherPoi,List<Spec.PoiSpec> poiList, int imgId, int textColor){
    	displayPoiMarkOnMap(motherPoi,poiList,imgId,textColor,true);
    }
    
    public void displayParkingPoiMarkOnMap(List<Spec.PoiSpec> poiList, int imgId, int textColor){
    	displayPoiMarkOnMap(null,poiList,imgId,textColor,false);
    }
    
    /**
     * Unlabelled variant. Each marker is labelled "P" plus its 1-based position unless its name
     * equals the fixed literal below, and the hot-spot group chosen depends on whether any such
     * name was seen.
     */
    public void displayPoiMarkOnMap(Spec.PoiSpec motherPoi,List<Spec.PoiSpec> poiList, int imgId, int textColor, boolean shapeNeedDraw){
        synchronized (mDataMap) {
            // Stays true unless some POI's name equals the literal. One match moves the whole
            // batch into SEARCH_RESULT_TAG instead of "paringtag".
            boolean isPark = true;
            FullFeaturePoi fullFeaturePoi = mDataMap.get(SEARCH_RESULT_TAG);
            if(fullFeaturePoi == null){
                fullFeaturePoi = new FullFeaturePoi();
                mDataMap.put(SEARCH_RESULT_TAG, fullFeaturePoi);
            }
            
            // Rebuilding the mother, the subs and the switch together keeps the stored data
            // matched to the markers built below. setSubPois also guarantees that poiArray is
            // non-null even when poiList is null.
            fullFeaturePoi.setMotherPoi(motherPoi, shapeNeedDraw);
            fullFeaturePoi.setSubPois(poiList, shapeNeedDraw);
            fullFeaturePoi.setShapeDrawSwitch(shapeNeedDraw);

            List<CompoundPoi> poiArray = fullFeaturePoi.getSubPois();  
            ArrayList<Overlay> overlays = new ArrayList<Overlay>();
            
            CldLog.d("Marker", "SearchResult Overlay:" + poiArray.size());
            for(int i = 0; i < poiArray.size(); i++){      
                Spec.PoiSpec poi = poiArray.get(i).getPoi();
                
                int lon = poi.getXy().getX();
                int lat = poi.getXy().getY();
                
                CldPoiMarker poiMark = new CldPoiMarker();
                HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
                pt.setX(lon);
                pt.setY(lat);
                
                // The marker id is the list position, which setFocus, getCompoundPoi and the draw
                // listener all use to reach the same entry.
                poiMark.setID(i);
                
                // A matching name gets a fixed image and empty text. The draw listener only
                // substitutes a number for null text, so this marker is drawn with an empty label.
                if(poi.getName().equals("目的地")){
                	poiMark.setImageDesc(new MapMarker.MarkImageDesc().setImageData(1858100).setText("").setTextColor(textColor)).setzIndex(13).setPosition(pt);
                	isPark = false;
                } else {
                	// The image id is multiplied by 100, as in setFocus and setChildPoiImg. The
                	// text is "P1" for i=0, "P2" for i=1, and so on.
                	poiMark.setImageDesc(new MapMarker.MarkImageDesc().setImageData(imgId * 100).setText("P" + (i + 1)).setTextColor(textColor)).setzIndex(13).setPosition(pt);
                }
                poiMark.setAlignType(512);
                poiMark.setScal(1.0f);
                // The description is also stored as dataEx because PoiIdDrawListener reads the
                // text and colour through getDataEx.
                poiMark.setDataEx(poiMark.getImageDesc());
                poiMark.setOnDrawListener(mPoiIdDrawListener);
                overlays.add(poiMark);
                // Sub-POI markers are added only when the caller asked for shapes and this POI
                // carries sub-POIs.
                if(poiArray.size() >= 1 && shapeNeedDraw){
                	if(CldPoiUtil.hasSubPoi(poi)){ 
                		List<Spec.PoiSpec> subPois = poi.getSubPois().getPoisList();
                    	List<Integer> subType = poi.getSubPois().getSubTypesList();
                    	for(int k = 0; k < subPois.size();k++){
                    		// When the type list is shorter than the sub-POI list, the missing
                    		// type is -1. isSubPoi receives -1 as is, and setChildPoiImg maps it
                    		// to its default image.
                    		int kType = -1;
                    		if(subType.size() > k){
                    			kType = subType.get(k);
                    		}
                    		Spec.PoiSpec subPoi = subPois.get(k);
                    		if(SearchDef.SubPoiType.isSubPoi(kType, subPoi.getTypeCode())){
                    			CldSubPoiMarker subPoiMark = new CldSubPoiMarker();
                    			HPDefine.HPWPoint ptSubPoi = new HPDefine.HPWPoint();
                    			ptSubPoi.setX(subPoi.getXy().getX());
                    			ptSubPoi.setY(subPoi.getXy().getY());
                    			
                    			// Sub-marker ids restart at 0 for each mother POI, so they index
                    			// into that POI's own sub list, not into poiArray.
                    			subPoiMark.setID(k);
                    			subPoiMark.setChildPoi(subPoi);
                    			subPoiMark.setMotherPoi(poi);
                    			setChildPoiImg(subPoiMark,subPoi.getTypeCode(),kType,false); 
                    			// A higher zIndex than the 13 used by the main markers.
                    			subPoiMark.setzIndex(18);
                    			subPoiMark.setPosition(ptSubPoi);
                    			subPoiMark.setAlignType(32);  
                    			overlays.add(subPoiMark);
                    		}
                    	}
                	}
                }

            }
            
            // Group name and priority differ: "paringtag" with priority 15 when no name matched,
            // otherwise SEARCH_RESULT_TAG with 13. setFocus and clearPoiMark only touch
            // SEARCH_RESULT_TAG.
            if(isPark){
            	// Replacing the group when it exists and adding it otherwise lets the same call
            	// serve both the first display and later ones.
            	if(CldHotSpotManager.getInstatnce().isContainsHotspots("paringtag")){
            		CldHotSpotManager.getInstatnce().replaceHotSpotGroup("paringtag", overlays);
            	} else {
            		CldHotSpotManager.getInstatnce().addHotSpotGroup("paringtag", 15, overlays);
            	}
            } else {
            	if(CldHotSpotManager.getInstatnce().isContainsHotspots(SEARCH_RESULT_TAG)){
            		CldHotSpotManager.getInstatnce().replaceHotSpotGroup(SEARCH_RESULT_TAG, overlays);
            	} else {
            		CldHotSpotManager.getInstatnce().addHotSpotGroup(SEARCH_RESULT_TAG, 13, overlays);
            	}
            }
            
            
            // Shape loading runs only when this call asked for shapes and supplied a mother. The
            // mother is stored first so that getCurrentMotherPoi can find its cache entry.
            CompoundPoi motherCompoundPoi = fullFeaturePoi.getMotherPoi();
            if (fullFeaturePoi.getShapeDrawSwitch() && motherCompoundPoi != null) {
                    setInnerCurrentMotherPoi(motherCompoundPoi);
                    checkMotherPoi(motherCompoundPoi);
            }
        }
    }
    
    
    /**
     * Labelled variant reached by most overloads. A null lab lets POIs of the parking type name
     * show P-numbers, while other markers fall back to their 1-based index through the draw
     * listener.
     */
    public void displayPoiMarkOnMap(Spec.PoiSpec motherPoi,List<Spec.PoiSpec> poiList, int imgId, int textColor, String lab, boolean shapeNeedDraw){
        synchronized (mDataMap) {
            
            FullFeaturePoi fullFeaturePoi = mDataMap.get(SEARCH_RESULT_TAG);
            if(fullFeaturePoi == null){
                fullFeaturePoi = new FullFeaturePoi();
                mDataMap.put(SEARCH_RESULT_TAG, fullFeaturePoi);
            }
            
            // A single result is forced to image 18751 (the setWaterFocus focus image) with an
            // empty label. Example: one POI gives imgId 18751 and lab "", so str stays null and
            // the listener check below fails, leaving the marker without text.
            if(poiList != null && poiList.size()==1){
                imgId = 18751;
                lab = "";
            }
            
            fullFeaturePoi.setMotherPoi(motherPoi, shapeNeedDraw);
            fullFeaturePoi.setSubPois(poiList, shapeNeedDraw);
            fullFeaturePoi.setShapeDrawSwitch(shapeNeedDraw);

            List<CompoundPoi> poiArray = fullFeaturePoi.getSubPois();  
            ArrayList<Overlay> overlays = new ArrayList<Overlay>();
            
            CldLog.d("Marker", "SearchResult Overlay:" + poiArray.size());
            for(int i = 0; i < poiArray.size(); i++){      
                String str = null;
                Spec.PoiSpec poi = poiArray.get(i).getPoi();
                
                int lon = poi.getXy().getX();
                int lat = poi.getXy().getY();
                
                CldPoiMarker poiMark = new CldPoiMarker();
                HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
                pt.setX(lon);
                pt.setY(lat); 
                
                poiMark.setID(i);
                
                // Only with no label and a type name containing the literal does a marker get its
                // own text; the third such POI gets "P3". Otherwise str stays null.
                if((null == lab) && (null != poi.getTypeName()) && (poi.getTypeName().contains("停车场"))){
                	str = "P" + (i + 1);
                }
                
                poiMark.setImageDesc(new MapMarker.MarkImageDesc().setImageData(imgId * 100).setText(str).setTextColor(textColor)).setzIndex(13).setPosition(pt);
                poiMark.setAlignType(512);
                poiMark.setScal(1.0f);
                poiMark.setDataEx(poiMark.getImageDesc());
                // The listener draws the number, so it is not attached for the "P" label or for
                // the single-result image. With lab null and imgId 18740 it is attached, and
                // marker i shows i+1 unless it got a P-number.
                if(((null == lab) || !lab.equals("P")) && (imgId != 18751))
                {            
                	poiMark.setOnDrawListener(mPoiIdDrawListener);
                }
                overlays.add(poiMark);
                // Same sub-POI marker building as in the unlabelled variant.
                if(poiArray.size() >= 1 && shapeNeedDraw){
                	if(CldPoiUtil.hasSubPoi(poi)){
                		List<Spec.PoiSpec> subPois = poi.getSubPois().getPoisList();
                    	List<Integer> subType = poi.getSubPois().getSubTypesList();
                    	for(int k = 0; k < subPois.size();k++){
                    		int kType = -1;
                    		if(subType.size() > k){
                    			kType = subType.get(k);
                    		}
                    		Spec.PoiSpec subPoi = subPois.get(k);
                    		if(SearchDef.SubPoiType.isSubPoi(kType, subPoi.getTypeCode())){
                    			CldSubPoiMarker subPoiMark = new CldSubPoiMarker();
                    			HPDefine.HPWPoint ptSubPoi = new HPDefine.HPWPoint();
                    			ptSubPoi.setX(subPoi.getXy().getX());
                    			ptSubPoi.setY(subPoi.getXy().getY());
                    			
                    			subPoiMark.setID(k);
                    			subPoiMark.setChildPoi(subPoi);
                    			subPoiMark.setMotherPoi(poi);
                    			setChildPoiImg(subPoiMark,subPoi.getTypeCode(),kType,false); 
                    			subPoiMark.setzIndex(18);
                    			subPoiMark.setPosition(ptSubPoi);
                    			subPoiMark.setAlignType(32);  
                    			overlays.add(subPoiMark);
                    		}
                    	}
                	}
                }
            }
            // This variant always uses SEARCH_RESULT_TAG with priority 13.
            if(CldHotSpotManager.getInstatnce().isContainsHotspots(SEARCH_RESULT_TAG)){
                CldHotSpotManager.getInstatnce().replaceHotSpotGroup(SEARCH_RESULT_TAG, overlays);
            } else {
                CldHotSpotManager.getInstatnce().addHotSpotGroup(SEARCH_RESULT_TAG, 13, overlays);
            }
           
            
            // Same shape-check handoff as in the unlabelled variant.
            CompoundPoi motherCompoundPoi = fullFeaturePoi.getMotherPoi();
            if (fullFeaturePoi.getShapeDrawSwitch() && motherCompoundPoi != null) {
                    setInnerCurrentMotherPoi(motherCompoundPoi);
                    checkMotherPoi(motherCompoundPoi);
            }
        }
    }
    
    /**
     * Decides from the POI itself whether shapes apply and overwrites the flag the caller passed.
     * A POI with sub-POIs or a road POI turns the map's shape display on and starts loading; any
     * other POI turns it off. A null argument changes nothing.
     */
    void checkMotherPoi(CompoundPoi motherPoiSpec) {
        if (motherPoiSpec != null) {
            Spec.PoiSpec mPoiSpec = motherPoiSpec.getPoi();
            motherPoiSpec.shapeNeedDraw = CldPoiUtil.hasSubPoi(mPoiSpec) || CldPoiUtil.isRoadPoi(mPoiSpec);
            if(motherPoiSpec.shapeNeedDraw) {
                CldMapSurround.setIsDisplayPoiShapes(true);
                searchPoiShapes(motherPoiSpec);
            } else {
                CldMapSurround.setIsDisplayPoiShapes(false);
            }
        }
    }
    
    /**
     * A null argument throws NullPointerException with a message instead of failing deeper in the
     * call.
     */
    void searchPoiShapes(final CompoundPoi motherPoiSpec) {
        if(motherPoiSpec == null){
            throw new NullPointerException("the param motherPoiSpec can not be null,please check");
        }
        Spec.PoiSpec mPoiSpec = motherPoiSpec.getPoi();
        int x = mPoiSpec.getXy().getX();
        int y = mPoiSpec.getXy().getY();
        // Cache key from the POI's coordinate; getCurrentMotherPoi derives the same key to read
        // the entry back.
        final long coordinateFlag = MathUtil.int2long(x, y);
        // A cached entry for this coordinate ends the call, even if it was stored for a different
        // POI at the same point.
        if(shapePoiList.get(coordinateFlag) != null){
            return;
        }
        // Shapes already present in the POI are cached synchronously. Otherwise a detail search is
        // sent with the POI's name, id, address, coordinate and the current map centre.
        if(mPoiSpec.getShapes().getShapesCount() >0){
            addShapeToList(motherPoiSpec, mPoiSpec,coordinateFlag);
        } else {
            CldPoiDetailOption option = new CldPoiDetailOption();
            option.poiName = mPoiSpec.getName();
            option.poiId = mPoiSpec.getId();
            option.address = mPoiSpec.getAddress();
            option.x = x;
            option.y = y;
            option.centerPoint = CldMapApi.getNMapCenter();
            option.poiInstance = mPoiSpec;
            option.searchFrom = Search.SearchFrom.FROM_SUGGEST;
            // Only the success callback is handled. The result's shapes, not those of the original
            // POI, are cached under the original coordinate key, and the message is sent even when
            // the result has no usable shapes.
            CldPoiDetailSearch.getInstance().getDetail(option, new OnPoiDetailSearchtListener() {
                
                @Override
                public void onSearchSucess(CldPoiDetailOption option, Spec.PoiSpec result) {
                    addShapeToList(motherPoiSpec, result,coordinateFlag);
                    HFModesManager.sendMessage(null, MSG_ID_SHAPES_POIS_GET_SUCC,0,0);
                }
            });
        }
    }
    
    /**
     * Converts every shape of the POI and caches the result on a copy of motherPoiSpec.
     */
    private void addShapeToList(CompoundPoi motherPoiSpec,Spec.PoiSpec mPoiSpec, long coordinateFlag) {
        List<List<HPDefine.HPWPoint>> poiShapes = new ArrayList<List<HPDefine.HPWPoint>>();
        List<HPDefine.HPWPoint> childsAll = new ArrayList<HPDefine.HPWPoint>();
        ShapeType shapeType = ShapeType.NoneType;
        for(int i = 0; i < mPoiSpec.getShapes().getShapesList().size(); i++){
            List<HPDefine.HPWPoint> list = new ArrayList<HPDefine.HPWPoint>();
            list.addAll(CldSearchUtils.covertShape(mPoiSpec.getShapes().getShapesList().get(i)));
            
            // For road POIs each shape stays its own list, keeping only points whose x and y are
            // both positive. For example, [(5,7),(0,3),(8,9)] becomes [(5,7),(8,9)], and a shape
            // with no such point is dropped. The road test is checked before the sub-POI test.
            if (CldPoiUtil.isRoadPoi(mPoiSpec)) {
                List<HPDefine.HPWPoint> shapes = new ArrayList<HPDefine.HPWPoint>();
                for(int idx = 0 ; idx < list.size() ; idx ++ )
                {
                    long x = list.get(idx).getX();
                    long y = list.get(idx).getY();
                    if(x>0 &&y>0)
                    {
                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                        point.setX(x);
                        point.setY(y);
                        shapes.add(point);
                    }
                }
                if(shapes.size()>0){
                    shapeType = ShapeType.RoadShape;
                    poiShapes.add(shapes);
                }
            } else if (CldPoiUtil.hasSubPoi(mPoiSpec)) {
                childsAll.addAll(list);
            }
            
        }
        // For POIs with sub-POIs, all shapes have been merged into one point list, and that list
        // is added as the only PoiShape entry.
        if(childsAll.size()>0){
            shapeType = ShapeType.PoiShape;
            poiShapes.add(childsAll);
        }

        // Nothing is cached when no points survive, so a later searchPoiShapes call for the same
        // coordinate tries again.
        if (poiShapes.size() > 0) {
            // The copy gets the shapes, so the CompoundPoi held in the sub list keeps its own
            // shapes field unchanged.
            CompoundPoi newCompoundPois = motherPoiSpec.copy();
            newCompoundPois.setShapes(poiShapes);
            newCompoundPois.setShapeType(shapeType);
            shapePoiList.put(coordinateFlag, newCompoundPois);
            // A map update is requested only when a new entry was stored.
            CldModeUtils.updateMap();
        }
    }

    
    /**
     * Returns the cached copy for the current mother, not currentMotherPoi itself. It returns null
     * when the display has shapes off, no mother is set, or no shapes have been cached yet.
     */
    public CompoundPoi getCurrentMotherPoi() {
        FullFeaturePoi fullFeaturePoi = mDataMap.get(SEARCH_RESULT_TAG);
        if (fullFeaturePoi != null && fullFeaturePoi.getShapeDrawSwitch()) {
            CompoundPoi motherPoi = getInnerCurrentMotherPoi();
            if (motherPoi != null) {
                Spec.PoiSpec mPoiSpec = motherPoi.getPoi();
                int x = mPoiSpec.getXy().getX();
                int y = mPoiSpec.getXy().getY();
                long coordinateFlag = MathUtil.int2long(x, y);
                return shapePoiList.get(coordinateFlag);
            }

        }
        return null;
    }
    
    /**
     * Gives just the point lists, returning null in the same cases as getCurrentMotherPoi.
     */
    public List<List<HPDefine.HPWPoint>> getCurrentMotherPoiShape() {
        CompoundPoi compoundPoi = getCurrentMotherPoi();
        if(compoundPoi != null){
            return compoundPoi.getShapes();
        }
        return null;
    }
 
    /**
     * Collects only the CldPoiMarker hits and forwards them in one message. It returns false
     * whether or not anything was sent.
     */
    public boolean onClickHot(ArrayList<Overlay> objs) {
        if (objs != null) {
            List<CldPoiMarker> list = new ArrayList<CldPoiMarker>();
            CldPoiMarker mark = null;
            for (int j = 0; j < objs.size(); j++) {
                Overlay mOverlay = objs.get(j);
                if (mOverlay instanceof CldPoiMarker) {
                    mark = (CldPoiMarker) mOverlay;
                    list.add(mark);
                }
            }
            
            CldLog.p("CldPoiMarkOnMap onClickHot list.size()="+list.size());
            
            if(list.size() > 0){
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT, list, null);
            }
        }
        
        return false;
    }
    
    
    public int getFocus(){
        return mFocusIndex;
    }
    
    /**
     * Uses 18741 for the focused marker and 18740 for the rest.
     */
    public void setFocus(int index){
        setFocus(index, 18741, 18740);
    }
    
    /**
     * Same as setFocus(int), except the focused marker gets 18751.
     */
    public void setWaterFocus(int index){
        setFocus(index, 18751, 18740);
    }
    
    /**
     * Resolves the day-mode selected and unselected text colours before delegating.
     */
    public void setFocus(int index, int imgFocus, int imgUnFocus){
        setFocus(index, imgFocus, DayNightManageUtil.getInstance().getColor(R.color.poi_select_seq_color_day), imgUnFocus, DayNightManageUtil.getInstance().getColor(R.color.poi_unselect_seq_color_day));
    }
    
    /**
     * Restyles every CldPoiMarker in the SEARCH_RESULT_TAG group. The marker whose id equals index
     * is selected and gets the focus image and colour; all others get the unfocus pair. Example:
     * index 2 with 18741/18740 gives marker 2 image data 1874100 and the rest 1874000. A missing
     * or empty group changes nothing, not even mFocusIndex.
     */
    public void setFocus(int index, int imgFocus, int labFocus, int imgUnFocus, int labUnFocus){
        ArrayList<Overlay> lOverlay = CldHotSpotManager.getInstatnce().getHotSpot(SEARCH_RESULT_TAG);
        if(null != lOverlay && lOverlay.size() > 0){
            for (Overlay overlay : lOverlay) {
                if(overlay instanceof CldPoiMarker){
                    CldPoiMarker poiMark = (CldPoiMarker) overlay;
                    MapMarker.MarkImageDesc markImageDesc = poiMark.getImageDesc();
                    if(poiMark.getID() == index){               
                        CldHotSpotManager.getInstatnce().setItemSelect(SEARCH_RESULT_TAG, poiMark);
                        markImageDesc.setImageData(imgFocus * 100).setTextColor(labFocus);
                        // refresh is called only for a matching marker. An index that matches
                        // nothing turns every marker unfocused without calling refresh.
                        CldHotSpotManager.getInstatnce().refresh();
                    } else {
                        markImageDesc.setImageData(imgUnFocus * 100).setTextColor(labUnFocus);
                    }
                }               
            }
            
            // Stored even when no marker had this id. For an out-of-range value getCompoundPoi
            // returns null, and the shape check is skipped.
            mFocusIndex = index;
            FullFeaturePoi fullFeaturePoi = mDataMap.get(SEARCH_RESULT_TAG);            
            // When the current display enabled shapes, focusing an entry makes it the new mother
            // POI for shape loading.
            if (fullFeaturePoi != null && fullFeaturePoi.getShapeDrawSwitch()) {    
                CompoundPoi compoundPoi = getCompoundPoi(mFocusIndex);
                if(null != compoundPoi){                    
                    setInnerCurrentMotherPoi(compoundPoi);
                    checkMotherPoi(compoundPoi);
                }
            }
        }
    }
    
    
    /**
     * Picks a sub-POI image from the sub type. Types 1 and 2 have their own images, and 3 and 4
     * share one. Type 0 changes the image only for one type code, and every other value, -1
     * included, keeps 10790. Example: type 0 with code 20040100 gives 10910, which is image data
     * 1091000.
     */
    private void setChildPoiImg(MapMarker mk, int poiTypeCode, int NMPoiType, boolean isSelect){
        int UImageId = 10790;
        switch(NMPoiType){
            case 0:
                if(poiTypeCode == 20040100){
                    UImageId = 10910;
                }
                break;
            case 1:
                UImageId = 10940;
                break;
            case 2:
                UImageId = 10930;
                break;
            case 3:
                UImageId = 10900;
                break;
            case 4:
                UImageId = 10900;
                break;
            default:
                break;        
        }
        
        mk.setImageDesc(new MapMarker.MarkImageDesc().setImageData(UImageId * 100));

    }
    
    public Spec.PoiSpec getPoi(int index){
        CompoundPoi compoundPoi = getCompoundPoi(index);
        return compoundPoi != null ? compoundPoi.getPoi() : null;
    }
    
    /**
     * Looks up an entry by marker id. A negative index, an index past the end, or missing data
     * returns null.
     */
    public CompoundPoi getCompoundPoi(int index){
        FullFeaturePoi fullFeaturePoi = mDataMap.get(SEARCH_RESULT_TAG);
        List<CompoundPoi> list = null;
        if(fullFeaturePoi != null){
            list = fullFeaturePoi.getSubPois();
        }
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
    
    /**
     * Clears the search-result state but keeps the FullFeaturePoi object and its shapeDrawSwitch.
     * The emptied sub list makes getCompoundPoi return null for any index. The "paringtag" group
     * is not removed here.
     */
    public void clearPoiMark() {
        mFocusIndex = -1;
        CldMapSurround.setIsDisplayPoiShapes(false);
        
        FullFeaturePoi fullFeaturePoi = mDataMap.get(SEARCH_RESULT_TAG);
        if (fullFeaturePoi != null) {
            fullFeaturePoi.setMotherPoi(null, false);
            List<CompoundPoi> list = fullFeaturePoi.getSubPois();
            if (list != null) {
                list.clear();
            }
        }
        
        // Emptying the cache means the next display loads shapes again, including a new detail
        // search where one is needed.
        shapePoiList.clear();       
        setInnerCurrentMotherPoi(null);
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(SEARCH_RESULT_TAG);
    }
    
    /**
     * One listener instance is shared by every marker this object builds; its font size is fixed
     * when it is constructed.
     */
    private PoiIdDrawListener mPoiIdDrawListener = new PoiIdDrawListener();
    private static final int WATER_ID_FONT_SIZE = 22;
    /**
     * Draws each marker's label into the upper part of the marker's rectangle.
     */
    public static class PoiIdDrawListener implements Overlay.IOverlayDrawListener{
        /**
         * Scaled once by the base scale; for example, a scale of 1.5 gives 33.
         */
        int idFontSize = (int) (WATER_ID_FONT_SIZE * CldBaseGlobalvas.getInstance().getBaseScal());
        @Override
        public void onDrawEx(int hVSN, Overlay overlay, int overlayType) {
            if(!(overlay instanceof CldPoiMarker)){
                return;
            }
            // Only overlay type 0 is drawn, and the next check also skips negative ids.
            if(overlayType != 0){
                return;
            }
            
            int index = overlay.getID();
            
            if(index < 0){
                return;
            }
            
            //上半部分方框
            HPDefine.HPIRect newRect = new HPDefine.HPIRect();
            // The text area keeps the marker's left edge and width but only the top three quarters
            // of its height. A rect from top 100 to bottom 140 gives a text area from 100 to 130.
            int width = overlay.getRect().getRight() - overlay.getRect().getLeft();
            int height = overlay.getRect().getBottom() - overlay.getRect().getTop();
            int left = overlay.getRect().getLeft();
            int top = overlay.getRect().getTop();
            newRect.setLeft(left);
            newRect.setRight(newRect.getLeft()+width);
            newRect.setTop(top);
            newRect.setBottom(newRect.getTop()+height*3/4);
            
            
            // Text and colour come from dataEx, which both display methods set to the marker's
            // image description.
            MapMarker.MarkImageDesc imgDesc = (MapMarker.MarkImageDesc) overlay.getDataEx();
            String markerText = imgDesc.getText();
            int textColor = imgDesc.getTextColor();
            // swap the red and blue channels for the native drawing call
            int b = Color.red(textColor);
            int g = Color.green(textColor);
            int r = Color.blue(textColor);
            // Color.rgb also forces full alpha. For example, 0x80FF0000 becomes 0xFF0000FF.
            textColor = Color.rgb(r, g, b);
            
            
            // Null text falls back to the 1-based id, so marker 0 shows "1". Empty text is drawn
            // as it is.
            if(markerText == null ){
                markerText = String.valueOf(index+1);
            }
            
            int fontSize = idFontSize;
            // Labels of three or more characters shrink to two thirds, so a size of 33 becomes 22
            // for "P10".
            if (markerText.length() >= 3){
                fontSize = (int) (fontSize*2.0/3);
            }
            
            CldMapApi.drawText(hVSN, markerText, newRect, textColor, 0, fontSize, 3);
        }
    }
      
}
