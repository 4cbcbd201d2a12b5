/*
 * Shows up to three consecutive forecast entries in a three-slot layout, with an optional
 * "<address>天气" heading. The constructor inflates the layout and binds one WeatherItemView to each
 * slot; refresh reuses those slots with new data. Both clamp the start index so the window ends no
 * later than the last entry, and a slot is filled only when its index is in range, otherwise it
 * keeps what it had.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cld.navi.cldweather.api.WeatherDetails;
import cld.voice.robot.R;

import com.almefen.robot.view.WeatherItemView;

import java.util.List;

public class WeatherListDialog extends BaseDialog {
    TextView mAddressTextView;
    
    WeatherItemView mWeatherItemView1;
    WeatherItemView mWeatherItemView2;
    WeatherItemView mWeatherItemView3;
    
    public WeatherListDialog(Context context, List<WeatherDetails.ProtWeatherForecastDeatail> forecastWeatherList, int indexFromLocal, String address) {
        super(context);
        
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentParent = (ViewGroup) mInflater.inflate(
                R.layout.weather_list_dialog, null, false);
        
        
        // A null address leaves the heading as the layout defines it.
        mAddressTextView = (TextView) mContentParent.findViewById(R.id.id_address);
        
        if (null != address) {
            mAddressTextView.setText(address + "天气");
        }
        
        // With 7 entries a start of 6 becomes 4, showing entries 4, 5 and 6. With 2 entries the
        // start becomes -1, so slot one is skipped and slots two and three get entries 0 and 1.
        if (indexFromLocal > forecastWeatherList.size() - 3) {
            indexFromLocal = forecastWeatherList.size() - 3;
        }
        mWeatherItemView1 = new WeatherItemView();
        mWeatherItemView1.setLayout((ViewGroup)mContentParent.findViewById(R.id.weather_item1));
        if (indexFromLocal + 0 >=0 && indexFromLocal + 0 < forecastWeatherList.size())  {
            mWeatherItemView1.setWeatherDetail(forecastWeatherList.get(indexFromLocal + 0));
        }
        
        mWeatherItemView2 = new WeatherItemView();
        mWeatherItemView2.setLayout((ViewGroup)mContentParent.findViewById(R.id.weather_item2));
        if (indexFromLocal + 1 >=0 && indexFromLocal + 1 < forecastWeatherList.size()) {
            mWeatherItemView2.setWeatherDetail(forecastWeatherList.get(indexFromLocal + 1));
        }
        
        mWeatherItemView3 = new WeatherItemView();
        mWeatherItemView3.setLayout((ViewGroup)mContentParent.findViewById(R.id.weather_item3));
        if (indexFromLocal + 2>=0 && indexFromLocal + 2 < forecastWeatherList.size())  {
            mWeatherItemView3.setWeatherDetail(forecastWeatherList.get(indexFromLocal + 2));
        }
    }
    
    /**
     * Same clamping as the constructor; slots whose index is out of range keep their earlier data
     * rather than being cleared.
     */
    public void refresh(List<WeatherDetails.ProtWeatherForecastDeatail> forecastWeatherList, int indexFromLocal,  String address) {
        if (indexFromLocal > forecastWeatherList.size() - 3) {
            indexFromLocal = forecastWeatherList.size() - 3;
        }
        if (null != address) {
            mAddressTextView.setText(address + "天气");
        }
        if (indexFromLocal + 0 >=0 && indexFromLocal + 0 < forecastWeatherList.size()) {
            mWeatherItemView1.setWeatherDetail(forecastWeatherList.get(indexFromLocal + 0));
        }
        if (indexFromLocal + 1 >=0 && indexFromLocal + 1 < forecastWeatherList.size()) {
            mWeatherItemView2.setWeatherDetail(forecastWeatherList.get(indexFromLocal + 1));
        }
        if (indexFromLocal + 2 >=0 && indexFromLocal + 2 < forecastWeatherList.size()) {
            mWeatherItemView3.setWeatherDetail(forecastWeatherList.get(indexFromLocal + 2));
        }
    }
    
    @Override
    public ViewGroup getContentView() {
        return mContentParent;
    }
}
