/*
 * Fetches weather for a city, keeps the latest report in memory and on disk, and turns the
 * report's codes into an icon and wind-direction text for the UI. getWeatherInfo starts an
 * asynchronous request through CldKPubAPI. On success its callback stores the result in the static
 * weather_result, records the city in lastCityId, writes the JSON to a file and posts
 * MSG_ID_LOAD_WEATHER_SUCCESS. On failure it clears weather_result and posts
 * MSG_ID_LOAD_WEATHER_FAILED. The toast helpers post their work to the UI thread of the current
 * Activity.
 */
package com.belbetra.cc.util.more;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldFileUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.sap.parse.CldKPubParse;
import com.google.gson.Gson;

public class CldWeatherUtil {
	
	public static final String KEY_OF_WEATHER_INFO = "key_of_weather_info";
	public static final String VERSION_CODE = "version_code";
	/**
	 * These ids are drawn from CldMsgId.getAutoMsgID() when the class loads, so handlers compare
	 * against these fields rather than against fixed numbers.
	 */
	public static final int MSG_ID_LOAD_WEATHER_SUCCESS = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_LOAD_WEATHER_FAILED = CldMsgId.getAutoMsgID();
	public static boolean is_new_version = false;
    private static boolean isDialogDisplay = false;
    /**
     * Holds the latest successful weather report, shared by all callers; it is null until a
     * request succeeds and is set back to null when one fails.
     */
    public static CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail weather_result = null;

    public static int locCityId = 0;

    // 最后一次成功获取天气的城市ID
    private static int lastCityId = 0;


    public static void setLastCityId(int cityId) {
        lastCityId = cityId;
    }


    public static int getLastCityId() {
        return lastCityId;
    }
    
    
    /********************************************* Public Area (公共方法区域) *****************************************************/
	public static void sendMoreMsg(int msgId) {
		HFModesManager.sendMessage(null, msgId, 0, null);
	}


    public static void getLocCityId() {
    }


