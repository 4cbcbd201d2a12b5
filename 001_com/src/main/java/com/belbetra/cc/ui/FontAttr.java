/*
 * Describes text styles as three-slot arrays holding a size, a colour and a bold flag, and turns
 * text plus those styles into a SpannableString. createSpan1 takes alternating text pieces and
 * styles, and createSpan2 takes one string with begin, end and style triples. Both hand each range
 * to setSpan, which scales the size through getSize. The named style arrays are static and
 * mutable: setDayChange rebuilds them with day or night colours from DayNightManageUtil, so read
 * the field when it is needed rather than keeping an old reference. The createSpanHudWindow
 * variants switch getSize to the HUD font scale while they build.
 */
package com.belbetra.cc.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.belbetra.cc.hud.ScaleLayerManager;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;

public class FontAttr {
	
	/**
	 * Slot positions inside a style array; a null slot leaves that attribute off the span.
	 */
	public static final int SIZE_IDX = 0;
    public static final int COLOR_IDX = 1;
    public static final int BOLD_IDX = 2;
    /**
     * Not final: setDayChange replaces both colours, and each style array below copies the value
     * current when it is built.
     */
    public static int COLOR_01 = Color.rgb(97, 219, 159);
    public static int COLOR_02 = Color.rgb(120, 120, 120);
    
    public static final Object[] SPAN_NOTHING = null;
    
    public static final Object[] BOLD = new Object[]{null, null, true};
    public static Object[] GD_VERB = new Object[]{24, COLOR_01, null};
    public static Object[] GD_VERB_HIGHWAY = new Object[]{20, COLOR_02, false};
    public static Object[] GD_VERB_FULLJV = new Object[]{28, COLOR_01, null};
    public static Object[] GD_DISTANCE = new Object[]{48, null, true};
    /**
     * Each _EXT alias refers to the same array object as the style it names, not a copy.
     */
    public static Object[] GD_DISTANCE_EXT = FontAttr.GD_VERB;
    public static Object[] GD_DISTANCE_HIGHWAY = new Object[]{36, Color.rgb(50, 50,50), true};
    public static Object[] GD_DISTANCE_HIGHWAY_EXT = FontAttr.GD_VERB_HIGHWAY;
    public static Object[] GD_DISTANCE_STRAIGHT = new Object[]{52, null, true};
    public static Object[] GD_DISTANCE_STRAIGHT_EXT = new Object[]{28, null, false};
    public static Object[] GD_DISTANCE_HALFJV = new Object[]{48, null, true};
    public static Object[] GD_DISTANCE_HALFJV_EXT = FontAttr.GD_VERB;
    public static Object[] GD_DISTANCE_FULLJV = new Object[]{48, null, true};
    public static Object[] GD_DISTANCE_FULLJV_EXT = FontAttr.GD_VERB_FULLJV;
    public static Object[] GD_ROAD_NAME = new Object[]{28, null, true};
    public static Object[] GD_ROAD_NAME_HIGHWAY = new Object[]{28, Color.rgb(50, 50,50), true};
    public static Object[] GD_ROAD_NAME_HALFJV = new Object[]{28, null, true};
    public static Object[] GD_ROAD_NAME_FULLJV = new Object[]{38, null, true};
    public static Object[] GD_TIP_DEST = FontAttr.GD_VERB;
    public static Object[] GD_TIP_TOP = new Object[]{28, COLOR_01, true};
    public static Object[] GD_REMAIN_LEN_NUM = new Object[]{36, null, true};
    public static Object[] GD_REMAIN_LEN_KM = new Object[]{20, Color.rgb(120, 120, 120), false};
    public static Object[] BTN_SHOW_WHOLE_A = new Object[]{null, Color.rgb(100, 100, 100), null};
    public static Object[] BTN_SHOW_WHOLE_B = new Object[]{null, Color.rgb(0, 194, 96), null};
    public static Object[] LOCATION_AREA_TEXT_DAY = new Object[]{null, Color.rgb(120, 120, 120), null};
    public static Object[] LOCATION_AREA_TEXT_NIGHT = new Object[]{null, Color.rgb(100, 104, 108), null};
    
    public static final Object[] SAMPLE_1 = new Object[]{32, null, null};
    public static final Object[] SAMPLE_2 = new Object[]{null, Color.RED, null};
    public static final Object[] SAMPLE_3 = new Object[]{null, null, true};
    
