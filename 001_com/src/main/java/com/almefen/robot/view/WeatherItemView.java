/*
 * Shows one day's forecast in a caller-supplied layout by filling a date text, a weather icon, a
 * temperature range and a phenomenon name. setLayout looks up the four child views and
 * setWeatherDetail stores the forecast, and both then call freshView, so they may be called in
 * either order and the view catches up on the second call. freshView does nothing while no layout
 * is set and hides the layout while no forecast is set. The icon is found by turning the numeric
 * weather code into a drawable field name and reading that field by reflection.
 */
package com.almefen.robot.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cld.navi.cldweather.api.WeatherDetails;
import cld.voice.robot.R;

/**
 * 类描述： 用于显示每日天气的内容
 */
public class WeatherItemView {
	ViewGroup mLayout;
	TextView mTextDate;
	ImageView mImageWeatherPhenonena;
	TextView mTextTemprature;
	TextView mTextWeatherPhenonena;

	boolean mIsHilight = false;
	WeatherDetails.ProtWeatherForecastDeatail mWheartherDetail = null;

	/**
	 * 设置layout
	 * 
	 * @param layout
	 */
	public void setLayout(ViewGroup layout) {
		mLayout = layout;
		// A null layout also drops the child references, and freshView returns early until a new
		// layout is given.
		if (mLayout == null) {
			mTextDate = null;
			mImageWeatherPhenonena = null;
			mTextTemprature = null;
			mTextWeatherPhenonena = null;
		} else {
			mTextDate = (TextView) mLayout.findViewById(R.id.text_date);
			mImageWeatherPhenonena = (ImageView) mLayout
					.findViewById(R.id.image_weather_phenomena);
			mTextTemprature = (TextView) mLayout
					.findViewById(R.id.text_temprature_range);
			mTextWeatherPhenonena = (TextView) mLayout
					.findViewById(R.id.text_weather_phenomena);

			// Refreshing here makes a forecast that was set before the layout show up at once.
			freshView();
		}
	}

	/**
	 * 设定是否高亮显示
	 */
	public void setHilight(boolean isHilight) {
		mIsHilight = isHilight;
	}

	public void setWeatherDetail(
			WeatherDetails.ProtWeatherForecastDeatail wheartherDetail) {
		mWheartherDetail = wheartherDetail;
		freshView();
	}

	public void freshView() {
		if (mLayout != null) {
			// INVISIBLE rather than GONE, so the row keeps its space while it has no forecast.
			if (mWheartherDetail == null) {
				if (mLayout != null)
					mLayout.setVisibility(View.INVISIBLE);
				return;
			} else {
				if (mLayout != null)
					mLayout.setVisibility(View.VISIBLE);
			}

			// 设定日期
			if (mTextDate != null) {
				mTextDate.setText(mWheartherDetail.getForcast_date());
			}

			// 设定图标
			if (mImageWeatherPhenonena != null) {
				mImageWeatherPhenonena
						.setImageResource(getWeatherImgResourceId(mWheartherDetail
								.getDay_weather_code()));
			}

			// 设定气温
			if (mTextTemprature != null) {
				mTextTemprature.setText(fromatTemprature());
			}

			// 设定气象名称
			if (mTextWeatherPhenonena != null) {
				mTextWeatherPhenonena.setText(mWheartherDetail
						.getDay_weather_phenomena());
			}
		}
	}

	private String fromatTemprature() {
		String result = "";
		if (mWheartherDetail == null)
			return result;

		int tempratureHigh = mWheartherDetail.getDay_temperature();
		int tempratureLow = mWheartherDetail.getNight_temperature();
		// Swaps so the lower value is always printed first: day 3 and night 8 give "3℃~8℃", not
		// "8℃~3℃".
		if (tempratureHigh < tempratureLow) {
			int i = tempratureHigh;
			tempratureHigh = tempratureLow;
			tempratureLow = i;
		}

		result = tempratureLow + "℃" + "~" + tempratureHigh + "℃";
		return result;
	}

	/**
	 * 将字符串转换成整数。 如果字符串无法转换成一个整数，返回-1
	 * 
	 * @param numberStr
	 * @return
	 */
	private int parseStrToInt(String numberStr) {
		// Stays -1 when parsing throws, whether for null or for non-numeric text, and the caller
		// treats any negative result as no code.
		int result = -1;
		try {
			result = Integer.parseInt(numberStr);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 根据气象现象代码获取气象的图标的ID
	 * 
	 * @return
	 */
	private int getWeatherImgResourceId(String weatherCode) {
		String picName = "";
		int nWeathercode = parseStrToInt(weatherCode);
		int resourceId = 0;
		if (nWeathercode >= 0) {
			// Codes below 10 are padded to two digits: "7" gives "d07" and "12" gives "d12".
			if (nWeathercode < 10) {
				picName = "d0" + nWeathercode;
			} else {
				picName = "d" + nWeathercode;
			}
		}

		Class drawable = R.drawable.class;
		try {
			// R.drawable holds static int fields, so getInt takes null for the instance; if no
			// field matches the name, the exception is printed and 0 is returned.
			resourceId = drawable.getDeclaredField(picName).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resourceId;
	}
}
