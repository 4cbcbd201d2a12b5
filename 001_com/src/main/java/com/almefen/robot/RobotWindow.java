/*
 * Manages one shared overlay window for the voice robot, plus the audio focus it holds while
 * shown. getInstance builds the RobotWindow, whose RobotWindowLayout inflates the base layout and
 * adds the help and help-list panels. refresh adds the view through the system WindowManager, or
 * only re-applies the layout if the view is already added. removeView takes the view down, clears
 * the chat, releases focus and records how long the window was shown. Chat text goes through
 * ChatListDialog, whose content view setDialog places in the layout's content frame; touches, keys
 * and clicks call back into the RobotService given to setRobotService.
 */
package com.almefen.robot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cld.voice.robot.HelpMoreListActivity;
import cld.voice.robot.R;
import cld.voice.robot.RobotHelpActivity;

import com.almefen.common.VoiceRobotConfig;
import com.almefen.robot.bean.TrafficItem;
import com.almefen.robot.manager.StatisticsManager;
import com.almefen.robot.manager.VolumeManager;
import com.almefen.robot.utils.ViewUtils;
import com.almefen.robot.view.dialog.BaseDialog;
import com.almefen.robot.view.dialog.ChatListDialog;
import com.almefen.robot.view.voice.VoiceViewBase;
import com.almefen.robot.view.voice.VoiceViewButton;

import java.util.List;

public class RobotWindow { 
	private static final String TAG = "RobotWindow";
	

    /**
     * Created lazily by getInstance; every later call returns this same object and ignores the
     * context it is given.
     */
    private static RobotWindow mRobotWindow = null;
        
    private Context mContext = null;
    
	private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    
    public RobotService mRobotService = null;

    private boolean mViewAdded = false;
    
    private ChatListDialog mChatListDialog = null;
    
    private long mStartShowRobotTime;
    
    /**
     * Static so that the static focus listener can give focus up on permanent loss; the
     * constructor assigns it from the context it receives.
     */
    public static AudioManager mAudioManager = null;
    