    public static Object[] SIZE_13 = new Object[]{13, COLOR_01, null};
    
    /**
     * Multiplies the size slot by a scale and rounds down: 24 at a scale of 1.5 gives 36, and 13
     * at 1.25 gives 16. While the HUD flag is set the scale is mapFloatWindowFontSize; otherwise
     * it is the base scale from CldBaseGlobalvas. A null size returns null, so no size span is
     * added.
     */
    public static Integer getSize(Object[] fontAttr){
        Integer v = (Integer) fontAttr[SIZE_IDX];
        if(v == null) return null;
        float scale;
        if ( ScaleLayerManager.isHudWindowFont() ) {
	        scale = mapFloatWindowFontSize;
        } else {
            scale = CldBaseGlobalvas.getInstance().getBaseScal();
        }
        
        v = (int) Math.floor(v * scale);
        return v;
    }
    
    /**
     * 获取画笔颜色的值  使用时需要自行判断
     * @param fontAttr
     * @return
     */
    public static Integer getColor(Object[] fontAttr) {
        // The cast throws ClassCastException if the slot holds anything other than an Integer or
        // null.
        return (Integer)fontAttr[COLOR_IDX];
    }
    
    /**
     * 获取粗体
     * @param fontAttr
     * @return
     */
    public static Boolean getBold(Object[] fontAttr){
        // setSpan treats null and false alike: no bold span.
        return (Boolean) fontAttr[BOLD_IDX];
    }
    
    /**
     * 选取方案    原始字体信息
     * @param fontAttrs
     * @return
     */
    public static SpannableString createSpan1(Object ...fontAttrs){
        // Joins the even-position arguments into one string and records where each piece starts,
        // with the total length as the last boundary. Example: ("12", GD_DISTANCE, "km", GD_VERB)
        // gives "12km" with boundaries 0, 2 and 4, so GD_DISTANCE covers characters 0 to 2 and
        // GD_VERB covers 2 to 4. Pieces are joined by string concatenation, so a null piece adds
        // the text "null".
        String vStr = "";
        int[] begins = new int[fontAttrs.length/2+1];
        for(int i=0; i<fontAttrs.length; i+=2){
            begins[i/2] = vStr.length();
            vStr += fontAttrs[i];
        }
        begins[begins.length-1] = vStr.length();
        
        SpannableString span = new SpannableString(vStr);
        for(int i=1; i<fontAttrs.length; i+=2){
            int begin = begins[(i-1)/2];
            int end = begins[(i-1)/2+1];
            // A null style, such as SPAN_NOTHING, leaves that piece in the string without spans.
            if(fontAttrs[i] != null){
                Object[] fontAttr = (Object[]) fontAttrs[i];
                setSpan(span, begin, end, fontAttr);
            }
        }
        return span;
    }
    
    /**
     * 边界方案    原始字体信息
     * @param vStr
     * @param aryInfo
     * @return
     */
    public static SpannableString createSpan2(String vStr, Object ...aryInfo){
        // Arguments come in triples of begin offset, exclusive end offset and style, applied to
        // vStr unchanged. For example, ("12km", 0, 2, GD_DISTANCE) styles only "12". Offsets
        // outside the string make setSpan throw.
        SpannableString span = new SpannableString(vStr);
        for(int i=0; i<aryInfo.length; i+=3){
            int begin = (Integer) aryInfo[i];
            int end = (Integer) aryInfo[i+1];
            Object[] fontAttr = (Object[]) aryInfo[i+2];
            setSpan(span, begin, end, fontAttr);
        }
        return span;
    }
    
