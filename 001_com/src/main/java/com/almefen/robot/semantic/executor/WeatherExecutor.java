/*
 * Turns a weather search request into a spoken forecast and a forecast list dialog. prepare reads
 * the address and date from the semantic JSON, then hands RobotService a searching prompt together
 * with a Runnable that starts the forecast query with this object as listener. onGetResult stores
 * the returned forecasts, picks the entry whose date equals the requested one, and builds
 * mSpeakContent from it. If an entry matches, it posts runExecutor; otherwise it speaks an
 * apology. onTtsSpeaking shows the dialog, and run reopens voice recognition. The list, index,
 * address and date fields carry state between these callbacks, so prepare must run before a result
 * arrives.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import cld.navi.cldweather.api.WeatherApi;
import cld.navi.cldweather.api.WeatherDetails;
import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.WeatherListDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气搜索操作
 */
public class WeatherExecutor extends Executor implements WeatherApi.CldForecastWeatherListener{
    private static final String TAG = "WeatherExecutor";
    /**
     * Forecasts from the latest search; prepare clears it and onGetResult appends to it, so it
     * never mixes results of two searches.
     */
    List<WeatherDetails.ProtWeatherForecastDeatail> mForecastWeatherList = new ArrayList<WeatherDetails.ProtWeatherForecastDeatail>();
    
    /**
     * Requested date as sent in the semantic args; it is compared as a string with each forecast
     * date and parsed as yyyy-MM-dd, so both must use that form.
     */
    String mDate = ""; //日期
    String mAddress = ""; //地址
    /**
     * Position of the forecast matching mDate, or -1 when nothing matched; it is passed to the
     * dialog as the selected row.
     */
    int mIndexOfWeatherList = -1;

    public WeatherExecutor(Context context) {
        super(context);
        // The dialog is built at once with the empty list, index -1 and empty address;
        // onTtsSpeaking refreshes it with real data before it is shown.
        mDialog = new WeatherListDialog(mContext, mForecastWeatherList, mIndexOfWeatherList, mAddress);
    }
    
