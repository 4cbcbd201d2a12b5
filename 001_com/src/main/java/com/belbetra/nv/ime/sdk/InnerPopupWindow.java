/*
 * Shows a caller's view as a popup by adding it to the IME content layer of the hosting activity,
 * not to a separate window. setContentView must come first, since it also captures the context
 * used to reach that activity. showAtLocation turns gravity, offsets and the stored size into
 * FrameLayout parameters, the update methods change those parameters in place while showing, and
 * dismiss removes the view and notifies the listener. mIsShowing gates each step, so a second show
 * or dismiss in a row does nothing.
 */
package com.belbetra.nv.ime.sdk;

import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbetra.cc.ui.base.BaseHFMapActivity;

public class InnerPopupWindow {

	/**
	 * Run by dismiss after the view has been handed back to the content layer and the popup state
	 * cleared.
	 */
	public interface OnDismissListener {
		/** Called when the popup window is dismissed */
		/**
		 * 弹窗隐藏时会调用此回调接口
		 */
		void onDismiss();
	}

	/**
	 * Set from mContentView by preparePopup and cleared by dismiss, so it is non-null only while
	 * showing.
	 */
	private View mPopupView;
	private boolean mIsShowing;

	private View mContentView;
	private Context mContext;
	private int mWidth;
	private int mHeight;
	private OnDismissListener mOnDismissListener;
	/**
	 * -1 is what reaches the content layer when no animation is wanted; ids from setAnimationStyle
	 * are used only while mIsNeedAnim is true.
	 */
	private int mInAnimation = -1;
	private int mOutAnimation = -1;
	private boolean mIsDropdown;
	private boolean mIsNeedAnim = false;
	private boolean mClickable = true;
	
	/**
	 * 获取弹窗的内容view
	 * @return 弹窗的内容view
	 */
	public View getContentView() {
		return mContentView;
	}

	/**
	 * 设置弹窗的内容view
	 * @param contentView 弹窗的内容view
	 */
	public void setContentView(View contentView) {
		// The content view cannot be swapped while displayed; the call is silently ignored.
		if (isShowing()) {
			return;
		}
		mContentView = contentView;

		// The context comes from the first non-null content view only and is kept even if a later
		// view has another context.
		if (mContext == null && mContentView != null) {
			mContext = mContentView.getContext();
		}
		
	}
	
	/**
	 * 设置弹窗是否可点击
	 * @param clickable 弹窗是否可点击
	 * <p>false: 弹出框本身不可点击，不会消费掉点击事件</p>
	 */
	public void setClickable(boolean clickable) {
		// Read at the next show, and applied only when the content view is a ViewGroup.
		mClickable = clickable;
	}

	/**
	 * 设置进入/退出Animation
	 * @param inAnimId 进入的动画id
	 * @param outAinmId 退出的动画id
	 */
	public void setAnimationStyle(int inAnimId, int outAinmId) {
		mInAnimation = inAnimId;
		mOutAnimation = outAinmId;
	}

	/**
	 * 是否需要动画
	 * @param isNeed 是否需要动画
	 */
	public void setNeedAnim(boolean isNeed) {
		mIsNeedAnim = isNeed;
	}
	
	/**
	 * 在指定的位置显示弹窗window
	 * @param parent 父控件
	 * @param gravity 对齐方式见{@link Gravity}
	 * <p>{@link Gravity#TOP}</p>
	 * <p>{@link Gravity#BOTTOM}</p>
	 * <p>{@link Gravity#LEFT}</p>
	 * <p>{@link Gravity#RIGHT}</p>
	 * <p>{@link Gravity#CENTER_VERTICAL}</p>
	 * <p>{@link Gravity#CENTER_HORIZONTAL}</p>
	 * <p>{@link Gravity#CENTER}</p>
	 * @param x 在parent下的x坐标
	 * @param y 在parent下的y坐标
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		showAtLocation(parent.getWindowToken(), gravity, x, y, -1);
	}

	public void showAtLocation(IBinder token, int gravity, int x, int y, int index) {
		if (isShowing() || mContentView == null) {
			return;
		}

		mIsShowing = true;
		mIsDropdown = false;

		preparePopup();

		// NO_GRAVITY falls back to top-left so the margin switches below match a case.
		if (gravity == Gravity.NO_GRAVITY) {
			gravity = Gravity.TOP | Gravity.LEFT;
		}

		// Only this activity type offers a content layer; with any other context no view is
		// attached.
		if (mContext instanceof BaseHFMapActivity) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight(), gravity);
			final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

			// x goes to the margin on the anchored side: LEFT and CENTER_HORIZONTAL use
			// leftMargin, RIGHT uses rightMargin counted in from the right edge. For BOTTOM|RIGHT
			// with x 20 and y 30, rightMargin is 20, bottomMargin is 30 and the other two stay 0.
			switch (horizontalGravity) {
			case Gravity.LEFT:
				lp.leftMargin = x;
				lp.rightMargin = 0;
				break;
			case Gravity.CENTER_HORIZONTAL:
				lp.leftMargin = x;
				lp.rightMargin = 0;
				break;
			case Gravity.RIGHT:
				lp.leftMargin = 0;
				lp.rightMargin = x;
				break;
			default:
				break;
			}
			
			switch (verticalGravity) {
			case Gravity.TOP:
				lp.topMargin = y;
				lp.bottomMargin = 0;
				break;
			case Gravity.CENTER_VERTICAL:
				lp.topMargin = y;
				lp.bottomMargin = 0;
				break;
			case Gravity.BOTTOM:
				lp.topMargin = 0;
				lp.bottomMargin = y;
				break;
			default:
				break;
			}

			((BaseHFMapActivity) mContext).getImeContentLayer().showPopup(mPopupView, lp, index,
					mIsNeedAnim ? mInAnimation : -1);
		}
	}
	
	/**
	 * The shown view is the content view itself, with no wrapping container.
	 */
	private void preparePopup() {

		if (mContentView == null || mContext == null ) {
			throw new IllegalStateException("You must specify a valid content view by "
					+ "calling setContentView() before attempting to "
					+ "show the popup.");
		}

		mPopupView = mContentView;
		if(mPopupView instanceof ViewGroup){
			mPopupView.setClickable(mClickable);
		}

	}
	