    /**
     * Adds one span per non-null slot over the same range; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted later at either edge outside the span.
     */
    private static void setSpan(SpannableString span, int begin, int end, Object[] fontAttr){
        Integer v =getSize(fontAttr);
        if(v != null){
            span.setSpan(new AbsoluteSizeSpan(v), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        v = getColor(fontAttr);
        if(v != null){
            span.setSpan(new ForegroundColorSpan(v), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        Boolean b = getBold(fontAttr);
        if (b != null && b) {
            span.setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    /**
     * Passes the day resource ids with isDay, so at night DayNightManageUtil resolves them to the
     * paired night colours. COLOR_01 and COLOR_02 are set first because the arrays built after
     * them copy those values. Each _EXT alias is reassigned after its target is rebuilt, so it
     * points at the new array. Spans built earlier keep the colours they were made with.
     */
    public static void setDayChange(boolean isDay) {
    	int newColor_01 = DayNightManageUtil.getInstance().getColor(R.color.gd_navigating_panel_verb1_day, isDay);
    	int newColor_02 = DayNightManageUtil.getInstance().getColor(R.color.gd_navigating_panel_verb2_day, isDay);
    	
    	COLOR_01 = newColor_01;
    	COLOR_02 = newColor_02;
    	
    	GD_VERB = new Object[]{24, COLOR_01, null};
        GD_VERB_HIGHWAY = new Object[]{20, COLOR_02, false};
        GD_VERB_FULLJV = new Object[]{28, COLOR_01, null};
        GD_DISTANCE = new Object[]{48, null, true};
        GD_DISTANCE_EXT = FontAttr.GD_VERB;
        GD_DISTANCE_HIGHWAY = new Object[]{36, DayNightManageUtil.getInstance().getColor(R.color.gd_highway_distance_day,
        		isDay), true};
        GD_DISTANCE_HIGHWAY_EXT = FontAttr.GD_VERB_HIGHWAY;
        GD_DISTANCE_STRAIGHT = new Object[]{52, null, true};
        GD_DISTANCE_STRAIGHT_EXT = new Object[]{28, null, false};
        GD_DISTANCE_HALFJV = new Object[]{48, null, true};
        GD_DISTANCE_HALFJV_EXT = FontAttr.GD_VERB;
        GD_DISTANCE_FULLJV = new Object[]{48, null, true};
        GD_DISTANCE_FULLJV_EXT = FontAttr.GD_VERB_FULLJV;
        GD_ROAD_NAME = new Object[]{28, null, true};
        GD_ROAD_NAME_HIGHWAY = new Object[]{28, DayNightManageUtil.getInstance().getColor(R.color.gd_highway_roadname_day, 
        		isDay), true};
        GD_ROAD_NAME_HALFJV = new Object[]{28, null, true};
        GD_ROAD_NAME_FULLJV = new Object[]{38, null, true};
        GD_TIP_DEST = FontAttr.GD_VERB;
        GD_TIP_TOP = new Object[]{28, COLOR_01, true};
        GD_REMAIN_LEN_NUM = new Object[]{36, null, true};
        GD_REMAIN_LEN_KM = new Object[]{20, COLOR_02, false};
        BTN_SHOW_WHOLE_A = new Object[]{null, Color.rgb(100, 100, 100), null};
        BTN_SHOW_WHOLE_B = new Object[]{null, Color.rgb(0, 194, 96), null};
        LOCATION_AREA_TEXT_DAY = new Object[]{null, Color.rgb(120, 120, 120), null};
        LOCATION_AREA_TEXT_NIGHT = new Object[]{null, Color.rgb(100, 104, 108), null};
        
        SIZE_13 = new Object[]{13, COLOR_01, null};
    }
    
    /**
     * HUD font scale that getSize reads while the HUD flag is set; 0 until a createSpanHudWindow
     * method stores one.
     */
    private static float mapFloatWindowFontSize = 0; 
    
    /**
     * 用于HUD导航底图窗口上的字体设置
     * 需要留意当前使用了该方法后 需修改mapFloatWindowFontSize
     * @param params
     * @return
     */
    public static SpannableString createSpanHudWindow(Object ... params) {
    	// Sets the HUD flag and stores the scale before building, so getSize uses the HUD scale
    	// for every range. It then clears the flag, so later plain calls use the base scale again.
    	ScaleLayerManager.setIsHudWindowFont(true);
    	mapFloatWindowFontSize = ScaleLayerManager.getFontScale();
    	SpannableString loTmpString = createSpan1(params);
    	ScaleLayerManager.setIsHudWindowFont(false);
    	return loTmpString;
    }
    
    /**
     * 用于HUD导航底图窗口上的字体设置
     * 需要留意当前使用了该方法后 需修改mapFloatWindowFontSize
     * @param vStr
     * @param aryInfo
     * @return
     */
    public static SpannableString createSpanHudWindow2(String vStr, Object ... aryInfo) {
    	// Same sequence as createSpanHudWindow, for the triple form of createSpan2.
    	ScaleLayerManager.setIsHudWindowFont(true);
    	mapFloatWindowFontSize = ScaleLayerManager.getFontScale();
    	SpannableString loTmpString = createSpan2(vStr, aryInfo);
    	ScaleLayerManager.setIsHudWindowFont(false);
    	return loTmpString;
    }
}
