/*
 * Abstract base for an input-method keyboard. It builds up to five popup windows on first request:
 * keyboard, candidate, Chinese switch, full-screen handwriting and extra keyboard. Each window
 * wraps a FrameLayout container that first offers key and touch events to optional interceptors,
 * then hides on back or an outside touch. Subclasses supply panels through the onGet hooks, and
 * the getPw methods fill each container once. notifyIMSwitch drives updatePanels, which stores the
 * full-screen decision in mIsFullScreenInput. Depending on the keyboard panel's id, it then either
 * shows the keyboard inside the switch panel's layer group or moves it into the extra keyboard
 * container.
 */
package com.belbetra.nv.ime.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.sdk.InnerPopupWindow;

@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class Keyboard implements IKeyboard, IKeyboardSwitch {
	/**
	 * Each window is created on the first call to its getPw method and stays for the object's
	 * lifetime; null means not yet requested.
	 */
	private InnerPopupWindow mPwKeyboard;
	private InnerPopupWindow mPwCandidate;
	private InnerPopupWindow mPwChineseSwitch;
	private InnerPopupWindow mPwFullHw;
	private InnerPopupWindow mExKeyboard;
	
	/**
	 * Content containers for the matching windows, built on first use by the private getters
	 * below; all are PopupViewContainer instances.
	 */
	private ViewGroup mKeyboardView;
	private ViewGroup mCandidateView;
	private ViewGroup mChineseSwitch;
	private ViewGroup mFullHwView;
	private ViewGroup mExKeyboardView;

	/**
	 * Result of the last full-screen decision in updatePanels; false until updatePanels has run.
	 */
	private boolean mIsFullScreenInput = false;
	
	/**
	 * Read on every dispatched event, so they can be replaced or set to null at any time; null
	 * means no interception.
	 */
	private OnKeyListener mKeyInterceptor;
	private OnTouchListener mTouchInterceptor;
	protected Context mContext;
	
	public Keyboard(Context context) {
		mContext = context;
	}
	
	/**
	 * PopupViewContainer extends FrameLayout, so the FrameLayout step is the one that settles the
	 * params: full width, wrapped height, anchored bottom-left.
	 */
	private ViewGroup getKeyBoard(){
		if (mKeyboardView == null) {		
			mKeyboardView = new PopupViewContainer(mContext);

			// A freshly built view normally has no layout params yet, so the null branch is the
			// usual path here.
			LayoutParams lp = mKeyboardView.getLayoutParams();
			if (null == lp) {
				lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				lp.width = LayoutParams.FILL_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			if (mKeyboardView instanceof LinearLayout) {
				((LinearLayout)mKeyboardView).setOrientation(LinearLayout.VERTICAL);
			}
			if (mKeyboardView instanceof FrameLayout) {
				// Copies the width and height into FrameLayout params so that a gravity can be
				// attached.
				LayoutParams lpF = new FrameLayout.LayoutParams(lp);
				((FrameLayout.LayoutParams)lpF).gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp = lpF;
			}
			mKeyboardView.setLayoutParams(lp);		
		}
		return mKeyboardView;
	}
	
	private ViewGroup getCandidate(){
		if (mCandidateView == null) {
			mCandidateView = new PopupViewContainer(mContext);

			LayoutParams lp = mCandidateView.getLayoutParams();
			if (null == lp) {
				lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				lp.width = LayoutParams.FILL_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			if (mCandidateView instanceof LinearLayout) {
				((LinearLayout)mCandidateView).setOrientation(LinearLayout.VERTICAL);
			}
			if (mCandidateView instanceof FrameLayout) {
				LayoutParams lpF = new FrameLayout.LayoutParams(lp);
				((FrameLayout.LayoutParams)lpF).gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp = lpF;
			}
			mCandidateView.setLayoutParams(lp);		
		}
		return mCandidateView;
	}
	
	private ViewGroup getChineseSwitch(){
		if (mChineseSwitch == null) {
			mChineseSwitch = new PopupViewContainer(mContext);

			LayoutParams lp = mChineseSwitch.getLayoutParams();
			if (null == lp) {
				lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				lp.width = LayoutParams.FILL_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			if (mChineseSwitch instanceof LinearLayout) {
				((LinearLayout)mChineseSwitch).setOrientation(LinearLayout.VERTICAL);
			}
			if (mChineseSwitch instanceof FrameLayout) {
				LayoutParams lpF = new FrameLayout.LayoutParams(lp);
				((FrameLayout.LayoutParams)lpF).gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp = lpF;
			}
			mChineseSwitch.setLayoutParams(lp);		
		}
		return mChineseSwitch;
	}
	
	/**
	 * Unlike the other containers, this one fills both dimensions, so the handwriting panel can
	 * cover the whole window.
	 */
	private ViewGroup getFullHw(){
		if (mFullHwView == null) {
			mFullHwView = new PopupViewContainer(mContext);

			LayoutParams lp = mFullHwView.getLayoutParams();
			if (null == lp) {
				lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			} else {
				lp.width = LayoutParams.FILL_PARENT;
				lp.height = LayoutParams.FILL_PARENT;
			}
			if (mFullHwView instanceof LinearLayout) {
				((LinearLayout)mCandidateView).setOrientation(LinearLayout.VERTICAL);
			}
			if (mFullHwView instanceof FrameLayout) {
				LayoutParams lpF = new FrameLayout.LayoutParams(lp);
				((FrameLayout.LayoutParams)lpF).gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp = lpF;
			}
			mFullHwView.setLayoutParams(lp);		
		}
		return mFullHwView;		
	}
	
	/**
	 * Wraps both dimensions with no gravity, so the extra keyboard keeps its own size at the
	 * top-left.
	 */
	private ViewGroup getExKeyboard(){
		if (mExKeyboardView == null) {		
			mExKeyboardView = new PopupViewContainer(mContext);

			LayoutParams lp = mExKeyboardView.getLayoutParams();
			if (null == lp) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else {
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			if (mExKeyboardView instanceof LinearLayout) {
				((LinearLayout)mExKeyboardView).setOrientation(LinearLayout.VERTICAL);
			}
			if (mExKeyboardView instanceof FrameLayout) {
				LayoutParams lpF = new FrameLayout.LayoutParams(lp);
				((FrameLayout.LayoutParams)lpF).gravity = Gravity.NO_GRAVITY;
				lp = lpF;
			}
			mExKeyboardView.setLayoutParams(lp);		
		}
		return mExKeyboardView;
	}
	
	/**
	 * On the first call this sets the content and show/hide animations, then calls
	 * addKeyboardPanels. The subclass panel hooks must therefore already return usable panels by
	 * then.
	 */
	protected final InnerPopupWindow getPwKeyboard() {
		if (mPwKeyboard == null) {
			mPwKeyboard = new InnerPopupWindow();
			mPwKeyboard.setContentView(getKeyBoard());
			mPwKeyboard.setWidth(LayoutParams.WRAP_CONTENT);
			mPwKeyboard.setHeight(LayoutParams.WRAP_CONTENT);
			mPwKeyboard.setAnimationStyle(R.anim.ime_pop_show, R.anim.ime_pop_hide);
			addKeyboardPanels();
		}
		return mPwKeyboard;
	}
	
	protected final InnerPopupWindow getPwCandidate() {
		if (mPwCandidate == null) {
			mPwCandidate = new InnerPopupWindow();
			mPwCandidate.setContentView(getCandidate());
			mPwCandidate.setWidth(LayoutParams.WRAP_CONTENT);
			mPwCandidate.setHeight(LayoutParams.WRAP_CONTENT);
			
			// The panel is attached only when isHaveCandidate returns true; otherwise the window
			// keeps an empty container.
			addCandidatePanel();
		}
		return mPwCandidate;
	}
	
	protected final InnerPopupWindow getPwChineseSwitch(){
		if (mPwChineseSwitch == null) {
			mPwChineseSwitch = new InnerPopupWindow();
			mPwChineseSwitch.setContentView(getChineseSwitch());
			mPwChineseSwitch.setWidth(LayoutParams.WRAP_CONTENT);
			mPwChineseSwitch.setHeight(LayoutParams.WRAP_CONTENT);
			
			addChineseSwithcPanel();
		}
		return mPwChineseSwitch;
	}
	
	protected final InnerPopupWindow getPwFullHw() {
		if (mPwFullHw == null) {
			// The last argument of showAtLocation is used as a child index. While the candidate
			// window is showing, that value is replaced by the position of the candidate content
			// view in its parent. For example, with parent children [A, candidate, B], the index
			// becomes 1. If no match is found, the passed value is kept.
			mPwFullHw = new InnerPopupWindow() {
				@Override
				public void showAtLocation(IBinder token, int gravity, int x, int y, int windowType) {
					// show at the candidate window's position when it is showing
					int childIndex = windowType;
					if (mPwCandidate != null && mPwCandidate.isShowing()) {
						ViewGroup vg = (ViewGroup) mPwCandidate.getContentView().getParent();
						if (vg != null) {
							for (int i = 0; i < vg.getChildCount(); i++) {
								if (vg.getChildAt(i) == mPwCandidate.getContentView()) {
									childIndex = i;
									break;
								}								
							}
						}
					}
					super.showAtLocation(token, gravity, x, y, childIndex);
				}				
			};
			mPwFullHw.setContentView(getFullHw());
			mPwFullHw.setWidth(LayoutParams.FILL_PARENT);
			mPwFullHw.setHeight(LayoutParams.FILL_PARENT);
			mPwFullHw.setClickable(false);
			addFullHwPanels();
		}
		return mPwFullHw;
	}
	
	/**
	 * No panel is added here; the container is filled later by updateExKeyboardPanels when an
	 * extra keyboard id is active.
	 */
	protected final InnerPopupWindow getPwExKeyboard(){
		if (mExKeyboard == null) {
			mExKeyboard = new InnerPopupWindow();
			mExKeyboard.setContentView(getExKeyboard());
			mExKeyboard.setWidth(LayoutParams.WRAP_CONTENT);
			mExKeyboard.setHeight(LayoutParams.WRAP_CONTENT);
			mExKeyboard.setAnimationStyle(R.anim.ime_pop_show, R.anim.ime_pop_hide);
		}
		return mExKeyboard;
	}
	
	/**
	 * onGetCandidatePanel is called even when there is no candidate, so it must not fail in that
	 * case.
	 */
	private void addCandidatePanel() {
		ViewGroup candiContainer = getCandidate();
		IKeyboardPanel panel = onGetCandidatePanel();
		if (isHaveCandidate()) {
			if (candiContainer instanceof FrameLayout) {
				LayoutParams lp = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						Gravity.LEFT | Gravity.BOTTOM
						);
				candiContainer.addView(panel.getPanelView(), lp);
			} else {
				candiContainer.addView(panel.getPanelView());
			}
		}
	}

	/**
	 * Unlike the candidate and keyboard panels, the Chinese switch panel wraps its width as well
	 * as its height.
	 */
	private void addChineseSwithcPanel(){
		ViewGroup candiContainer = getChineseSwitch();
		IKeyboardPanel panel = onGetChineseSwitchPanel();		
		if (candiContainer instanceof FrameLayout) {
			LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.BOTTOM
					);
			candiContainer.addView(panel.getPanelView(), lp);
		} else {
			candiContainer.addView(panel.getPanelView());
		}		
	}
	
	/**
	 * Clears the container, then adds the multi-line and the single-line full-screen input views,
	 * followed by the switch panel. The child order is therefore 0, 1, 2. If the switch panel is
	 * an HMIDynLayerGroup, only its first child is kept, and the current keyboard panel is
	 * appended after it.
	 */
	private void addKeyboardPanels() {
		
		ViewGroup kbContainer = getKeyBoard();
		kbContainer.removeAllViews();
		
		View fsInputView = onGetFsInputPanel().getPanelView();		
		if (kbContainer instanceof FrameLayout) {
			LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.BOTTOM
					);
			kbContainer.addView(fsInputView, lp);
		} else {
			kbContainer.addView(fsInputView);
		}
		// Both full-screen views start GONE, so they take no space until updatePanels selects
		// full-screen input.
		fsInputView.setVisibility(View.GONE);
		
		View fsSLInputView = onGetFsSingleInputPanel().getPanelView();		
		if (kbContainer instanceof FrameLayout) {
			LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.BOTTOM
					);
			kbContainer.addView(fsSLInputView, lp);
		} else {
			kbContainer.addView(fsSLInputView);
		}
		fsSLInputView.setVisibility(View.GONE);
		
		IKeyboardPanel panel = onGetSwitchPanel();
		if (panel != null) {
			View keyboardView = panel.getPanelView();
			if (kbContainer instanceof FrameLayout) {
				LayoutParams lp = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						Gravity.LEFT | Gravity.BOTTOM
						);
				kbContainer.addView(keyboardView, lp);
			} else {
				kbContainer.addView(keyboardView);
			}			
			if (keyboardView instanceof HMIDynLayerGroup) {
				HMIDynLayerGroup keyboardLayout = (HMIDynLayerGroup) keyboardView;
				int count = keyboardLayout.getChildCount();
				// Removing from the end keeps the lower indices valid while the loop runs. For
				// example, a count of 4 removes indices 3, 2 and 1, leaving only child 0.
				for (int i = count - 1; i >= 1; i--) {
					keyboardLayout.removeViewAt(i); 
				}
				keyboardLayout.addView(onGetKeyBoardPanel().getPanelView());
				// The keyboard panel receives onDoSomething(10) right after being attached;
				// procNormalKeyboard repeats this whenever it appends a panel.
				onGetKeyBoardPanel().onDoSomething(10);
				keyboardLayout.requestLayoutGroup();
			}
		}
	}
	
	private void addFullHwPanels() {
		ViewGroup candiContainer = getFullHw();
		IKeyboardPanel panel = onGetFullHwPanel();
		if (candiContainer instanceof FrameLayout) {
			LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT,
					Gravity.LEFT | Gravity.BOTTOM
					);
			candiContainer.addView(panel.getPanelView(), lp);
		} else {
			candiContainer.addView(panel.getPanelView());
		}
	}	
	
	/**
	 * Empties the extra container and detaches the keyboard panel from its current parent, often
	 * the switch layer group. An Android view may have only one parent, and addView throws if it
	 * already has one.
	 */
	private void updateExKeyboardPanels(){
		ViewGroup candiContainer = getExKeyboard();
		IKeyboardPanel panel = onGetKeyBoardPanel();
		
		candiContainer.removeAllViews();
		View exPanelView = panel.getPanelView();
		if (exPanelView.getParent() instanceof ViewGroup) {
			((ViewGroup) exPanelView.getParent()).removeView(exPanelView);
		}
		if (candiContainer instanceof FrameLayout) {
			LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.NO_GRAVITY
					);
			candiContainer.addView(exPanelView, lp);
		} else {
			candiContainer.addView(exPanelView);
		}
	}
	
	/**
	 * With isOnlyFs true, only the full-screen views are updated and the keyboard panel stays
	 * where it is.
	 */
	private void updatePanels(boolean isOnlyFs) {
		View fsInputView = onGetFsInputPanel().getPanelView();
		View fsSLInputView = onGetFsSingleInputPanel().getPanelView();
		
		//全屏单行/多行
		if (isFullScreenInputEx()) {
			if (isFSSingleLine()) {
				// In full-screen mode the unused variant is INVISIBLE and still takes space;
				// outside full-screen mode both are GONE.
				fsInputView.setVisibility(View.INVISIBLE);
				fsSLInputView.setVisibility(View.VISIBLE);
			} else {
				fsSLInputView.setVisibility(View.INVISIBLE);
				fsInputView.setVisibility(View.VISIBLE);
			}
			mIsFullScreenInput = true;
		} else {
			fsInputView.setVisibility(View.GONE);
			fsSLInputView.setVisibility(View.GONE);
			mIsFullScreenInput = false;
		}
		
		if (!isOnlyFs) {
			int kbId = onGetKeyBoardPanel().getId();
			// The bounds are exclusive: ids 21 and 22 take the extra path, while 20, 30 and all
			// IM_ ids below 20 take the normal path.
			if (PanelType.IM_EX_START < kbId && kbId < PanelType.IM_EX_END) {
				procExKeyboard();
			} else {
				procNormalKeyboard();
			}
		}
		
	}

	/**
	 * Expects onGetSwitchPanel to return a panel. Child 0 of the layer group is never touched.
	 * Among children 1 to count-1, the current keyboard is made visible and every other one
	 * invisible. If the keyboard is not found, it is appended.
	 */
	private void procNormalKeyboard(){
		IKeyboardPanel panel = onGetSwitchPanel();
		View keyboardView = panel.getPanelView();
		if (keyboardView instanceof HMIDynLayerGroup) {
			HMIDynLayerGroup keyboardLayout = (HMIDynLayerGroup) keyboardView;
			int count = keyboardLayout.getChildCount();	
			boolean isAdded = false;
			View curKeyboard = onGetKeyBoardPanel().getPanelView();			
			// Starts at 1 because addKeyboardPanels keeps the group's first child and places
			// keyboards after it.
			for (int i = 1; i < count; i++) {
				View child = keyboardLayout.getChildAt(i);
				if (child == curKeyboard) {
					isAdded = true;
					child.setVisibility(View.VISIBLE);
				} else {
					child.setVisibility(View.INVISIBLE);
				}
			}
			if (!isAdded) {
				keyboardLayout.addView(curKeyboard);
				onGetKeyBoardPanel().onDoSomething(10);
			}
			keyboardLayout.requestLayoutGroup();
		}		
	}
	
	private void procExKeyboard(){
		updateExKeyboardPanels();
	}
	
	public boolean isFullScreenInput() {
		return mIsFullScreenInput;
	}
	
	/**
	 * Returns false when the editor sets IME_FLAG_NO_FULLSCREEN, and in any orientation other than
	 * landscape. In landscape, it returns true when the keyboard and candidate heights add up to
	 * zero, or to more than 0.618 of the screen height. For example, 400 + 100 on a 720 px screen
	 * gives 0.694, which is true; 300 + 100 gives 0.556, which is false.
	 */
	private boolean isFullScreenInputEx() {
		boolean result = false;
		EditorInfo editorInfo = onGetEditorInfo();
		if (editorInfo != null) {
			// Clears the action bits so only flag bits remain for the no-fullscreen test.
			int imeFlag = editorInfo.imeOptions & ~EditorInfo.IME_MASK_ACTION;
			if ((imeFlag & EditorInfo.IME_FLAG_NO_FULLSCREEN) == EditorInfo.IME_FLAG_NO_FULLSCREEN) {
				return result;
			}
		}
		
		Configuration config = mContext.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			View kbSwitch = onGetSwitchPanel().getPanelView();
			// For an HMIDynLayerGroup, the measured height is replaced by the group's wanted
			// height.
			int kbHeight = kbSwitch.getHeight(); 
			if (kbSwitch instanceof HMIDynLayerGroup) {
				HMIDynLayerGroup layer = (HMIDynLayerGroup)kbSwitch;
				kbHeight = layer.getGroupAttr().getHeightSizeWant();
			}			
			
			View candidata = onGetCandidatePanel().getPanelView();
			int candidateHeight = candidata.getHeight();
			if (candidata instanceof HMIDynLayerGroup) {
				HMIDynLayerGroup layer = (HMIDynLayerGroup)candidata;
				candidateHeight = layer.getGroupAttr().getHeightSizeWant();
			}
			
			if ( (kbHeight + candidateHeight) == 0) {
				result = true;
			} else {				
				if ( (kbHeight + candidateHeight) / (float)HFModesManager.getScreenHeight() > 0.618) {
					result = true;
				}
			}
		}
		return result;
	}	
	
	/**
	 * Empty hooks that subclasses may override.
	 */
	public void init(){}
	public void unInit(){}
	
	public void setKeyInterceptor(OnKeyListener keyInterceptor) {
		mKeyInterceptor = keyInterceptor;
	}
	
	public void setTouchInterceptor(OnTouchListener touchInterceptor) {
		mTouchInterceptor = touchInterceptor;
	}
	
	public abstract boolean show(View anchorView, Bundle params);
	
	public abstract boolean hide(Bundle params);	
	
	public abstract void onSizeChange(float newWRate, float horizontalWhole);
	
	public abstract boolean onDayChange(boolean isDay);
	
	public abstract void onBindChange();
	
	protected abstract IKeyboardPanel onGetCandidatePanel();
	
	protected abstract IKeyboardPanel onGetFsInputPanel();
	
	protected abstract IKeyboardPanel onGetFsSingleInputPanel();
	
	protected abstract boolean isFSSingleLine();
	
	public abstract IKeyboardPanel onGetKeyBoardPanel();
	
	protected abstract IKeyboardPanel onGetSwitchPanel();
	
	protected abstract IKeyboardPanel onGetChineseSwitchPanel();
	
	protected abstract IKeyboardPanel onGetFullHwPanel();
	
	protected abstract boolean isHaveCandidate();
	
	/**
	 * isSwitch true runs the full update, including keyboard placement; false refreshes only the
	 * full-screen input views.
	 */
	protected void notifyIMSwitch(boolean isSwitch) {
		updatePanels(!isSwitch);
	}
	
	/**
	 * Inner, non-static class: it reads the outer interceptors and calls the outer hide, so it is
	 * tied to one Keyboard instance.
	 */
	public class PopupViewContainer extends FrameLayout {
		
		public PopupViewContainer(Context context) {
			super(context);
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			
			// The key interceptor sees every key first, and returning true consumes the event
			// before back handling.
			if (mKeyInterceptor != null && mKeyInterceptor.onKey(this, event.getKeyCode(), event)) {
				return true;
			}
			
			// Back down with no repeat starts tracking and is consumed. A later tracked back up
			// that was not cancelled hides the keyboard. Without a dispatcher state, the event
			// takes the default path.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				if (state == null) {
					return super.dispatchKeyEvent(event);
				}
				
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					state = getKeyDispatcherState();
					if (state.isTracking(event)
							&& !event.isCanceled()) {
						hide(null);
						return true;
					}
				}
			}
			return super.dispatchKeyEvent(event);
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// The right and bottom bounds are exclusive: with a width of 800, x = 800 counts as
			// outside. The keyboard hides, but the touch still reaches the default handling.
			if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight() )) {
				hide(null);
				return super.onTouchEvent(event);
			}
			
			// An outside touch reported by the window hides the keyboard and is consumed here.
			if (event.getAction()==MotionEvent.ACTION_OUTSIDE) {
				CldLog.d("IME", "MotionEvent.ACTION_OUTSIDE");
				hide(null);
				return true;
			}
			return super.onTouchEvent(event);
		}
		
		/**
		 * Left empty so that pressing the container does not show child views as pressed.
		 */
		@Override
		protected void dispatchSetPressed(boolean pressed) {
			// pressed state is not passed on to children
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

			// If the touch interceptor returns true, the whole event is consumed and no child view
			// receives it.
			if (mTouchInterceptor == null || !mTouchInterceptor.onTouch(this, ev)) {
				return super.dispatchTouchEvent(ev);
			}
			return true;
		}
		
		
	}
	
	/**
	 * SPEC_ values identify the fixed panels and IM_ values identify input modes. updatePanels
	 * compares a keyboard panel's id against the IM_EX range.
	 */
	public static class PanelType {
		public static final int SPEC_SWITCH = 100;
		public static final int SPEC_CADIDATE = 200;
		public static final int SPEC_FS_INPUT = 300;
		public static final int SPEC_FS_HW = 400;
		public static final int SPEC_FS_SINGLE_INPUT = 500;
		public static final int SPEC_SWITCH_CHINESE = 600;/*china switch panel*/		
		
		public static final int IM_DEFAULT = 1;
		public static final int IM_HAND_WRITING = 1;
		
		public static final int IM_PINYIN = 2;
		public static final int IM_STOKES = 3;
		public static final int IM_123_CHARACTOR = 4;
		public static final int IM_LETTER = 5;
		public static final int IM_KCODE = 6;
		public static final int IM_KUAIPIN = 7;
		
		/**
		 * Exclusive bounds of the extra keyboard id range tested in updatePanels; ids placed
		 * between them use the extra keyboard window.
		 */
		public static final int IM_EX_START = 20;
		public static final int IM_EX_NUMBER = 21;
		public static final int IM_EX_KN = 22;
		public static final int IM_EX_END = 30;
	}
	
	/**
	 * Key codes grouped by range: key kinds 1 to 5, editor actions 10 to 12, and functions 21 to
	 * 24.
	 */
	public static class KeyType{
		public static final int KEY_NORMAL = 1;
		public static final int KEY_DELETE = 2;
		public static final int KEY_RETURN_LINE = 3;
		public static final int KEY_CLEAN_CANDIDATE = 4;
		public static final int KEY_EXIT_FULL_HW = 5;
		
		public static final int ACTION_OK = 10;
		public static final int ACTION_NEXT = 11;
		public static final int ACTION_SEARCH = 12;
		
		public static final int FUNCTION_CLEAN_ALL = 21;
		public static final int FUNCTION_HIDE_IM = 22;
		
		public static final int FUNCTION_EXPAND_CADIDATE = 23;
		public static final int FUNCTION_COLLAPSE_CADIDATE = 24;
		
	}
}