	public static void getWeatherInfo(final int weather_cityId) {
		// Returns before the result arrives, because every state change happens in the listener.
		// Success or failure depends only on whether result is null, and errCode is not read.
		CldKPubAPI.getInstance().observeWeather(weather_cityId,
				new CldKPubAPI.ICldWeatherListener() {
                    @Override
                    public void onGetResult(int errCode, CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail result) {
                        if (result != null) {
                            // lastCityId changes only on success, so after a failed request for
                            // city B it still names city A, the last city whose weather loaded.
                            setLastCityId(weather_cityId);
                            CldLog.p("getweather_result---Success");
                            weather_result = result;
                            // Kept on disk for MDMyHome, which shows the saved report first.
                            CldFileUtil.writeWeatherStringToFile(new Gson().toJson(result));
                            HFModesManager.sendMessage(null, MSG_ID_LOAD_WEATHER_SUCCESS, null, null);
                        } else {
                            CldLog.p("getweather_result---Failed");
                            weather_result = null;
                            HFModesManager.sendMessage(null, MSG_ID_LOAD_WEATHER_FAILED, null, null);
                        }
                    }
                });
	}
	
	
	/**
     * 显示提示Toast
     * @param strMsg
     */
    public static void showToast(final String strMsg) {
        // The context is cast to Activity to reach runOnUiThread, so the current mode context must
        // be an Activity; when there is no context, the message is dropped.
        final Context context = HFModesManager.getCurrentContext();
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CldToast.showToast(context, strMsg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 显示提示Toast
     * @param strMsgId strings.xml中的id值
     */
    public static void showToast(final int strMsgId) {
        final Context context = HFModesManager.getCurrentContext();
        if (context != null){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The string id is resolved inside the Runnable, on the UI thread, from the
                    // same captured context.
                    CldToast.showToast(context, context.getString(strMsgId), Toast.LENGTH_LONG);
                }
            });
        }
    }
    
    private static String getTrimString(String text) {
		// Null and empty input both become ""; otherwise leading and trailing whitespace is
		// removed.
		if (TextUtils.isEmpty(text)) {
			return "";
		}

		return text.trim();
	}
    
    /********************************************* Public Area (公共方法区域) *****************************************************/
    public static void setWidgetsVisible(boolean isVisible, HFBaseWidget... widgets){
        for(HFBaseWidget widget : widgets){
            if(widget != null){
                widget.setVisible(isVisible);
            }
        }
    }
    
    /**
     * 根据不同的typeCode设置对应的天气图标，非数字的typeCode按0处理
     * @param imgIcon
     * @param typeCode
     */
    public static void setWeatherStatusIcon(HFImageWidget imgIcon, String typeCode){
    	if(imgIcon == null){
    		return ;
    	}
    	// Any input that is not all digits, such as null, empty, "-1" or "3a", leaves
    	// typeCode_value at 0 and so shows the code-0 icon. A digit string too large for an int,
    	// such as "99999999999", passes the pattern but makes Integer.parseInt throw
    	// NumberFormatException.
    	String rex = "^\\d+$";
    	int typeCode_value = 0;
    	int sourceID = -1;
    	if(!TextUtils.isEmpty(typeCode) && typeCode.matches(rex)){
    		typeCode_value = Integer.parseInt(typeCode);
    	}
    	// Codes 0 to 32 each map to a drawable id. The ids mostly rise with the code but not
    	// strictly: 6 gives 47146, 7 gives 47153 and 8 gives 47147. Codes above 32 match no case
    	// and leave sourceID at -1.
    	switch(typeCode_value){
    		case 0:
    			sourceID = 47140;
    			break;
    		case 1:
    			sourceID = 47141;
    			break;
    		case 2:
    			sourceID = 47142;
    			break;
    		case 3:
    			sourceID = 47143;
    			break;
    		case 4:
    			sourceID = 47144;
    			break;
    		case 5:
    			sourceID = 47145;
    			break;
    		case 6:
    			sourceID = 47146;
    			break;
    		case 7:
    			sourceID = 47153;
    			break;
    		case 8:
    			sourceID = 47147;
    			break;
    		case 9:
    			sourceID = 47148;
    			break;
    		case 10:
    			sourceID = 47149;
    			break;
    		case 11:
    			sourceID = 47150;
    			break;
    		case 12:
    			sourceID = 47151;
    			break;
    		case 13:
    			sourceID = 47152;
    			break;
    		case 14:
    			sourceID = 47154;
    			break;
    		case 15:
    			sourceID = 47155;
    			break;
    		case 16:
    			sourceID = 47156;
    			break;
    		case 17:
    			sourceID = 47157;
    			break;
    		case 18:
    			sourceID = 47158;
    			break;
    		case 19:
    			sourceID = 47159;
    			break;
    		case 20:
    			sourceID = 47160;
    			break;
    		case 21:
    			sourceID = 47161;
    			break;
    		case 22:
    			sourceID = 47162;
    			break;
    		case 23:
    			sourceID = 47163;
    			break;
    		case 24:
    			sourceID = 47164;
    			break;
    		case 25:
    			sourceID = 47165;
    			break;
    		case 26:
    			sourceID = 47166;
    			break;
    		case 27:
    			sourceID = 47167;
    			break;
    		case 28:
    			sourceID = 47168;
    			break;
    		case 29:
    			sourceID = 47169;
    			break;
    		case 30:
    			sourceID = 47170;
    			break;
    		case 31:
    			sourceID = 47171;
    			break;
    		case 32:
    			sourceID = 47172;
    			break;
    	}
    	CldLog.p("setWeatherIcon--typeCode:"+typeCode_value+"--sourceID:"+sourceID);
    	// typeCode_value cannot be negative here, so this branch runs for every input, and codes
    	// above 32 pass sourceID -1 through.
    	if(typeCode_value > -1){
    		CldModeUtils.setWidgetDrawable(imgIcon, sourceID);
    		imgIcon.setVisible(true);
    	}else{ 
    		imgIcon.setVisible(false);
    	}
    }

    /**
     * Maps the string codes "0" to "9" to Chinese wind-direction labels; for example, "3" gives
     * 东南风 (southeast wind). The comparison is exact, so null, empty, " 3", "03" and "10" all
     * return an empty string.
     */
    public static String transformWindDirection(String strWindDirection) {
    	String strTransformDir = "";
    	if(!TextUtils.isEmpty(strWindDirection)){
    		if(strWindDirection.equals("0")){
    			strTransformDir = "无持续风向";
    		}else if(strWindDirection.equals("1")){
    			strTransformDir = "东北风";
    		}else if(strWindDirection.equals("2")){
    			strTransformDir = "东风";
    		}else if(strWindDirection.equals("3")){
    			strTransformDir = "东南风";
    		}else if(strWindDirection.equals("4")){
    			strTransformDir = "南风";
    		}else if(strWindDirection.equals("5")){
    			strTransformDir = "西南风";
    		}else if(strWindDirection.equals("6")){
    			strTransformDir = "西风";
    		}else if(strWindDirection.equals("7")){
    			strTransformDir = "西北风";
    		}else if(strWindDirection.equals("8")){
    			strTransformDir = "北风";
    		}else if(strWindDirection.equals("9")){
    			strTransformDir = "旋转风";
    		}
    	}
    	return strTransformDir;
    }
}
