/*
 * Implements Pullable for a ListView. canPullDown and canPullUp report whether the list is empty
 * or sits at its top or bottom edge. Each answer can be forced to false with setCanPullDown or
 * setCanPullUp. The footer view mLayoutFoot is shown or hidden together with the pull-up flag, or
 * directly by showFootView.
 */
package com.belbetra.cc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullableListView extends ListView implements Pullable {

	private boolean canPullDown = true;
	private boolean canPullUp = true;

	private RelativeLayout mLayoutHead;
	private ViewGroup mLayoutFoot;

	private TextView mTxtMore;

	public PullableListView(Context context) {
		super(context);
		setHeadFoot(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHeadFoot(context);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHeadFoot(context);
	}

	public RelativeLayout getHeadView(){
		return mLayoutHead;
	}

	public void setState(int state) {
	}

	private void setHeadFoot(Context context) {
	}

	@Override
	public boolean canPullDown(){
		if (!canPullDown)
			return false;

		// An empty list always allows the pull. Otherwise the first row must be on screen with its
		// top not above the list's top edge, meaning the list is scrolled fully up.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		if (!canPullUp){
            return false;
		}

		// Pull-up needs the last adapter position visible and its view's bottom within the
		// measured height. The child index is that position minus the first visible position,
		// because getChildAt counts only on-screen rows.
		if (getCount() == 0) {
			// 没有item的时候也可以上拉加载
			return true;
		} else if (getLastVisiblePosition() == (getCount() - 1)) {
			// 滑到底部了
			if (getChildAt(getLastVisiblePosition()
					- getFirstVisiblePosition()) != null
					&& getChildAt(
							getLastVisiblePosition() - getFirstVisiblePosition())
							.getBottom() <= getMeasuredHeight())
				return true;
		}
		return false;
	}

	public void setCanPullUp(boolean canPullUp){
		// The footer's visibility follows the flag, so disabling pull-up also hides the footer.
		this.canPullUp = canPullUp;
		if(!canPullUp){
			mLayoutFoot.setVisibility(View.GONE);
		}else{
			mLayoutFoot.setVisibility(View.VISIBLE);
		}
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void showFootView(boolean isShow){
		if(!isShow){
			mLayoutFoot.setVisibility(View.GONE);
		}else{
			mLayoutFoot.setVisibility(View.VISIBLE);
		}
	}
}
