/*
 * Base for navigation providers: subclasses implement POI search, geocoding and navigation launch,
 * while this class keeps the listener callers register and common helpers. A POI name from
 * semantic parsing is mapped to an official search keyword through an alias table of regex rows
 * and prefix rows, which a private parser fills from a UTF-8 file. Other helpers compute
 * great-circle distance in metres, check network state and installed packages, and sort POIs by
 * distance. formatPOIName returns empty slots until the alias table holds entries.
 */
package com.almefen.robot.navi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.almefen.robot.location.Site;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseNaviManager {
	private final String TAG = "BaseNaviManager";
	
    // 定义POI的搜索半径
    protected final int POI_SEARCH_RADIUS=3000;
    
    protected Context mContext;
    
    /**
     * Rows of four strings from the alias file: official keyword, two regex patterns tried against
     * the POI name, and an extra value returned in slot 2 by formatPOIName.
     */
    private List<String[]> mPOIAliasNames = new ArrayList<String[]>();
    /**
     * Entries from lines starting with $, split on =: prefix, official keyword and the value
     * returned in slot 2; consulted only when no row of mPOIAliasNames matches.
     */
    private List<String[]> mPOIAliasPrefix = new ArrayList<String[]>();

    protected int mRequestCode = 0;             // 请求的请求码，每请求一次都必须更新请求码
    protected boolean mIsSearchRound = false;   // 是否在搜索周边
    protected ILocation.ILocationListener mListener;      // 当前绑定的监听接口
    
    public static final int RESPONSE_CODE_OK = 0;
    public static final int RESPONSE_CODE_PARAM_INVALID = 2;    
    public static final int RESPONSE_CODE_NET_FAILED = 400;    
    public static final int RESPONSE_CODE_RESULT_NULL = 401;
    public static final int RESPONSE_CODE_VERIFY_FAILED = 3;
    public static final int RESPONSE_CODE_QUOTA_FAILED = 4;
    public static final int RESPONSE_CODE_KEY_FAILED = 5;
    
    public static final String TYPE_INDUSTRY_LIFE = "life";
    public static final String TYPE_INDUSTRY_HOTEL = "hotel";
    public static final String TYPE_INDUSTRY_CATER = "cater";
    public static final String TYPE_INDUSTRY_OTHER = "other";
    public static final String TYPE_SEARCH_RANGE_CITY = "city";
    public static final String TYPE_SEARCH_RANGE_ROUND = "round";
    
    // 地球平均半径
    private final double EARTH_RADIUS = 6378.137;
    
	/**
	 * Static, so a single lock object is shared by every instance of every subclass.
	 */
	protected static Object mLock = new Object();

	/**
	 * 构造函数
	 */
	public BaseNaviManager(Context ctx) {
        // Keeping the application context rather than the passed one stops the manager from
        // holding an Activity for as long as it lives.
        mContext = ctx.getApplicationContext();
        
    }
	
	/**
	 * 注册监听POI信息接口
	 * 
	 * @param listener
	 *            注册的位置信息接口
	 */
    public void registerRoundPOIInfosListener(ILocation.ILocationListener listener) {
        mListener = listener;
    }

    /**
     * 注销相关资源
     */
    public void unRegisterRoundPOIInfosListener() {
        mListener = null;
    }
    
    /**
     * 获取当前实现的接口的搜索半径
     * @return   实现接口的搜索半径
     */
    public int getSearchRadius(){
    	return POI_SEARCH_RADIUS;
    }

    /**
     * 检查是否正在搜索周边兴趣点
     * @return  是否正在搜索周边兴趣点
     */
    public boolean isSearchRound() {
        return mIsSearchRound;
    }

    /**
     * 检测百度语义免费POI名与官方POI名的别名关系库，不适用于官方POI关键字搜索。
     * @param poiName  百度语义返回的POI名
     * @return   官方POI关键字列表，首项为POI关键字
     */
    protected String[] formatPOIName(String poiName) {
        // Slots are the official keyword, the remainder of the name after a matched prefix, and
        // the row's extra value; all three stay empty when nothing matches, which is also what
        // null or empty input returns.
        String[] poiInfo = {"", "", ""};

        if (poiName == null || poiName.equals("")) {
            return poiInfo;
        }

        // 第一轮在别名库中进行匹配
        String typeName;
        for (String[] names : mPOIAliasNames) {
            // 按别名库对POI名进行匹配，并将对应的官方关键字更新
            Pattern pattern1 = Pattern.compile(names[1]);
            Pattern pattern2 = Pattern.compile(names[2]);
            Matcher matcher1 = pattern1.matcher(poiName);
            Matcher matcher2 = pattern2.matcher(poiName);

            boolean isFind1 = matcher1.find();
            boolean isFind2 = matcher2.find();

            if (isFind1 || isFind2) {
                typeName = "";
                if (isFind1){
                    typeName = matcher1.group(0);
                } else if (isFind2){
                    typeName = matcher2.group(0);
                }

                // 判断匹配是否到头，以未截断的POI名为准
                if (!typeName.equals("") && typeName.equals(poiName)) {
                    // The first fully matching row wins; slot 1 stays empty for alias matches.
                    poiInfo[0] = names[0];
                    poiInfo[2] = names[3];
                    break;
                }
            }
        }

        // 如果第一轮未匹配到，则进行第二轮匹配，对是否能搜索到官方POI进行判断
        if(poiInfo[0].equals("")){
            // Prefix rows are tried in file order. The first prefix that starts the name and
            // leaves at least one character after it wins. E.g. a row with prefix ab, keyword K
            // and extra X turns abcd into {K, cd, X}.
            for(String[] prefixs : mPOIAliasPrefix){
                if(poiName.startsWith(prefixs[0])){
                    // 限制后续拼音不能为空
                    if(poiName.length() <= prefixs[0].length()){
                        continue;
                    }

                    poiInfo[0] = prefixs[1];
                    poiInfo[1] = poiName.substring(prefixs[0].length(), poiName.length());
                    poiInfo[2] = prefixs[2];
                    break;
                }
            }
        }
        
        Log.d(TAG, "formatPOIName is [" + poiInfo[0] + "," + poiInfo[1] + "," + poiInfo[2] +"]");
        return poiInfo;
    }

    /**
     * 读取别名库，不适用于官方POI关键字搜索。
     */
    private void initNaviSearchNames(File file) {
    	InputStream fis;
        InputStreamReader isr;
        BufferedReader br=null;

        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);

            String line = br.readLine();
            int lineCount = 0;
            String[] names = new String[4];

            // Only the regex rows are cleared before reading; prefix entries are appended to
            // whatever mPOIAliasPrefix already holds.
            mPOIAliasNames.clear();
            while (line != null) {
                if (line.startsWith("$")) {
                    // The text after $ is split on every =, so each entry's array length equals
                    // its number of fields.
                    String[] prefixs = line.substring(1,line.length()).split("=");
                    mPOIAliasPrefix.add(prefixs);
                }else if (line.startsWith("#") || line.equalsIgnoreCase("")){
                    // 跳过注释和空行
                }else{
                    // Lines are grouped by position alone, so one group of four may span comment
                    // or blank lines; a trailing group of fewer than four at end of file is never
                    // added.
                    names[lineCount] = line;
                    if ((++lineCount) % 4 == 0) {
                        // 每条配置分为四行
                        mPOIAliasNames.add(names);
                        // A fresh array is needed after each add, since the list keeps a reference
                        // to the filled one and reusing it would overwrite stored rows.
                        names = new String[4];
                        lineCount = 0;
                    }
                }

                line = br.readLine();
            }
        } catch (Exception e) {
             // Any open or read error is printed and swallowed, keeping the rows parsed before it.
             e.printStackTrace();
        }
    }
    
    /**
     * 请求周边POI相关信息
     * @param poi            //货车定位信息
     * @param key            //关键字
     * @param industry       //行业，life：保险、彩票、机票；购物western，bank：银行、atm，hotel：酒店，cater：餐饮，imp：重点场所，food：所有食品等等
     * @param searchRange    //搜索区域， round：周边；city：全城建议使用圆形搜索，range无效。
     * @param r              //搜索半径,范围0-20000米
     * @param city           //城市名
     * @param requestCode    //请求的会话ID，由调用方自行设定并赋值
     * @return               是否成功发起请求
     */
    public abstract boolean requestPOIOfRound(Site poi, String keyword, String industry, String searchRange, int r, String city, int requestCode);

    /**
     * 请求周边POI相关信息
     * @param poi            //货车定位信息
     * @param key            //关键字
     * @param r              //搜索半径,范围0-20000米
     * @param city           //城市名
     * @param requestCode    //请求的会话ID，由调用方自行设定并赋值
     * @return               是否成功发起请求
     */
    public abstract boolean requestPOIOfRound(Site poi, String keyword, int r, String city, int requestCode);

    /**
     * 请求周边POI相关信息
     * @param poi            //货车定位信息
     * @param key            //关键字
     * @param industry       //行业，life：保险、彩票、机票；购物western，bank：银行、atm，hotel：酒店，cater：餐饮，imp：重点场所，food：所有食品等等
     * @param searchRange    //搜索区域， round：周边；city：全城建议使用圆形搜索，range无效。
     * @param filter         //排序字段,null时默认为distance(块间距离)。
     * @param r              //搜索半径,范围0-20000米
     * @param city           //城市名
     * @param requestCode    //请求的会话ID，由调用方自行设定并赋值
     * @return               是否成功发起请求
     */
    public abstract boolean requestPOIOfRound(Site poi, String keyword, String industry, String searchRange, String filter,
                                       int r, String city, int requestCode);
    
    /**
     * 根据已知点的位置对目的地POI进行信息补全，并启动具体的第三方导航软件。
     * @param srcNaviInfo  //已知位置的点信息
     * @param dstPOI       //带有较少信息的目的地点信息
     * @param context      //软件发起的activity上下文
     */
    public abstract void startNaviSoftware(final Site srcNaviInfo, final Poi dstPOI, Activity context);

    /**
     * 地址转经纬度
     * @param site           //货车当前定位
     * @param address        //地址
     * @param requestCode    //请求的会话ID，由调用方自行设定并赋值
     * @return               是否成功发起请求
     */
    public abstract boolean Address2Coordinate(Site site, String address, int requestCode);

    /**
     * 经纬度转地址
     * @param lat            //货车当前纬度
     * @param lng            //货车当前经度
     * @param requestCode    //请求的会话ID，由调用方自行设定并赋值
     * @return               是否成功发起请求
     */
    public abstract boolean Coordinate2Address(double lat, double lng, int requestCode);

    /**
	 * 检查当前是否已经安装了指定的软件
	 * @param context     activity的上下文
     * @param id          软件的id
	 * @return            指定的软件是否已经安装了
	 */
	protected boolean isInstalledBaidu(Context context, String id) {
		PackageInfo packageInfo = null;
		// Any package id can be checked; an unknown id raises NameNotFoundException, which maps to
		// false, and true needs package info to come back.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(id, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * 计算两点的直线距离
     * @param src      源点位置
     * @param dest     目的点位置
     * @return         两点的直线距离
     */
    protected double getDistanceOfCoordinates(Site src, Site dest){
        double srcLat, srcLng, dstLat, dstLng;
        srcLat = src.getLatitude();
        srcLng = src.getLongitude();
        dstLat = dest.getLatitude();
        dstLng = dest.getLongitude();

        // radLat2 holds the source longitude and radLon1 the destination latitude, so a below is
        // the latitude difference and b the longitude difference.
        double radLat1 = rad(srcLat);
        double radLat2 = rad(srcLng);
        double radLon1 = rad(dstLat);
        double radLon2 = rad(dstLng);

        double a = radLat1 - radLon1;
        double b = radLat2 - radLon2;

        // Haversine central angle 2·asin(√(sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlng/2))).
        // Example: two points one degree of latitude apart on one meridian give about 0.017453
        // rad. Times 6378.137 km that is about 111.32 km, returned as about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLon1) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = s * 1000.0;

        return s;
    }

    private double rad(double d) {
        // Degrees to radians, e.g. 180 gives π.
        return d * Math.PI / 180.0;
    }

    /**
     * 判断当前网络是否正常
     * @param context     activity的上下文
     * @return            网络是否正常
     */
    protected boolean NetEnable(Context context) {
        boolean netstate = false;
        // No active network, a network that is not connected, or any exception during the check
        // all give false; only an active, connected network gives true.
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                netstate = true;
            } else {
                netstate = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "isNetworkAvailable has Exception");
        }

        return netstate;
    }

    /**
     * 给兴趣点排序
     * @param pois        兴趣点排序
     */
    protected void sortPois(List<Poi> pois) {
        // Null and single-element lists are left as they are.
        if (pois != null && pois.size() > 1) {
            // 根据距离排序
            Collections.sort(pois, new PoiComparator());
        }
    }

    /**
     * Orders POIs by ascending distance. The difference is truncated to int, so distances less
     * than 1 apart compare as equal and keep their input order, since Collections.sort is stable.
     * E.g. 10.4 against 10.9 gives (int)(-0.5) = 0.
     */
    private class PoiComparator implements Comparator<Poi> {
        @Override
        public int compare(Poi Poi1, Poi Poi2) {
            double dis1 = Poi1.getPoiDistance();
            double dis2 = Poi2.getPoiDistance();
            return (int) (dis1 - dis2);
        }
    };
}