    @Override
    public void prepare(final SemanticItem semanticItem) {
        String semanticJson = semanticItem.getSemanticJson();
        // Reset first so that a failed or non-search request leaves nothing to execute.
        mCanExecute = false;
        mForecastWeatherList.clear();
        
        if (semanticJson != null && semanticJson.length() != 0) {
            JSONObject json = null;
            try {
                json = new JSONObject(semanticJson);
                //semantic_action
                String semanticAction = json.getString("semantic_action");
               
                // Only the search action starts a query; any other action just marks the executor
                // prepared.
                if (semanticAction.equals("search")) {
                    JSONObject jsonArgs = (JSONObject)json.get("semantic_args");
                    mAddress = jsonArgs.getString("address");
                    mDate = jsonArgs.getString("date");
                    
                    Log.d(TAG, "address = " + mAddress + ", date = " + mDate);
                    
                    String searchStr = "";
                    // With an empty address the prompt is formatted with an empty string instead
                    // of a place name.
                    if (mAddress != null && mAddress.length() > 0) {
                        searchStr = mAddress + "的天气";
                    }
                    
                    Runnable runable = new Runnable(){
                        @Override
                        public void run() {
                            // The search timer and the timeout are set inside the Runnable, so
                            // they cover only the query and not the prompt handed over with it.
                            setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                           
                            // This executor is the listener, so the forecast list comes back
                            // through onGetResult.
                            WeatherApi.getInstance().forecastWeatherThread(mAddress, 7, WeatherExecutor.this);
                            
                            postSearchingTimeoutRunnable(0);
                        }
                    };
                    String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
                    ttsContent = String.format(ttsContent, searchStr);
                    RobotService.get().startTtsAsyn(true, ttsContent, runable);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        mPrepared = true;
    }
    
    /**
     * Uses the 12-hour fields of the calendar: PM with hour 8 or more, or AM with hour 8 or less,
     * counts as night. For example, 9 PM gives hour 9 and PM, so true; 10 AM gives false.
     */
    public static boolean isNight() {
        Calendar ca = Calendar.getInstance(); 
        int hour = ca.get(Calendar.HOUR); 
         // 12小时制 
        int am_pm = ca.get(Calendar.AM_PM);
        String time = am_pm == Calendar.AM ? "AM" : "PM";
        if ("PM".equals(time)) {
            return hour >= 8 ? true :  false;
        } else {
        	return hour <= 8 ? true : false;
        }
    }
    
    @Override
    public void onGetResult(WeatherApi.Result errCode, List<WeatherDetails.ProtWeatherForecastDeatail> list) {
        // A result that arrives after the timeout fired is dropped, and the flag is cleared so the
        // next result is handled.
        if (mSearchingTimeout) {
            mSearchingTimeout = false;
            return;
        }
        
        removeSearchingTimeoutRunnable();
        setSearchEndTime();
        // Results are used only if prepare ran and the robot window is still showing; otherwise
        // they are ignored silently.
        if (mPrepared && RobotService.get() != null && RobotService.get().isWindowShowing()) {
            if (list != null) {
                Log.d(TAG, "onGetResult errCode = " + errCode + ", list:" + list);
                mForecastWeatherList.addAll(list);
                setSearchResultCount(mForecastWeatherList.size());
                mIndexOfWeatherList = -1;
                mSpeakContent = "";
                
                // 得到对应的日期的天气列表项索引
                for (int i = 0; i < mForecastWeatherList.size(); i++) {
                    WeatherDetails.ProtWeatherForecastDeatail forecastWeather = mForecastWeatherList.get(i);
                    String forcastDate = forecastWeather.getForcast_date();
                    // Exact string match, so the first forecast whose date text equals mDate wins;
                    // the break below stops the search there.
                    if (forcastDate.equals(mDate)) {
                        mIndexOfWeatherList = i; //得到索引
                        
                        int dayTemperature = forecastWeather.getDay_temperature();
                        int nightTemperature = forecastWeather.getNight_temperature();
                        String dayWeatherPhenomena = forecastWeather.getDay_weather_phenomena();
                        String nightWeatherPhenomena = forecastWeather.getNight_weather_phenomena();
                        forecastWeather.getDay_wind_direction();
                        forecastWeather.getNight_wind_direction();
                        forecastWeather.getDay_wind_force();
                        forecastWeather.getNight_wind_force();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        // Splits yyyy-MM-dd into three parts; the month and day parts are used
                        // only when the date is not within the next two days.
                        String[] dates = mDate.split("-");
                        String month = dates[1] + "月";
                        String day = dates[2] + "号";
                        
                        long diff = -1;
                        try {
                            Date date1 = df.parse(mDate);
                            Date date2 = df.parse(df.format(new Date()));
                            // Both dates are parsed at midnight, so the millisecond gap divided by
                            // 86,400,000 gives whole days. For example, a forecast for the day
                            // after today gives 1, and the word for tomorrow. A parse failure
                            // leaves -1, which falls to the month and day form.
                            diff = (date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24);
                            Log.d(TAG, "diff = " + diff);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String dateContent = "";
                        if (diff == 0) {
                            dateContent = "今天";
                        } else if (diff == 1) {
                            dateContent = "明天";
                        } else if (diff == 2) {
                            dateContent = "后天";
                        } else {
                            dateContent = month + day;
                        }
                        
                        // 语音播报内容： 地区 + 日期(今天，明天，后天，其他)
                            mSpeakContent = mAddress + dateContent + "的天气：";
                            
                        // One phenomenon is spoken when day and night agree; otherwise they are
                        // joined as day 转 night.
                        if (dayWeatherPhenomena.equals(nightWeatherPhenomena)) {
                            mSpeakContent += dayWeatherPhenomena;
                        } else {
                            mSpeakContent += dayWeatherPhenomena + "转" + nightWeatherPhenomena;
                        }
                        mSpeakContent += ",";
                        // Day temperature is spoken first, then night; a day of 25 and a night of
                        // 18 read as 25到18摄氏度。
                        mSpeakContent += dayTemperature + "到" + nightTemperature + "摄氏度。";
                        break;
                    }
                }
                
                // A match enables execution with both the dialog and speech; the flags are set
                // before the delayed runExecutor call reads them.
                if (mIndexOfWeatherList != -1) {
                    setSelectIndex(mIndexOfWeatherList);
                    mNeedShowingDialog = true;
                    mNeedTtsSpeak = true;
                    mCanExecute = true;
                    
                    //do not dismiss
                    mDismissWindow = false;
                    
                    // runExecutor is posted 10 ms later on the RobotService handler instead of
                    // being called inside this callback.
                    RobotService.get().getHandler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            RobotService.get().runExecutor(WeatherExecutor.this);
                        }
                    }, 10);
                } else {
                    // Reached when no forecast has the requested date; the search data is still
                    // uploaded before the apology is spoken.
                    String content = "抱歉，暂时只支持查询未来7天的天气";
                    uploadSearchData();
                    RobotService.get().startTtsAsyn(true, content, 10000);
                }
            } else {
                Log.d(TAG, "onGetResult errCode = " + errCode);
                uploadSearchData();
                String content = mContext.getResources().getString(R.string.robot_action_searching_no_match);
                RobotService.get().startTtsAsyn(true, content, 10000);
            }
        }
    }

    @Override
    public void onTtsSpeaking() {
        // Only a successful date match sets mNeedShowingDialog, so failures show no dialog.
        if (mNeedShowingDialog) {
            if (mDialog == null) {
                mDialog = new WeatherListDialog(mContext, mForecastWeatherList, mIndexOfWeatherList, mAddress);
            } else {
                ((WeatherListDialog)mDialog).refresh(mForecastWeatherList, mIndexOfWeatherList, mAddress);
            }
            RobotService.get().showDialog(mDialog);
        }
    }
    
    @Override
    public void run() {
        // Clears execution so the same result is not run twice, then restarts voice recognition.
        mCanExecute = false;
        RobotService.get().processVoiceRecog(true);
    }
       
}
