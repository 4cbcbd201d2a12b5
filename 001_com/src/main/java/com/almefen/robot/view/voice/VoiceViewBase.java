/*
 * Voice input panel that inflates its own layout into this LinearLayout and wraps a
 * VoiceViewButton plus a tip TextView. Callers drive it through setMicState and setVolumeValue,
 * which pass the value on to the button; setMicState also picks the tip text. Clicks on the button
 * are relayed as clicks on the panel itself. The button is looked up only in onFinishInflate, so
 * those calls and setOnClickListener need that step to have run first, which happens when the
 * panel is inflated from XML outside edit mode.
 */
package com.almefen.robot.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cld.voice.robot.R;

public class VoiceViewBase extends LinearLayout implements
		View.OnClickListener {

	private final String TAG = VoiceViewBase.class.getSimpleName();
	private VoiceViewButton mMicroButton;
	private TextView mSpeechText;
	private View.OnClickListener mOnClickListener;
	private AnimationSet mLeftShowAnimator;
	private AnimationSet mLeftHideAnimator;
	private AnimationSet mRightShowAnimator;
	private AnimationSet mRightHideAnimator;

	public VoiceViewBase(Context context) {
		super(context);
		init(context);
	}

	public VoiceViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoiceViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflating with this as root attaches the layout's children directly to the panel, so
	 * findViewById on the result finds the tip text.
	 */
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.layout_robot_voice_view, this);
		mSpeechText = (TextView) v.findViewById(R.id.speech_tip);
	}

	@SuppressWarnings("unused")
	private void initWaveAnimator() {
		Animation show_alpha = new AlphaAnimation(0f, 1.0f);
		Animation hide_alpha = new AlphaAnimation(1.0f, 0.0f);
		mLeftShowAnimator = new AnimationSet(true);
		Animation left_show_translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mLeftShowAnimator.addAnimation(left_show_translate);
		mLeftShowAnimator.addAnimation(show_alpha);
		mLeftShowAnimator.setDuration(500);

		mLeftHideAnimator = new AnimationSet(true);
		Animation left_hide_translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mLeftHideAnimator.addAnimation(left_hide_translate);
		mLeftHideAnimator.addAnimation(hide_alpha);
		mLeftHideAnimator.setDuration(500);

		mRightShowAnimator = new AnimationSet(true);
		Animation right_show_translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mRightShowAnimator.addAnimation(right_show_translate);
		mRightShowAnimator.addAnimation(show_alpha);
		mRightShowAnimator.setDuration(500);

		mRightHideAnimator = new AnimationSet(true);
		Animation right_hide_translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mRightHideAnimator.addAnimation(right_hide_translate);
		mRightHideAnimator.addAnimation(hide_alpha);
		mRightHideAnimator.setDuration(500);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Keeps the caller's listener and makes the panel the button's listener, so onClick below
		// hands the panel, not the inner button, to the caller.
		mOnClickListener = listener;
		mMicroButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null)
			mOnClickListener.onClick(this);
	}

	public void setVolumeValue(int value) {
		mMicroButton.setVolume(value);
	}

	public void setMicState(int state) {
		mMicroButton.setMicState(state);
		// Any other state, including STATE_IDLE, falls through to the default prompt asking the
		// user to speak.
		if (state == VoiceViewButton.STATE_RECORDING)
			mSpeechText.setText("正在录音...");
		else if (state == VoiceViewButton.STATE_ANALYZING)
			mSpeechText.setText("正在识别中...");
		else if (state == VoiceViewButton.STATE_DEAD)
			mSpeechText.setText("未初始化");
		else
			mSpeechText.setText("请说话");
	}

	@Override
	protected void onFinishInflate() {
		// The child lookup is skipped in the layout editor, so there the button field stays null.
		if (!isInEditMode()) {
			mMicroButton = (VoiceViewButton) findViewById(R.id.id_btn_mic);
			// Starting in STATE_DEAD shows the dead icon and the matching tip until a caller sets
			// another state.
			setMicState(VoiceViewButton.STATE_DEAD);
		}
	}
}
