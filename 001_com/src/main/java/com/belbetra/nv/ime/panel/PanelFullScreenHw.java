/*
 * Provides a full-screen handwriting surface. onInitPanel builds one image widget tinted with a
 * translucent day or night color, exposes its ImageView as the panel view, and wraps the widget in
 * a HandWritingAdapter marked for full-screen use. Touch-downs and taps on that adapter become key
 * clicks on the owning keyboard, and onDoSomething clears the adapter's strokes. The start,
 * screen-location and getHalfHwToFullHw methods combine the widget bound with mLocInScreen to map
 * points into the surface's own coordinates, so updateLocInScreen must run after layout for those
 * results to include the screen offset.
 */
package com.belbetra.nv.ime.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardFullHw;
import com.belbetra.nv.ime.base.IKeyboardPanel;
import com.belbetra.nv.ime.base.Keyboard;

public class PanelFullScreenHw extends BasePanel implements IKeyboardFullHw {
    /**
     * Static, so one pair of fills is shared by every instance: white at alpha 76 of 255 for day
     * and dark grey at alpha 102 for night, reassigned to the widget on each day/night change.
     */
    private static ColorDrawable sColorDrawableDay = new ColorDrawable(Color.argb(76, 255, 255,
            255));
    private static ColorDrawable sColorDrawableNight = new ColorDrawable(Color.argb(102,
            36, 36, 38));

    protected InputMethodManager mImm;
    protected HFImageWidget mFullHwWidget;
    protected ImageView mImageView;
    protected HandWritingAdapter hwAdapter;
    /**
     * Screen position of mImageView written by updateLocInScreen; it stays {0, 0} until then, so
     * the conversion methods subtract no screen offset before the first update.
     */
    protected int[] mLocInScreen = new int[] { 0, 0 };

    @Override
    public int getId() {
        return Keyboard.PanelType.SPEC_FS_HW;
    }

    @Override
    public String onGetModeName() {
        return null;
    }

    @Override
    public String[] onGetLayerNames() {
        return null;
    }

    @Override
    public Object onGetParams() {
        return null;
    }

    @Override
    public View getPanelView() {
        // Null until onInitPanel has run.
        return mImageView;
    }

    /**
     * 根据白天/夜间模式设置虚化图的背景
     */
    private void setFullWidgetDarwable() {
        // 虚化图为空时不刷新
        if (mFullHwWidget == null) {
            return;
        }
        // 虚化图不为空，且为白天时
        if (mFullHwWidget != null && HFModesManager.isDay()) {
            mFullHwWidget.setImageDrawable(sColorDrawableDay);
        } else {// 夜间时
            mFullHwWidget.setImageDrawable(sColorDrawableNight);
        }
    }

    @Override
    public void onDayChange(Boolean isDay) {
        super.onDayChange(isDay);
        // Day/night events that arrive before onInitPanel are dropped; onInitPanel later reads the
        // current mode itself when it tints the widget.
        if (mFullHwWidget == null) {
            return;
        }
        // Uses the isDay argument rather than asking HFModesManager, so the tint follows the value
        // the caller reports.
        if (mFullHwWidget != null && isDay) {
            mFullHwWidget.setImageDrawable(sColorDrawableDay);
        } else {
            mFullHwWidget.setImageDrawable(sColorDrawableNight);
        }
    };

    @Override
    public void onInitPanel(IKeyboard keyboard) {
        // Sets mKeyboard and mContext directly instead of calling super.onInitPanel, and only
        // falls back to the current mode's context when none was set earlier.
        mKeyboard = keyboard;
        if (mContext == null) {
            HFModeWidget mode = HFModesManager.getCurrentMode();
            mContext = mode.getContext();
        }
        mImm = InputMethodManager.getInstance(mContext);
        mFullHwWidget = new HFImageWidget(mContext, null);
        Log.i("MyTag", "onInitPanel: " + HFModesManager.isDay());
        // Tints the widget before its ImageView is taken, so the view starts with the right day or
        // night color.
        setFullWidgetDarwable();
        mImageView = (ImageView) mFullHwWidget.getObject();
        // Fills its parent in both directions with no padding, so the translucent fill covers the
        // whole area.
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setPadding(0, 0, 0, 0);
        // The third constructor argument and setIsFullHw(true) below both mark the adapter as
        // full-screen; the anonymous subclass only adds behaviour to touch-down, while onCandidate
        // just delegates.
        hwAdapter = new HandWritingAdapter(this, mFullHwWidget, true) {
            @Override
            protected void onTouchDown(MotionEvent downEvent) {
                super.onTouchDown(downEvent);
                // Checked at each stroke start: key 4 is clicked only when keyboard status 1
                // reports 1; otherwise the touch goes to the adapter alone.
                int openStatus = mKeyboard.onGetStatus(1);
                if (openStatus == 1) {
                    mKeyboard.onKeyClick(4, null);
                }
            }

            @Override
            protected void onCandidate(String[] cand) {
                super.onCandidate(cand);
            }
        };
        hwAdapter.setOnTapListener(new HandWritingAdapter.OnTapListener() {
            @Override
            public void onTap(IKeyboardPanel panel) {
                // A tap becomes a click of key 5 on the keyboard; the panel argument is not read.
                mKeyboard.onKeyClick(5, null);
            }
        });
        hwAdapter.setIsFullHw(true);
    }

    @Override
    public void onDoSomething(int thingsType) {
        super.onDoSomething(thingsType);
        // Values 1 and 3 discard the adapter's current strokes; any other value only reaches the
        // base class. hwAdapter exists only after onInitPanel.
        switch (thingsType) {
            case 3:
            case 1:
                hwAdapter.reset();
                break;
        }
    }

    @Override
    public HandWritingAdapter getHandWritingAdapter() {
        return hwAdapter;
    }

    @Override
    public int getStartX() {
        // Left edge of the widget bound, the horizontal origin subtracted by getHalfHwToFullHwX.
        return mFullHwWidget.getBound().getLeft();
    }

    @Override
    public int getStartY() {
        return mFullHwWidget.getBound().getTop();
    }

    @Override
    public int getLocInScreenX() {
        return mLocInScreen[0];
    }

    @Override
    public int getLocInScreenY() {
        return mLocInScreen[1];
    }

    @Override
    public void updateLocInScreen() {
        // Android writes the view's on-screen x and y into the two-element array in place, so the
        // getters return the last measured position.
        mImageView.getLocationOnScreen(mLocInScreen);
    }

    @Override
    public float getHalfHwToFullHwX(float halfX) {
        // Subtracts the bound offset and the screen offset, e.g. halfX 500 with start 20 and
        // screen x 100 gives 380.
        float destX = halfX - getStartX() - getLocInScreenX();
        return destX;
    }

    @Override
    public float getHalfHwToFullHwY(float halfY) {
        // Same conversion vertically, e.g. halfY 300 with top 10 and screen y 40 gives 250.
        float destY = halfY - getStartY() - getLocInScreenY();
        return destY;
    }
}
