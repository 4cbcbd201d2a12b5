/*
 * Builds GET request URLs for the external place search and suggestion endpoints used by
 * CldBllKTXSearch. Each builder URL-encodes its text arguments and starts from a fresh map holding
 * the service key. It then adds the boundary and paging parameters and returns the CldKReturn that
 * CldOlsNetUtils.getGetParmsNoEncode produces from the map and endpoint. Integer coordinates are
 * divided by 3,600,000 and shifted by BASE_X or BASE_Y before they go into the boundary string.
 */
package com.belbetra.ols.module.search.tx;

import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsNetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CldDalKTXSearch {
    /**
     * Offsets subtracted from the converted X and Y values; CldBllKTXSearch adds the same values
     * back when converting response locations.
     */
    private static final double BASE_X = 0.092695;
    private static final double BASE_Y = 0.065917;
    private static CldDalKTXSearch instance = null;
    /**
     * Charset passed to URLEncoder; if encoding ever failed, the builders would keep the unencoded
     * values.
     */
    private static String codeType = "utf-8";
    private final static String KEY_VALUE = "YOUR_TX_MAP_KEY"; 
    private static String URL_HEAD_SEARCH = "http://apis.map.qq.com/ws/place/v1/search";
    private static String URL_HEAD_SUGGEST = "http://apis.map.qq.com/ws/place/v1/suggestion";
    
    public static CldDalKTXSearch getInstance(){
        if(instance == null){
            instance = new CldDalKTXSearch();
        }
        return instance;
    }
    
    private CldDalKTXSearch(){
        
    }
    
    /**
     * Returns a new map on each call, so parameters from one request never carry into another.
     */
    private static Map<String, Object> getPubMap(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", KEY_VALUE);
        return map;
    }
    
    
    public static CldKReturn getSearchInCityUrl(String city, String keyword, int pagesize, int pageindex, String orderby){
        try {
            // Text arguments are encoded before they go into the map; the other parameters are
            // numbers or fixed strings.
            city = URLEncoder.encode(city, codeType);
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = getPubMap();
        // The encoded city is wrapped as region(city,0) in the boundary parameter.
        map.put("boundary", "region(" + city + ",0)");
        map.put("keyword", keyword);
        map.put("page_size", pagesize);
        map.put("page_index", pageindex);
        map.put("orderby", orderby);
        
        CldKReturn errRes = CldOlsNetUtils.getGetParmsNoEncode(map, URL_HEAD_SEARCH, null);
        return errRes;
    }
    
    public static CldKReturn getSearchNearByUrl(CldSapKRpsParm.CldShapeCoords coord, int radius, String keyword, int pagesize, int pageindex, String orderby){
        try {
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = getPubMap();
        if (coord != null) {
            // Writes the boundary as nearby with the Y-derived value first, then X, then radius:
            // getY() 144,000,000 gives 144000000/3600000 - 0.065917 = 39.934083. A null coord
            // sends no boundary.
            map.put("boundary", "nearby(" + ((double)coord.getY()/3600000 - BASE_Y) + "," + ((double)coord.getX()/3600000 - BASE_X) + "," + radius + ")");
        }
        map.put("keyword", keyword);
        map.put("page_size", pagesize);
        map.put("page_index", pageindex);
        map.put("orderby", orderby);
        CldKReturn errRes = CldOlsNetUtils.getGetParmsNoEncode(map, URL_HEAD_SEARCH, null);
        return errRes;
    }
    
    public static CldKReturn getSearchRectAngleUrl(CldSapKRpsParm.CldShapeCoords ld, CldSapKRpsParm.CldShapeCoords ru, String keyword, int pagesize, int pageindex, String orderby){
        try {
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = getPubMap();
        if (ld != null && ru != null) {
            // Writes the lower-left corner and then the upper-right corner, each as the Y-derived
            // value followed by the X-derived value; if either corner is null, the boundary is
            // left out.
            map.put("boundary", "rectangle("
                    + ((double)ld.getY()/3600000 - BASE_Y) + ","
                    + ((double)ld.getX()/3600000 - BASE_X) + ","
                    + ((double)ru.getY()/3600000 - BASE_Y) + ","
                    + ((double)ru.getX()/3600000 - BASE_X) + ")");
        }
        map.put("keyword", keyword);
        map.put("page_size", pagesize);
        map.put("page_index", pageindex);
        map.put("orderby", orderby);
        CldKReturn errRes = CldOlsNetUtils.getGetParmsNoEncode(map, URL_HEAD_SEARCH, null);
        return errRes;
    }
    
    public static CldKReturn getSuggestUrl(String city, String keyword){
        try {
            city = URLEncoder.encode(city, codeType);
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = getPubMap();
        map.put("region", city);
        map.put("keyword", keyword);
        // The suggestion request uses region instead of boundary, adds policy fixed at 1, and
        // sends no paging parameters.
        map.put("policy", 1);
        
        CldKReturn errRes = CldOlsNetUtils.getGetParmsNoEncode(map, URL_HEAD_SUGGEST, null);
        return errRes;
    }
}
