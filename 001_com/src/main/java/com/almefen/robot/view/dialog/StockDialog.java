/*
 * Shows one stock quote in a dialog: name, current price, change amount, change rate, a rise/fall
 * icon and an optional chart. The constructor inflates the layout, finds the views and loads the
 * rise and fall colours from resources, then calls refresh to fill everything. refresh can be
 * called again to update the same views with a new quote.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cld.voice.robot.R;

import com.almefen.robot.stock.StockInfo;
import com.almefen.robot.view.WeatherItemView;

import java.text.DecimalFormat;

/**
 * 股票信息弹框
 */
public class StockDialog extends BaseDialog {
	WeatherItemView mWeatherItemView1;
	WeatherItemView mWeatherItemView2;
	WeatherItemView mWeatherItemView3;
	TextView mTitleTextView;
	TextView mCurrentPriceTextView;
	TextView mChangeAmountTextView;
	TextView mChangeRateTextView;
	ImageView mRiseFallImageView;
	ImageView mChartView;
	
	DecimalFormat mDecimalFormat = new DecimalFormat("0.00"); 
	
	/**
	 * Replaced in the constructor by the stock_color_* resources before refresh first reads them.
	 */
	int colorRed = 0xFF0000;
	int colorGreen = 0x00FF00;
	
	public StockDialog(Context context,StockInfo stockInfo) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) inflater.inflate(R.layout.stock_dialog,
				null, false);
		mTitleTextView = (TextView) mContentParent
				.findViewById(R.id.id_stock_title);
		mCurrentPriceTextView = (TextView) mContentParent
				.findViewById(R.id.id_current_price);
		mChangeAmountTextView = (TextView) mContentParent.findViewById(R.id.id_price_change_amount);
		mChangeRateTextView = (TextView) mContentParent.findViewById(R.id.id_price_change_rate);
		mRiseFallImageView = (ImageView) mContentParent.findViewById(R.id.id_price_rise_fall);
		mChartView = (ImageView) mContentParent.findViewById(R.id.id_stock_chart);
		// These must load before the refresh call below, because refresh colours the text with
		// them.
		colorRed = mContext.getResources().getColor(R.color.stock_color_red);
		colorGreen = mContext.getResources().getColor(R.color.stock_color_green);
		refresh(stockInfo);
	}

	public void refresh(StockInfo stockInfo) {
		mTitleTextView.setText(stockInfo.mSimpleText);
		// Only a positive change gets the rise icon and red text. A change of exactly 0.0 takes
		// the fall branch and shows green.
		if(stockInfo.mChangeAmount>0.0){
			mRiseFallImageView.setBackgroundResource(R.drawable.stock_price_rise);
			mCurrentPriceTextView.setTextColor(colorRed);
			mChangeAmountTextView.setTextColor(colorRed);
			mChangeRateTextView.setTextColor(colorRed);
			mChangeAmountTextView.setText(mDecimalFormat.format(stockInfo.mChangeAmount));
			mChangeRateTextView.setText(mDecimalFormat.format(stockInfo.mChangeRate) + "%");
		}else{
			mRiseFallImageView.setBackgroundResource(R.drawable.stock_price_fall);
			mCurrentPriceTextView.setTextColor(colorGreen);
			mChangeAmountTextView.setTextColor(colorGreen);
			mChangeRateTextView.setTextColor(colorGreen);
			mChangeAmountTextView.setText("-" + mDecimalFormat.format(stockInfo.mChangeAmount));
			mChangeRateTextView.setText("-" + mDecimalFormat.format(stockInfo.mChangeRate) + "%");
		}
		// All three values use two decimals, and the rate gets a "%" suffix, so 1.5 becomes
		// "1.50%".
		mCurrentPriceTextView.setText(mDecimalFormat.format(stockInfo.mCurrentPrice));
		mChangeAmountTextView.setText(mDecimalFormat.format(stockInfo.mChangeAmount));
		mChangeRateTextView.setText(mDecimalFormat.format(stockInfo.mChangeRate) + "%");
		// With no bitmap, the chart view keeps whatever image it showed before.
		if(stockInfo.mChartImg!=null) {
			mChartView.setImageBitmap(stockInfo.mChartImg);
		}
	}
	
	//返回内容视图
	@Override
	public ViewGroup getContentView() {
		return mContentParent;
	}
}