    /**
     * requestAudioFocus sets this and abandonAudioFocus clears it, so focus is abandoned at most
     * once per request.
     */
    public static boolean mNeedAbandonAudioFocus = true;
    /**
     * On AUDIOFOCUS_LOSS the listener abandons focus itself; transient loss and regain are only
     * logged.
     */
    static AudioManager.OnAudioFocusChangeListener mAFChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            	Log.d(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            	Log.d(TAG, "AudioManager.AUDIOFOCUS_GAIN");
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.d(TAG, "AudioManager.AUDIOFOCUS_LOSS");
                mAudioManager.abandonAudioFocus(mAFChangeListener);
            }
        }
    };

    
    public static RobotWindow getInstance(Context context) {
    	if(mRobotWindow == null) {
    		mRobotWindow = new RobotWindow(context);
    	}
    	return mRobotWindow;
    }

    private RobotWindow(Context context) {
    	initWindowManager(context.getApplicationContext());
        if (context != null) {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
    }
    
    public RobotWindowLayout mView;
    
    RobotWindowLayout getRealContent() {
    	return mView;
    }

    /**
     * Builds the layout params, the root view and the chat dialog once. If the context is null,
     * none of these are set, and refresh then returns false because mView is null.
     */
    private void initWindowManager(Context context) {
    	if(context != null) {
	    	mContext = context;
	        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

	        mLayoutParams = new WindowManager.LayoutParams();
	        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
	        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        	
	        // When VoiceRobotConfig.isM550() holds, the window uses type 2026, is right-aligned
	        // and has a fixed width of 1600 pixels. Otherwise it is a TYPE_SYSTEM_ERROR window,
	        // anchored bottom-centre across the full width.
	        if(VoiceRobotConfig.isM550()) {
	            mLayoutParams.type = 2026;
	            mLayoutParams.gravity = Gravity.RIGHT;
	            mLayoutParams.width = 1600;
	        } else {
	        	mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	        	mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	        	mLayoutParams.x = 0;
	            mLayoutParams.y = 0;
	        }
	        // These flags let the window lay out across the whole screen, beyond its limits, and
	        // hide the status bar while it is visible.
	        mLayoutParams.flags =  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
	                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
	                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        mLayoutParams.format =  PixelFormat.RGBA_8888;
	        mLayoutParams.memoryType = WindowManager.LayoutParams.MEMORY_TYPE_NORMAL;
	        mLayoutParams.token = null;
	        mLayoutParams.alpha = 1.0f;
	        mLayoutParams.dimAmount = 0.0f;
	        // The platform dialog animation plays when the window is added and removed.
	        mLayoutParams.windowAnimations = android.R.style.Animation_Dialog;

	        mView = new RobotWindowLayout(context);
	        mChatListDialog = new ChatListDialog(mContext);
    	}
    }
    
    /**
     * Asks for transient focus on the music stream. The flag is set even if the request is
     * refused, so the next abandonAudioFocus still calls abandon; the result is true only for
     * AUDIOFOCUS_REQUEST_GRANTED.
     */
    public boolean requestAudioFocus() {
        int requestResult = mAudioManager.requestAudioFocus(mAFChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mNeedAbandonAudioFocus = true;
        return (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }
    
    /**
     * Calls AudioManager only when a request is outstanding. A repeat call with no new request
     * returns false, because result stays AUDIOFOCUS_REQUEST_FAILED.
     */
    public boolean abandonAudioFocus() {
    	  int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
          if (mNeedAbandonAudioFocus) {
              result = mAudioManager.abandonAudioFocus(mAFChangeListener);
              if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                  Log.d(TAG, "abandonAudioFocus failed!!!");
              } else {
                  Log.d(TAG, "abandonAudioFocus success!!!");
              }
              mNeedAbandonAudioFocus = false;
          }
          return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    
    public void setRobotService(RobotService parent) {
    	this.mRobotService = parent;
    }
    
    /**
     * Dismissal is allowed only while neither the settings flag nor the help flag of the layout is
     * set.
     */
    public boolean canDismiss() {
    	return (!mView.mShowSettings) && !mView.mShowHelps;
    }
    
    // Returns whether the window is currently shown.
    public boolean refresh() {
    	// If the view is already added, only its layout is re-applied. On the first show, old chat
    	// items, traffic views and content are cleared, and the view is added. Focus is then
    	// requested, the entry broadcast is sent, the start time is stamped and the volume manager
    	// is told. In both cases the service's dismiss polling is restarted.
    	boolean updated = false;
    	Log.d(TAG, "refresh()");
    	if(mView != null) {
	    	if(mViewAdded) {
	        	mWindowManager.updateViewLayout(mView, mLayoutParams);
	        } else{
	        	if(mChatListDialog != null) {
	        		mChatListDialog.removeAllChatItem();
	        	}
	        	mView.mTrafficViewLayout.removeAllViews();
	        	if (mView.mContentLayout.getChildAt(0) != null) {
	        		mView.mContentLayout.removeAllViews();
	        	}	        	
	        	setWindowBackgroud();
				mWindowManager.addView(mView, mLayoutParams);
				mWindowManager.updateViewLayout(mView, mLayoutParams);
				
				mViewAdded = true;
				if (!requestAudioFocus()) {
					Log.d(TAG, "Audio requestFocus failed!!!");
				} else {
					Log.d(TAG, "Audio requestFocus successfully!!!");
				}
				ViewUtils.sendEnterVoiceBroadcast(mContext);
				// Uptime in milliseconds; removeView turns the difference into whole seconds for
				// the statistics event.
				mStartShowRobotTime = SystemClock.uptimeMillis();
				
				VolumeManager volManager = RobotService.getVolumeManager();
				if(volManager != null) {
					volManager.onVoiceRobotShow();
				}
	        }

	        if(this.mRobotService != null) {
	        	mRobotService.startDismissWindowPolling();
	        }

	        // True after any call that reaches this point, because the view is either already
	        // added or has just been added.
	        updated = mViewAdded;
    	}
    	return updated;
    }
    
    /**
     * The text is stored as chat item type 2, while the robot variants below use type 1. With
     * showDlg, the chat dialog also goes into the content frame and scrolls to its last item.
     */
    public void addMeSpeakContent(String content, boolean showDlg) {
		mChatListDialog.addChatItem(2, content);
		if(showDlg) {
			setDialog(mChatListDialog);
			mChatListDialog.srollToBottom();
		}
		
    }
    
    public void addRobotSpeakContent(String content, boolean showDlg) {
		mChatListDialog.addChatItem(1, content);
		if(showDlg) {
			setDialog(mChatListDialog);
			mChatListDialog.srollToBottom();
		}
		
    }
    
   
    
    /**
     * Passes the whole traffic item list to the chat dialog under the same type 1 as the text
     * variant.
     */
    public void addRobotSpeakContent(List<TrafficItem> chatList, boolean showDlg) {
    	mChatListDialog.addChatItem(1, chatList);
    	if(showDlg) {
			setDialog(mChatListDialog);
			mChatListDialog.srollToBottom();
		}
    }
    
    public void showChatDialog() {
    	setDialog(mChatListDialog);
		mChatListDialog.srollToBottom();
    }
    
    public void scrollToChatBottom() {
    	if(mChatListDialog != null) {
    		mChatListDialog.srollToBottom();
    	}
    }
    
    /**
     * Swaps the dialog's view in only when it is not already the first child, so repeated calls
     * with the same dialog leave the frame untouched. The frame is emptied first, so this call
     * leaves exactly one child in it.
     */
    public void setDialog(BaseDialog dialog) {
    	View content = dialog.getContentView();
    	if(mView.mContentLayout.getChildAt(0) != content) {
    		if (mView.mContentLayout.getChildAt(0) != null) {
		    	mView.mContentLayout.removeAllViews();
    		}
			FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mView.mContentLayout.addView(content, layParams);
    	}
    }
    
    /**
     * Replaces any earlier traffic view with this one, filling the traffic frame, and makes the
     * frame visible. dismissTrafficLayout removes the views but leaves the frame's visibility as
     * it is.
     */
    public void showTrafficDialog(View trafficView) {
    	mView.mTrafficViewLayout.removeAllViews();
    	RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mView.mTrafficViewLayout.addView(trafficView, layParams);
		mView.mTrafficViewLayout.setVisibility(View.VISIBLE);
		
    }
    
    public void showMainLayout() {
        mView.mMainLayout.setVisibility(View.VISIBLE);
    }
    
    public void dismissTrafficLayout() {
    	mView.mTrafficViewLayout.removeAllViews();
    }
    
    public boolean isViewAdded() {
    	return mViewAdded;
    }
    
    /**
     * Works only if the view was added. It clears the chat, and if the content frame has a child
     * it also empties the frame, hides both help panels and clears the traffic views. It then
     * removes the view, releases focus, broadcasts the exit and reports the shown duration. The
     * service is told of the dismissal even when nothing was shown; the result is true whenever
     * the view ends up not added.
     */
    public boolean removeView() {
    	boolean removed = false;
    	if(mViewAdded) {
	    	if(mChatListDialog != null) {
	    		mChatListDialog.removeAllChatItem();
	    	}
	    	if (mView.mContentLayout.getChildAt(0) != null) {
	    		mView.mContentLayout.removeAllViews();
	    		mView.mHelpLayout.setVisibility(View.GONE);
	    		mView.mListContentView.setVisibility(View.GONE);
	    		
	    		mView.mTrafficViewLayout.removeAllViews();
	    	}
	    	
	    	mWindowManager.removeView(mView);
	    	mViewAdded = false;
	    	abandonAudioFocus();
	    	ViewUtils.sendExitVoiceBroadcast(mContext);
            // Example: shown at uptime 10000 ms and removed at 73500 ms gives 63500 / 1000 = 63
            // seconds; integer division drops the fraction.
            int duration = (int) ((SystemClock.uptimeMillis() - mStartShowRobotTime) / 1000);
            StatisticsManager.event(100001, duration, 0, 115010);
    	}
    	if(mRobotService != null) {
	    	mRobotService.onRobotWindowDismiss();
    	}
    	removed = !mViewAdded;

    	return removed;
    }

    public void setWindowBackgroud() {
    }
    
    /**
     * True if the layout's activity time is still 0, or if more than 5000 ms have passed since it.
     * Example: with an activity time of 20000 and a current time of 24000, the gap is 4000, which
     * is not over 5000, so the result is false.
     */
    public boolean getDismissAbility() {
    	return (mView.mLastActivieTime == 0) || (SystemClock.uptimeMillis() - mView.mLastActivieTime > 5000);
    }
    
    /**
     * Root view of the overlay. It inflates layout_robot_base into itself, stacks the help and
     * help-list panels hidden over the parent, and sends clicks, keys and touches to RobotService.
     * It holds the mShowSettings and mShowHelps flags that canDismiss reads.
     */
    public class RobotWindowLayout extends FrameLayout implements View.OnClickListener {
    	public ViewGroup mParent;
    	public RelativeLayout mTrafficViewLayout;
    	public ImageButton mBtnSettings;
    	public ImageButton mBtnHelps;
    	public ImageButton mBtnBack;
    	
    	public VoiceViewBase mVoiceView;
    	public LinearLayout mMainLayout;
    	public RelativeLayout mHelpLayout;
    	public HelpMoreListActivity mListContentView;
    	
    	public FrameLayout mContentLayout;
    	
    	public boolean mShowSettings;
    	public boolean mShowHelps;
    	public long mLastActivieTime = 0;
    	
    	public RobotWindowLayout(Context context) {
	        super(context);
	        initWindowLayout(context);
	    }
    	
    	public RobotWindowLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initWindowLayout(context);
        }

    	public RobotWindowLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initWindowLayout(context);
        }

    	/**
    	 * Minimum gap in milliseconds between voice-view taps that start recognition.
    	 * mCurrentDealyTime holds the uptime of the last accepted tap and is 0 before the first
    	 * one.
    	 */
    	private final int MAX_DELAY_TIME = 1500;
    	private long mCurrentDealyTime = 0;

    	private void initWindowLayout(Context context) {
        	// Making the view focusable in touch mode lets it take key events such as Back, which
        	// onKeyDown handles.
        	setFocusableInTouchMode(true);

    		inflate(RobotWindow.this.mContext, R.layout.layout_robot_base, this);
    		mParent = (ViewGroup)findViewById(R.id.id_robot_voice_parent);
    		mTrafficViewLayout = (RelativeLayout)mParent.findViewById(R.id.id_traffic_parent);

    		mBtnSettings = (ImageButton)findViewById(R.id.id_btn_setting);
    		mBtnSettings.setOnClickListener(this);
    		mBtnHelps = (ImageButton)findViewById(R.id.id_btn_help);
    		mBtnHelps.setOnClickListener(this);
    		
    		mBtnBack = (ImageButton)findViewById(R.id.id_btn_back);
    		mBtnBack.setOnClickListener(this);
    		// The back and exit buttons both get this listener. After this line the field refers
    		// to the exit button, and onClick tells the two buttons apart by view id.
    		mBtnBack = (ImageButton)findViewById(R.id.id_btn_exit);
    		mBtnBack.setOnClickListener(this);
    		
    		mVoiceView = (VoiceViewBase)findViewById(R.id.id_robot_voice_base_view);
    		mVoiceView.setOnClickListener(this);
    		mMainLayout = (LinearLayout) findViewById(R.id.id_robot_voice_main);
    		// The help panel gets the main layout and the list panel; the list panel gets the help
    		// panel and the main layout.
    		mHelpLayout = new RobotHelpActivity(getContext());
    		((RobotHelpActivity) mHelpLayout).setmMainLayout(mMainLayout);
    		
    		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT,
    				ViewGroup.LayoutParams.MATCH_PARENT);
    		
    		mParent.addView(mHelpLayout, layParams);
    		mHelpLayout.setVisibility(View.GONE);
    		
    		mListContentView = new HelpMoreListActivity(getContext());
    		mListContentView.setmHelp((RobotHelpActivity)mHelpLayout);
    		mListContentView.setmMainLayout(mMainLayout);
    		FrameLayout.LayoutParams listlayParams = new FrameLayout.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT,
    				ViewGroup.LayoutParams.MATCH_PARENT);
    		mParent.addView(mListContentView, listlayParams);
    		mListContentView.setVisibility(View.GONE);
    		((RobotHelpActivity) mHelpLayout)
    				.setmHelpList(mListContentView);

    		mContentLayout = (FrameLayout)findViewById(R.id.id_content);
        }

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			
			return super.dispatchKeyEvent(event);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back goes to the service. L, R and Enter are sent on as a broadcast carrying the key
            // code. All three count as handled even when no service is set; any other key gets the
            // default handling.
            boolean handled = true;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mRobotService != null) {
                   mRobotService.onKeyBack();
                }
            } else if (keyCode == KeyEvent.KEYCODE_L
                    || keyCode == KeyEvent.KEYCODE_R
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Forward operator keys to listeners as a broadcast
                Intent i = new Intent("android.intent.action.KEY_ROBOT_OPERATOR");
                i.putExtra("android.intent.extra.KEY_ROBOT_OPERATOR", keyCode);
                RobotWindow.this.mContext.sendBroadcast(i);
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
            return handled;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Calls setRobotWindowDismss(false) on touch down and setRobotWindowDismss(true) on up
			// or cancel, so the service can tell when a touch is under way. The event is always
			// passed on to the children.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(mRobotService != null) {
					mRobotService.setRobotWindowDismss(false);
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_UP:
				if(mRobotService != null) {
					mRobotService.setRobotWindowDismss(true);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if(mRobotService != null) {
					mRobotService.setRobotWindowDismss(true);
				}
				break;
			default:
				break;
			}
			return super.dispatchTouchEvent(ev);
		}


		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_robot_voice_base_view) {
				// Example: after a tap accepted at 1000 ms, a tap at 2200 gives a gap of 1200,
				// which is not over 1500, so it is ignored; a tap at 2600 gives 1600 and is
				// accepted. The time is stamped only when a service is set.
				if(mCurrentDealyTime != 0 && ((SystemClock.uptimeMillis() - mCurrentDealyTime) <= MAX_DELAY_TIME)) {
					Log.d(TAG, "robotBaseWindow voice button start Voice failed! because delay time is " + (SystemClock.uptimeMillis() - mCurrentDealyTime) + " ms < " + MAX_DELAY_TIME);
				} else {
					if(mRobotService != null) {
						mCurrentDealyTime = SystemClock.uptimeMillis();
						mRobotService.showChatDialog();
						mRobotService.processVoiceRecog(true);
					}
				}
			} else if (v.getId() == R.id.id_btn_setting) {
				//to show voice settings
				if(mRobotService != null && !mShowSettings) {
					mRobotService.openSettingDialog();
				}
			} else if (v.getId() == R.id.id_btn_help) {
				//show the help layout
				if(mRobotService != null) {
					// Setting mShowHelps makes canDismiss return false until the back button
					// clears it.
					mShowHelps = true;
    				mHelpLayout.setVisibility(View.VISIBLE);
                    mRobotService.onExitChatDialog();
				}
			} else if (v.getId() == R.id.id_btn_exit) {
				//close voice robot
				if(mRobotService != null) {
					mRobotService.onKeyBack();
				}
			} else if (v.getId() == R.id.id_btn_back) {
				if(mRobotService != null) {
					mRobotService.onEnterChatDialog();
				}
				// The back button clears the help flag and restores the main layout even when no
				// service is set.
				mShowHelps = false;
				mMainLayout.setVisibility(View.VISIBLE);
				mHelpLayout.setVisibility(View.GONE);
			}
		}
		
		
    }
    
    private void setBackground(Bitmap bg) {
    }
    
    /**
     * Each recognition callback sets the matching mic state on the voice view.
     */
    public void onRecogDead() {
		mView.mVoiceView.setMicState(VoiceViewButton.STATE_DEAD);
    }
    
    public void onRecogIdle() {
    	mView.mVoiceView.setMicState(VoiceViewButton.STATE_IDLE);
    }
    
    public void onRecogRecording() {
		mView.mVoiceView.setMicState(VoiceViewButton.STATE_RECORDING);
    }
    
    public void onRecogParsing() {
    	mView.mVoiceView.setMicState(VoiceViewButton.STATE_ANALYZING);
    }
    
    /**
     * Forces the recording state before each volume update, so the level is shown even if
     * onRecogRecording was not called first.
     */
    public void onRecordVolume(int volume) {
    	mView.mVoiceView.setMicState(VoiceViewButton.STATE_RECORDING);
    	mView.mVoiceView.setVolumeValue(volume);
    }
    
    /**
     * Calls onClick directly with the help button, so the same rule holds: nothing happens without
     * a service.
     */
    public void clickOnHelpBtn() {
    	mView.onClick(mView.mBtnHelps);
    }
}
