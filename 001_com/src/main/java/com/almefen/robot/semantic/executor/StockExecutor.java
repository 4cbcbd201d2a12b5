/*
 * Fetches and presents a stock quote taken from the semantic JSON. prepare copies the name,
 * prices, change figures and chart URL into mStockInfo and speaks a searching prompt. When that
 * prompt starts, a search timeout is armed and the chart image is downloaded on a new thread. That
 * thread signals a UI Handler, which calls onGetResult only once a bitmap exists. onGetResult
 * builds the spoken summary, sets the flags and has RobotService run this executor; onTtsSpeaking
 * shows or refreshes a StockDialog during the speech, and run reopens voice recognition.
 * mStockInfo is shared by the loader thread and the UI thread.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cld.navi.cldweather.api.WeatherApi;
import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.stock.StockInfo;
import com.almefen.robot.net.HttpUtils;
import com.almefen.robot.view.dialog.StockDialog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class StockExecutor extends Executor {
	private static final String TAG = "StockExecutor";
	
	Bitmap mBitmap = null;
	/**
	 * Created lazily by asynLoadImage with the no-argument constructor, so it delivers messages on
	 * the looper of the thread that first calls asynLoadImage.
	 */
	Handler mUiHandler = null;
	StockInfo mStockInfo = new StockInfo();
	/**
	 * Always two decimals, e.g. 12.3456 becomes "12.35" and -0.5 becomes "-0.50".
	 */
	DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
	
	public StockExecutor(Context context) {
		super(context);
	}

	@Override
	public void prepare(final SemanticItem item) {
		Log.d(TAG, "prepare");
		String semanticJson = item.getSemanticJson();

		// prepare never arms execution; only onGetResult does, once a chart has arrived.
		mCanExecute = false;

		if (semanticJson == null || semanticJson.length() == 0) {
			// mPrepared is set even with nothing to parse, so a later onGetResult still passes its
			// mPrepared check.
			mPrepared = true;
			return;
		}
				
		try {
			JSONObject JsonSemantic = new JSONObject(semanticJson);
			String action = JsonSemantic.getString("semantic_action");
			// Only "search" is handled; any other action just reaches mPrepared without speaking.
			// A missing key throws JSONException, which is printed and leaves mStockInfo partly
			// filled.
			if (action.equals("search")) {
				JSONObject args = (JSONObject) JsonSemantic.get("semantic_args");
				mStockInfo.mName = args.getString("mName");				
				mStockInfo.mCurrentPrice = args.getDouble("mCurrentPrice");
				mStockInfo.mTodayOpeningPrice = args.getDouble("mTodayOpeningPrice");
				mStockInfo.mChangeAmount = args.getDouble("mChangeAmount");
				mStockInfo.mChangeRate = args.getDouble("mChangeRate");
				mStockInfo.mChartImgUrl = args.getString("mChartImgUrl"); 
				// The Java literal is two backslash characters, and every such pair is stripped
				// from the URL.
				mStockInfo.mChartImgUrl = mStockInfo.mChartImgUrl.replace("\\\\", "");
				Log.d(TAG, "mName = " + mStockInfo.mName + ", mCurrentPrice = " + mStockInfo.mCurrentPrice);
				Log.d(TAG, "mChartImgUrl = " + mStockInfo.mChartImgUrl);
				
                String value = "";
                // Without a name, the prompt is formatted with an empty string.
                if(mStockInfo.mName != null && mStockInfo.mName.length() > 0)
                {
                    value = mStockInfo.mName + "的股票信息";
                }
				
                // Runs when the searching prompt starts, so the start time, the image load and the
                // timeout all begin then, not in prepare.
                Runnable onStartTtsRunnable = new Runnable() {
                    @Override
                    public void run() {
            			setSearchStartTime(item.getTypeId(), item.getActionId());
            			// 异步加载图片
            			asynLoadImage(mStockInfo.mChartImgUrl);
            			// 开启超时判断函数
            			postSearchingTimeoutRunnable(0);
                    }
                };
				
				// The resource string is used as a String.format pattern, with value as its one
				// argument.
				String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
				ttsContent = String.format(ttsContent, value);
				RobotService.get().startTtsAsyn(true, ttsContent, onStartTtsRunnable);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mPrepared = true;
	}

	void asynLoadImage(final String url) {
		Runnable loadImageThread = new Runnable() {
            public void run() {
                try {
                    // The previous query's bitmap is recycled before loading; if this load then
                    // fails, mChartImg stays null.
                    if (mStockInfo.mChartImg != null) {
                        mStockInfo.mChartImg.recycle();
                        mStockInfo.mChartImg = null;
                    }
                    Log.d(TAG, "loading image at " + SystemClock.uptimeMillis());
                    mStockInfo.mChartImg = HttpUtils.getImageBitmap(url);
                    Log.d(TAG, "load image over at " + SystemClock.uptimeMillis());
                } catch (Exception e) {
                	Log.d(TAG, "load image failed:" + e.toString());
                	e.printStackTrace();
                } 
                finally {
                	// The message is sent on success and on failure alike, but handleMessage only
                	// calls onGetResult when a bitmap was obtained, so a failed load produces no
                	// result call here.
                	Log.d(TAG, "finally");
                	// 刷新图片,会进入onGetResult方法，在onGetResult方法中播放TTS及显示图片。
                	mUiHandler.sendMessage(new Message());
                }
            }
        };
        
        // The same handler is reused for later queries.
        if(mUiHandler == null) {
        	mUiHandler = new Handler() {
        		@Override
        		public void handleMessage(Message msg) {
        			
        			// 显示TTS及图片
        			if(mStockInfo.mChartImg != null) {
        				onGetResult(null);
        			}
        		}
        	};
        }
        
        // 子线程获取图片
    	new Thread(loadImageThread).start();	
	}
	
	public void onGetResult(WeatherApi.Result errCode) {
		// When the timeout already fired, this late result is dropped once and the flag is reset
		// for the next search.
		if(mSearchingTimeout) {
			mSearchingTimeout = false;
			return;
		}
		
		// The timeout is cancelled and the end time recorded before the checks below, so even a
		// result dropped there no longer triggers the timeout.
		removeSearchingTimeoutRunnable();
		setSearchEndTime();
		
		if (!mPrepared) {
			return;
		}
		
        // Nothing is spoken or shown once the service is gone or its window is closed.
        if ((RobotService.get() == null) 
                        || ((RobotService.get() != null) && !RobotService.get().isWindowShowing())) {
            return;
        }
        
        if(mStockInfo.mChartImg != null) {
        	
			// TTS播报
        	if(mStockInfo.mChangeAmount < 0) {
    			mSpeakContent = mStockInfo.mName + "的当前价格为" + mDecimalFormat.format(mStockInfo.mCurrentPrice) 
					+ "，下跌" + mDecimalFormat.format(mStockInfo.mChangeAmount)	
					+ "，跌幅" + mDecimalFormat.format(mStockInfo.mChangeRate) + "%";
        	} else {
    			mSpeakContent = mStockInfo.mName + "的当前价格为" + mDecimalFormat.format(mStockInfo.mCurrentPrice) 
					+ "，上涨" + mDecimalFormat.format(mStockInfo.mChangeAmount) 
					+ "，涨幅" + mDecimalFormat.format(mStockInfo.mChangeRate) + "%";
        	}
        	// The summary is stored in mStockInfo so the dialog can show the same text.
        	mStockInfo.mSimpleText = mSpeakContent;
        	
        	// 显示界面
        	mNeedShowingDialog = true;
        	
			// 播放前设置播放标志
			mNeedTtsSpeak = true;
			// These flags are set before the post below, so they are in place when RobotService
			// runs this executor.
			mCanExecute = true;
			mDismissWindow = false;
    
			// 不等tts播完就开始起来语音识别
			RobotService.get().getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
		            // Posted 10 ms later on RobotService's handler rather than called directly.
		            RobotService.get().runExecutor(StockExecutor.this);
				}
				
			}, 10);
        } else {
			// The handler path always passes null, so errCode only appears in this log line.
			Log.d(TAG, "onGetResult errCode = " + errCode);
			
			uploadSearchData();
			String content = mContext.getResources().getString(R.string.robot_action_searching_no_match);
			RobotService.get().startTtsAsyn(true, content, 10000);
		}
	}
	
	@Override
	public void onTtsSpeaking() {
		if (mNeedShowingDialog) {
			// One StockDialog is built and then refreshed on later queries.
			if (mDialog == null) {
				mDialog = new StockDialog(mContext, mStockInfo);
			} else {
				((StockDialog)mDialog).refresh(mStockInfo);
			}
			
			RobotService.get().showDialog(mDialog);
		}
	}
	
	@Override
	public void run() {
		// run only clears the flag and reopens recognition; speech and the dialog come from the
		// flags and onTtsSpeaking.
		mCanExecute = false;
		
		// 开启识别
        RobotService.get().processVoiceRecog(true);
	}
}
