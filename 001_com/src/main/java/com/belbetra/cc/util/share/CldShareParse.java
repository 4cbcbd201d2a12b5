/*
 * Turns shared location and route links (geo: URIs, http or navione route links, and k= share
 * links) into CldPositionBean values, and turns those beans into engine map points. getShareType
 * sorts a link into a numeric kind by plain substring checks. The parse methods fill beans with a
 * coordinate type from 0 to 4: WGS84, Google, Baidu, careland or kcode. Postion2Point then reads
 * that type to pick a conversion through CldCoordinateConvert and the engine environment from
 * CldNvBaseEnv. The class holds no state, and its number helpers map any bad input to 0.
 */
package com.belbetra.cc.util.share;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPSysEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CldShareParse {

    // 获取呼出类型（呼车、呼加油、呼修车）
    public static int getStartType(String intentData) {
        // Stays 0 when the data is null or has no "logo=" key, which parseInt also returns for a
        // bad value.
        int type = 0;
        if (intentData != null) {
            if (intentData.contains("logo=")) {
                // Only the first character after "logo=" is kept, so "logo=3,c=2" gives 3 and
                // "logo=12" gives 1. If nothing follows "logo=", substring(0, 1) throws
                // StringIndexOutOfBoundsException.
                String strTmp = intentData.substring(intentData.indexOf("logo=")
                        + 5).trim().substring(0, 1);
                // With a single character kept, this branch runs only when that character is a
                // comma; substring(0, 0) then gives an empty string, which parseInt turns into 0.
                if (strTmp.contains(",")) {
                    strTmp = strTmp.substring(0, strTmp.indexOf(",")).trim();
                }
                type = parseInt(strTmp);
            }
        }
        return type;
    }

    // 获取算路类型，未指定或为0时默认为1
    public static int getPlanType(String intentData) {
        // Defaults to 1 and keeps it when the key is missing, the value is 0, or the value does
        // not parse, because parseInt returns 0 for all of these.
        int type = 1;
        if (intentData != null) {
            if (intentData.contains("c=")) {
                String strTmp = intentData.substring(intentData.indexOf("c=")
                        + 2).trim();
                // The value is cut only at '&'. "c=2&x=1" gives 2, but "c=2,logo=1" leaves
                // "2,logo=1", which fails to parse and keeps the default 1.
                if (strTmp.contains("&")) {
                    strTmp = strTmp.substring(0, strTmp.indexOf("&")).trim();
                }
                if (0 != parseInt(strTmp)) {
                    type = parseInt(strTmp);
                }

            }
        }
        return type;
    }

    // WGS84转卡拉卡尼
    public static long[] covertWGS84(double latitude, double longtitude,
                                     double altitude) {
        HPLocAPI.HPLocGpsData gpsData = new HPLocAPI.HPLocGpsData();
        long[] cld_xyz = new long[3];
        // Degrees are scaled to thousandths of an arc second. Longitude 116.4 becomes 116.4 ×
        // 3,600,000 = 419,040,000, and 180° gives 648,000,000, which still fits in an int.
        int x = (int) (longtitude * 3600 * 1000);
        int y = (int) (latitude * 3600 * 1000);
        // Negative altitude is clamped to 0, and any fractional part is dropped by the cast.
        int z = (int) (altitude > 0 ? altitude : 0);

        gpsData.setX(x);
        gpsData.setY(y);
        gpsData.setZ(z);
        gpsData.setOriginX(x);
        gpsData.setOriginY(y);
        gpsData.setOriginZ(z);

        // The converted coordinates are read back from the same gpsData object after this call, so
        // the origin and current fields are both seeded with the raw WGS84 values first.
        CldNvBaseEnv.getHpSysEnv().getCommonAPI().convertWGS84Coords(gpsData);
        cld_xyz[0] = gpsData.getX();
        cld_xyz[1] = gpsData.getY();
        cld_xyz[2] = gpsData.getZ();

        return cld_xyz;

    }

    // 获取外部协议类型
    /**
     * 1：geo协议 2：http协议：地图位置分享 3：http协议：手机助手地图位置分享 4：http协议：快递地图位置分享 5：http协议：快的地图位置分享
     * 6：http协议：微信地图位置分享 7:微信geo协议 8:地铁位置分享 9:http test.careland.com.cn -- 微信shareCode做的跳转 10:kditu.cn
     */

    public static int getShareType(String data) {
        // trim() throws NullPointerException on null input. The branches are tested in order and
        // the first match wins, so a link holding several markers gets the kind of the earliest
        // check; 0 means no marker matched.
        String datatemp = data.trim();

        // A geo: URI with "q=", such as "geo:39.9,116.4?q=x", gives 7; without "q=" it gives 1.
        if (datatemp.startsWith("geo:")) {
            // 微信地图位置分享
            if (datatemp.contains("q=")) {
                return 7;
            }
            // 普通geo类型
            return 1;
        } else if (datatemp.contains("www.kldlk.com/?f=k")
                || datatemp.contains("www.kldlk.com/?k=")) {
            // 地图位置分享
            return 2;
        } else if (datatemp.contains("www.kldlk.com/?f=v")
                || datatemp.contains("careland.com.cn/zbyz.php?s=")) {
            // 手机助手地图位置分享
            return 3;
        } else if (datatemp.contains("www.kldlk.com/?f=s")) {
            // 快递地图位置分享
            return 4;
        } else if (datatemp.contains("www.kldlk.com/?f=d")) {
            // 快的地图分享
            return 5;
        } else if (datatemp.contains("cldqr://")) {
            // 微信地图位置分享
            return 6;
        } else if (datatemp.contains("www.subway.com")) {
            // 地铁位置分享
            return 8;
        } else if (datatemp.contains("test.careland.com.cn")) {
            //微信shareCode做的跳转
            return 9;
        }else if (datatemp.contains("kditu.cn")) {
            //快递
            return 10;
        }

        return 0;
    }

    /**
     * 位置转点
     * @param cldPosition
     * @return
     */
    public static HPDefine.HPWPoint Postion2Point(CldPositionBean cldPosition) {
        // Returns null when there is no bean, and also when the type is outside 0–4, because then
        // neither a point nor a kcode is produced.
        if (cldPosition == null) {
            return null;
        }
        HPDefine.HPWPoint point = null;
        String kCode = null;
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        
        // Types 0 and 3 build the point directly. Types 1, 2 and 4 only produce a kcode, which the
        // block after the switch turns into a point. Only X and Y reach the point; Z is passed to
        // the converters but never set on it.
        switch (cldPosition.getType()) {
            case 0:
                // WGS84类型,转换成sdk内部类型再算路
                point = new HPDefine.HPWPoint();
                long[] result;
                // The parsers store longitude in X and latitude in Y, so this passes them in that
                // order, with Z as the third argument.
                result = CldCoordinateConvert.wgs84ToCld(sysEnv, cldPosition.getX(), cldPosition.getY(), cldPosition.getZ());
                point.setX(result[0]);
                point.setY(result[1]);
                break;
            case 1:
                // Google类型
                kCode = CldCoordinateConvert.Google2Kcode(cldPosition.getX(), cldPosition.getY(), cldPosition.getZ());
                break;
            case 2:
                // BaiDu类型
                kCode = CldCoordinateConvert.baiDu2Kcode(cldPosition.getX(), cldPosition.getY(), cldPosition.getZ());
                break;
            case 3:
                // 手机助手类型,直接转点
                point = new HPDefine.HPWPoint();
                // Careland values are already in engine units; the cast to long drops any
                // fraction.
                point.setX((long)cldPosition.getX());
                point.setY((long)cldPosition.getY());
                break;
            case 4 :
                kCode = cldPosition.getkCode();
                
                break;
            default:
                
            }
        CldLog.d("---------- kCode = " + kCode);
        // The kcode path runs only when the switch left point null, so types 0 and 3 never reach
        // kcode2Cld.
        if(point == null) {
            if(!TextUtils.isEmpty(kCode)) {
                point = CldCoordinateConvert.kcode2Cld(sysEnv, kCode);
            }
        }
        return point;
    }

    /**
     * kcode:000.000.005.0139.9593& z=15&n=%E4%BF%9D%E4%B8%BD%E4%BC%9C%E5%A4%A7%E5%8E%A65层
     * @param data
     * @return
     */
    public static CldPositionBean parseCldLocationShare(String data){
        // Returns null when there is no "k=" key. A null input throws at trim().
        CldPositionBean pos = null;
        String cldLocationShare = data.trim();
        int posstart = 0;
        int posend = 0;

        // Searches from the start, so the first "k=" anywhere in the text is used. The kcode runs
        // to the next '&', or to the end if there is none, and always marks the bean as type 4.
        posstart = cldLocationShare.indexOf("k=",posstart);
        if(-1 != posstart) {
            pos = new CldPositionBean();
            // 解析code
            posstart = posstart + 2;
            posend = cldLocationShare.indexOf("&",posstart);
            if(-1 != posend) {
                pos.setkCode(cldLocationShare.substring(posstart,posend));
            }else {
                pos.setkCode(cldLocationShare.substring(posstart));
            }
            pos.setType(4);
            
            // 解析z
            posstart = cldLocationShare.indexOf("z=",posend);
            if(-1 != posstart) {
                posstart = posstart + 2;
                posend = cldLocationShare.indexOf("&",posstart);
                // Zoom is set only when an '&' follows its digits and the value is not empty. With
                // the sample "z=15&n=…" it gives 15, and the next search starts from that '&'.
                if(-1 != posend) {
                    if(posstart < posend) {
                        pos.setZ(parseInt(cldLocationShare.substring(posstart,
                                posend)));
                    }
                }
            }

            // 解析n
            posstart = cldLocationShare.indexOf("n=",posend);
            if(-1 != posstart) {
                posstart = posstart + 2;
                // The name runs to the end of the text, so any later parameters become part of it
                // before URL decoding.
                posend = cldLocationShare.length();
                if(posstart < posend) {
                    String strPass = cldLocationShare
                            .substring(posstart,posend);
                    pos.setName(getUrlDecodeString(strPass));
                }
            }

        }
        return pos;
    }
    /**
     * 解析地图位置分享URL geo:0,0?q=ruangao,zaixianditu%20type=wgs84,z=-12
     * geo:37.126500976923645,-2.09259033203125?q=ruangao,zaixianditu%20type
     * =wgs84,z=-12
     * 
     * @param data
     * @return 位置
     */
    public static CldPositionBean parseGEOLocation(String data) {
        CldPositionBean pos = null;
        String geo = data.trim();
        String strTmp = "";

        // data.trim() is called before this null test, so a null input throws
        // NullPointerException. Any exception inside the block, such as a missing second
        // coordinate, makes the method return null.
        if (null != geo && geo.startsWith("geo:") && geo.contains(",")) {
            pos = new CldPositionBean();
            try {
                if(geo.contains("?")) {
                    // Coordinates are the text between the first ':' and the first '?', or to the
                    // end. The sample "geo:37.1265,-2.0925?q=…" yields "37.1265" and "-2.0925".
                    strTmp = geo.substring(geo.indexOf(':') + 1,
                            geo.indexOf('?'));
                } else {
                    strTmp = geo.substring(geo.indexOf(':') + 1, geo.length());
                }
                String[] latAndLng = strTmp.split(",");
                String lat;
                String lng;
                
                // With type=kcode, only the first comma field is used, as the kcode; the rest of
                // the coordinate text is ignored.
                if (geo.contains("type=kcode")) {
                    pos.setkCode(latAndLng[0].trim());
                    pos.setType(4);
                } else {
                	// Careland links give X first and Y second, while plain geo links give
                	// latitude first, so the else branch swaps them: X gets -2.0925 and Y gets
                	// 37.1265 in the sample.
                	if (geo.contains("type=careland")) {
                		lat = latAndLng[0].trim();
                        lng = latAndLng[1].trim();
                        pos.setX(stringToDouble(lat));
                        pos.setY(stringToDouble((lng)));
                	}else {
                		lat = latAndLng[0].trim();
                        lng = latAndLng[1].trim();
                        pos.setX(stringToDouble((lng)));
                        pos.setY(stringToDouble(lat));
                	}
                    // A third comma field before '?' is taken as a URL-encoded name.
                    if (latAndLng.length > 2) {
                        pos.setName(getUrlDecodeString(latAndLng[2].trim()));
                    }
                }
                if (geo.contains("z=")) {
                    // The zoom is read from the text after "z=". The type=, logo= and c= lookups
                    // below scan the whole URI.
                    String strZ = geo.substring(geo.indexOf("z=") + 2).trim();
                    if (strZ.contains(",")) {
                        pos.setZ(parseInt(strZ.substring(0, strZ.indexOf(",")).trim()));
                    } else {
                        pos.setZ(parseInt(strZ));
                    }
                }
                // Only wgs84, baidu and careland change the type here; "type=kcode" keeps the 4
                // set above. Any other or missing type leaves the bean's type untouched. In the
                // sample, "wgs84,z=-12" is cut at the comma to "wgs84", so the type becomes 0.
                if (geo.contains("type=")) {
                    strTmp = geo.substring(geo.indexOf("type=") + 5).trim();
                    if (strTmp.contains(",")) {
                        strTmp = strTmp.substring(0, strTmp.indexOf(",")).trim();
                    }
                    if (strTmp.equalsIgnoreCase("wgs84")) {
                        pos.setType(0);
                    } else if (strTmp.equalsIgnoreCase("baidu")) {
                        pos.setType(2);
                    } else if (strTmp.equalsIgnoreCase("careland")) {
                        pos.setType(3);
                    }
                }

                // Both helpers scan the whole URI. getPlanType cuts only at '&', so a
                // comma-separated "c=" value falls back to 1.
                pos.setLogo(getStartType(geo));
                pos.setC(getPlanType(geo));

            } catch (Exception e) {
                pos = null;
            }
        }

        return pos;
    }

    /**
     * 解析http地图路线分享URL
     * 
     * @param data
     * @return 起点、终点、途经点
     */
    public static CldPositionBean[] parseHTTPLocation(String data) {

        CldPositionBean[] beans = null;
        CldPositionBean srcPos = null;
        CldPositionBean passPos = null;
        String strRoute = data.trim();
        String strTmp;
        int type = 1;

        // Only http: or navione: links that contain a destination are parsed; anything else
        // returns null.
        if ((strRoute.startsWith("http:") || strRoute.startsWith("navione:"))
                && strRoute.contains("daddr=")) {
            // 默认类型为Google
            if (strRoute.contains("type=wgs84")) {
                type = 0;
            } else if (strRoute.contains("type=google")) {
                type = 1;
            } else if (strRoute.contains("type=baidu")) {
                type = 2;
            } else if (strRoute.contains("type=careland")) {
                type = 3;
            } else if (strRoute.contains("type=kcode")) {
                type = 4;
            }
            try {
                if (strRoute.contains("saddr=")) {
                    srcPos = new CldPositionBean();
                    // The string is cut past each key as parsing proceeds, so saddr must come
                    // before "p=" and "daddr=" in the link, or those keys are no longer found.
                    strRoute = strRoute.substring(strRoute.indexOf("saddr=") + 6);
                    // For kcode links the start value must be followed by '&'. Otherwise indexOf
                    // gives -1, substring throws, and the whole method returns null.
                    if (type == 4) {
                        strTmp = strRoute.substring(0, strRoute.indexOf('&')).trim();
                        srcPos.setkCode(strTmp);
                        srcPos.setType(4);
                    } else {
                        // Route links put latitude first, so the first number goes to Y and the
                        // second, up to '&', goes to X.
                        srcPos.setY(stringToDouble(strRoute.substring(
                        		0, strRoute.indexOf(',')).trim()));
                        strRoute = strRoute.substring(strRoute.indexOf(',') + 1);
                        srcPos.setX(stringToDouble(strRoute.substring(
                        		0, strRoute.indexOf('&')).trim()));
                        srcPos.setType(type);
                        // Careland starts skip the range check. For other types, X must lie in
                        // 70–140 and Y in 5–75, or both are zeroed. "saddr=39.9,116.4" passes;
                        // "saddr=116.4,39.9" gives Y = 116.4 and is zeroed. This check applies
                        // only to the start point.
                        if (type == 3) {
                        } else if (srcPos.getX() < 70 || srcPos.getX() > 140
                                || srcPos.getY() < 5 || srcPos.getY() > 75) {
                            srcPos.setX(0);
                            srcPos.setY(0);
                        }
                    }

                }

                int posstart = 0;
                int posend = 0;
                // Only the first waypoint is read: its text must end with '&' and not be empty,
                // and anything from ';' on is dropped.
                if (strRoute.contains("p=")) {
                    posstart = strRoute.indexOf("p=", posstart);
                    if (posstart != -1) {
                        posstart = posstart + 2;
                        posend = strRoute.indexOf("&", posstart);
                        if (-1 != posend) {
                            if (posstart != posend) {
                                passPos = new CldPositionBean();
                                if (type == 4) {
                                    String temp = strRoute.substring(posstart,
                                            posend);
                                    if (temp.contains(";")) {
                                        temp = temp.substring(0,
                                                temp.indexOf(";"));
                                    }
                                    passPos.setkCode(temp);
                                    passPos.setType(4);
                                } else {
                                    String temp = strRoute.substring(posstart,
                                            posend);
                                    if (temp.contains(";")) {
                                        temp = temp.substring(0,
                                                temp.indexOf(";"));
                                    }
                                    String strPass = temp.substring(0,
                                            temp.indexOf(',')).trim();
                                    passPos.setY(stringToDouble((strPass)));
                                    passPos.setX(stringToDouble((temp
                                            .substring(temp.indexOf(',') + 1,
                                                    temp.length()).trim())));
                                    passPos.setType(type);
                                }
                            }
                        }
                    }

                }
                // indexOf is applied to the string already cut past saddr, so the destination is
                // found only if it follows the start.
                strRoute = strRoute.substring(strRoute.indexOf("daddr=") + 6);
                CldPositionBean desPos = new CldPositionBean();
                desPos.setType(type);
                // A kcode destination needs a trailing '&' for the same substring reason as the
                // start. Its name is read only when "n=" is followed by '&'.
                if (type == 4) {
                    strTmp = strRoute.substring(0, strRoute.indexOf('&')).trim();
                    desPos.setkCode(strTmp);
                    desPos.setType(4);
                    posstart = 0;
                    posstart = strRoute.indexOf("n=", posstart);
                    if (posstart != -1) {
                        posstart = posstart + 2;
                        posend = strRoute.indexOf("&", posstart);
                        if (-1 != posend) {
                            if (posstart != posend) {
                                desPos.setName(getUrlDecodeString(strRoute
                                        .substring(posstart, posend)));
                            }
                        }
                    }
                } else {
                    desPos.setY(stringToDouble((strRoute.substring(0, strRoute
                            .indexOf(',')).trim())));
                    strRoute = strRoute.substring(strRoute.indexOf(',') + 1);
                    // For coordinate destinations the longitude may run to the end of the link,
                    // since '&' is optional here.
                    int desEnd = strRoute.indexOf('&');
                    desPos.setX(stringToDouble(((desEnd != -1 ? strRoute.substring(0,
                            desEnd) : strRoute).trim())));
                }
                // For careland, the parse above stored the first number in Y and the second in X.
                // This block swaps all three points back, so X holds the first number, matching
                // parseGEOLocation's careland order.
                if (type == 3) {
                    if (srcPos != null) {
                        double dTmp = srcPos.getX();
                        srcPos.setX(srcPos.getY());
                        srcPos.setY(dTmp);
                    }

                    if (passPos != null) {
                        double dTmp = passPos.getX();
                        passPos.setX(passPos.getY());
                        passPos.setY(dTmp);
                    }

                    double dTmp = desPos.getX();
                    desPos.setX(desPos.getY());
                    desPos.setY(dTmp);

                    posstart = 0;
                    // strRoute now starts after the destination comma, so "n=" is searched only in
                    // the text after it, and is used only when followed by '&'.
                    posstart = strRoute.indexOf("n=", posstart);
                    if (posstart != -1) {
                        posstart = posstart + 2;
                        posend = strRoute.indexOf("&", posstart);
                        if (-1 != posend) {
                            if (posstart != posend) {
                                desPos.setName(getUrlDecodeString(strRoute
                                        .substring(posstart, posend)));
                            }
                        }
                    }
                }
                // The start and waypoint slots are null when the link lacks saddr or a usable p=
                // value; the destination slot is always filled.
                beans = new CldPositionBean[3];
                beans[0] = srcPos;
                beans[1] = desPos;
                beans[2] = passPos;

            } catch (Exception e) {
                beans = null;
            }
        }
        return beans;
    }

    /**
     * Returns an empty string for null or empty input. URLDecoder also turns '+' into a space, and
     * a malformed '%' escape throws IllegalArgumentException, which this catch does not handle.
     */
    static String getUrlDecodeString(String urlEncodeStr) {
        String decodeStr = "";
        try {
            if (!TextUtils.isEmpty(urlEncodeStr)) {
                decodeStr =  URLDecoder.decode(urlEncodeStr, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return decodeStr;
    }

    /**
     * 解析URL，返回"q="之后的内容
     *
     */
    public static String parsePoiUrl(String poiUrl){
        // Returns everything after the first "q=", or an empty string when the URL is null or has
        // no "q=". For example, "geo:0,0?q=abc" gives "abc".
        String res = ""; 
        if(poiUrl != null){
            int index = poiUrl.indexOf("q=");
            if(index != -1){
                res = poiUrl.substring(index+2);
            }
        }
        
        return res;
    }
    
    
	
    /**
     * Any failure, including null or empty input, yields 0, so callers cannot tell a literal 0
     * from a bad value.
     */
    public static int parseInt(String integer) {
        int ret = 0;
        try {
            ret = Integer.parseInt(integer);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns 0 for null or unparsable text. The parsers read that 0 as a coordinate, and
     * parseHTTPLocation's range check then zeroes both axes of the start point.
     */
    public static double stringToDouble(String str) {
        double ret = 0;
        try {
            ret = Double.valueOf(str);
        } catch (Exception e) { 
        }
        return ret;
    }

}