	/**
	 * 更新弹出窗的大小
	 * @param width 弹窗的宽
	 * @param height 弹窗的高
	 */
	public void update(int width, int height) {
		// -1 keeps the stored value, so update(-1, 300) changes only the height.
		if (width != -1) {
			setWidth(width);
		}

		if (height != -1) {
			setHeight(height);
		}

		// While hidden, new sizes are only stored and take effect at the next showAtLocation.
		if (isShowing() && mContentView !=null) {
			ViewGroup.LayoutParams lp = mPopupView.getLayoutParams();
			lp.width = getWidth();
			lp.height = getHeight();
			mPopupView.setLayoutParams(lp);
		}
	}

	/**
	 * 更新弹框的位置和大小
	 * @param x 更新后的x
	 * @param y 更新后的y
	 * @param width 弹窗更新后的宽
	 * @param height 弹窗更新后的高
	 */
	public void update(int x, int y, int width, int height) {
		if (width != -1) {
			setWidth(width);
		}

		if (height != -1) {
			setHeight(height);
		}

		if (isShowing() && mContentView != null) {
			ViewGroup.LayoutParams lpPopop = mPopupView.getLayoutParams();
			// The gravity chosen at show time lives in these parameters, so x and y map to margins
			// as in showAtLocation; other parameter types are left untouched.
			if(lpPopop instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)lpPopop;
				lp.width = getWidth();
				lp.height = getHeight();
				
				final int horizontalGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				final int verticalGravity = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;

				switch (horizontalGravity) {
				case Gravity.LEFT:
					lp.leftMargin = x;
					lp.rightMargin = 0;
					break;
				case Gravity.CENTER_HORIZONTAL:
					lp.leftMargin = x;
					lp.rightMargin = 0;
					break;
				case Gravity.RIGHT:
					lp.leftMargin = 0;
					lp.rightMargin = x;
					break;
				default:
					break;
				}
				
				switch (verticalGravity) {
				case Gravity.TOP:
					lp.topMargin = y;
					lp.bottomMargin = 0;
					break;
				case Gravity.CENTER_VERTICAL:
					lp.topMargin = y;
					lp.bottomMargin = 0;
					break;
				case Gravity.BOTTOM:
					lp.topMargin = 0;
					lp.bottomMargin = y;
					break;
				default:
					break;
				}
				mPopupView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 关闭弹出框
	 */
	public void dismiss() {
		if (isShowing() && mPopupView != null) {
			// Cleared before removal and before the listener runs, so calls made from the listener
			// see the popup as hidden.
			mIsShowing = false;

			if (mContext instanceof BaseHFMapActivity) {
				((BaseHFMapActivity) mContext).getImeContentLayer().dismiss(mPopupView,
						mIsNeedAnim ? mOutAnimation : -1);
			}
			mPopupView = null;

			if (mOnDismissListener != null) {
				mOnDismissListener.onDismiss();
			}
		}
	}
	
	/**
	 * 获取弹出框是否显示
	 * @return 是否显示弹出框
	 */
	public boolean isShowing(){
		return mIsShowing;
	}

	/**
	 * 设置弹窗隐藏的监听器
	 * @param onDismissListener
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * 获取弹出框的高
	 * @return 弹出框的高
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * 设置弹出框的高
	 * @param height 弹出框的高
	 */
	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * 获取弹出框的宽
	 * @return 弹出框的宽
	 */
	public int getWidth() {
		return mWidth;
	}

	/**
	 * 设置弹出框的宽
	 * @param width 弹窗的宽
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

}
