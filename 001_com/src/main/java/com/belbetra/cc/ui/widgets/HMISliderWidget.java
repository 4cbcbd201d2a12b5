/*
 * Customises a SeekBar-backed slider from its slider storage: the thumb comes from the storage's
 * button, and the track layers are rebuilt as rounded gradients. The constructor and
 * setReferOnReSize apply the same thumb offset and padding rules, based on the button width and
 * the up/down or left/right orders. setReferOnReSize is the resize path: it scales the button
 * bound and the orders by the layer's base scales, rebuilds the thumb state list, refreshes the
 * start/center/end drawables and then redraws the track for the current day or night mode. Colours
 * fall back to fixed values unless the storage drawables set effect bit 0.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.SeekBar;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSliderWidget;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.UiToolUtils;

public class HMISliderWidget extends HFSliderWidget {

    /**
     * Slider storage this widget was built from; setOrderRefer writes scaled orders back into it
     * and setProgressItem reads its start, center and end entries.
     */
    private HFWidgetStorage.HFSliderStorage data;
    /**
     * Thumb button storage; its bound width sets the thumb offset and padding, and
     * setThumbDrawable overwrites that bound on resize.
     */
    private HFWidgetStorage.HFButtonStorage btnData;

    public HMISliderWidget(Context context, Object initData) {
        super(context, initData);
        data = (HFWidgetStorage.HFSliderStorage) initData;
        btnData = ((HFWidgetStorage.HFSliderStorage) initData).getButton();
        ((SeekBar) getObject()).setThumbOffset(btnData.getBound().getWidth() / 2);
        // The thumb offset is half the button width, so a 30-wide button gives 15. If the up and
        // down orders are both non-negative they win: they become top and bottom padding, with
        // half the thumb width left and right. Otherwise, if the left and right orders are both
        // non-negative, they become horizontal padding, with half the thumb width top and bottom.
        // If neither pair qualifies, the padding is left as it was.
        if (getUpOrder() >= 0 && getDownOrder() >= 0) {
            ((SeekBar) getObject()).setPadding(btnData.getBound().getWidth() / 2, getUpOrder(),
                    btnData.getBound().getWidth() / 2, getDownOrder());
        } else if (getLeftOrder() >= 0 && getRightOrder() >= 0) {
            ((SeekBar) getObject()).setPadding(getLeftOrder(), btnData.getBound().getWidth() / 2,
                    getRightOrder(), btnData.getBound().getWidth() / 2);
        }

    }

    protected void setHolder(Context context, Object initData) {
        super.setHolder(context, initData);
    }

    public void setThumbOnReSize(HFWidgetBound bound) {
        setThumbDrawable(bound);
    }

    /**
     * Returns null when the drawable storage has effect 0, so that state gets no thumb drawable.
     */
    private ThumbDrawable createThumbDrawable(HFWidgetStorage.HFDrawableStorage data, HFWidgetBound bound) {
        ThumbDrawable dd = null;
        if (data.getEffect() != 0) {
            dd = new ThumbDrawable(data, this, bound);
        }
        return dd;
    }

    private void setThumbDrawable(HFWidgetBound bound) {
        // The new bound is stored into the button storage first, so every state drawable and the
        // later thumb offset use the resized size.
        btnData.getBound().setBound(bound);
        ThumbDrawable nd = createThumbDrawable(btnData.getDefaultDrawable(), btnData.getBound());
        ThumbDrawable fd = createThumbDrawable(btnData.getFocusDrawable(), btnData.getBound());
        ThumbDrawable cd = createThumbDrawable(btnData.getClickDrawable(), btnData.getBound());
        ThumbDrawable dsd = createThumbDrawable(btnData.getDisableDrawable(),
                btnData.getBound());
        StateListDrawable sd = null;
        // A state list is built only when the default, focus and click drawables all exist;
        // otherwise sd stays null and null is passed to setThumb. The disabled drawable is
        // optional.
        if (nd != null && fd != null && cd != null) {
            sd = new StateListDrawable();
            // StateListDrawable uses the first matching entry, so this order matters: a focused
            // thumb shows the focus drawable even while pressed, and the enabled entry comes last
            // as the general case.
            sd.addState(new int[] { android.R.attr.state_focused }, fd);
            sd.addState(new int[] { android.R.attr.state_pressed }, cd);
            if (dsd != null) {
                sd.addState(new int[] { -android.R.attr.state_enabled }, dsd);
            }
            sd.addState(new int[] { android.R.attr.state_enabled }, nd);
        }
        ((SeekBar) getObject()).setThumb(sd);
    }

    public void setReferOnReSize(HFWidgetStorage.HFSliderStorage originData,
            HMILayerAttr layerAttr) {
        // Starts from the original unscaled button bound, so each resize scales from the original
        // instead of compounding earlier scales.
        HFWidgetBound bound = new HFWidgetBound();
        bound.setBound(originData.getButton().getBound());

        UiToolUtils.getInstance().scaleCoords(bound, layerAttr.getBaseScaleX(),
                layerAttr.getBaseScaleY(), true);
        // 缩放各项参照属性
        setThumbOnReSize(bound);
        // Each order scales on its own axis and is truncated by the int cast; for example, up
        // order 10 with base Y scale 1.5 becomes 15.
        int iUp = (int) (originData.getUpOrder() * layerAttr.getBaseScaleY());
        int iDown = (int) (originData.getDownOrder() * layerAttr.getBaseScaleY());
        int iLeft = (int) (originData.getLeftOrder() * layerAttr.getBaseScaleX());
        int iRoght = (int) (originData.getRightOrder() * layerAttr.getBaseScaleX());
        setOrderRefer(iUp, iDown, iLeft, iRoght);
        ((SeekBar) getObject()).setThumbOffset(btnData.getBound().getWidth() / 2);
        // Same offset and padding rules as the constructor, now with the resized button width and
        // the scaled orders.
        if (getUpOrder() >= 0 && getDownOrder() >= 0) {
            ((SeekBar) getObject()).setPadding(btnData.getBound().getWidth() / 2, getUpOrder(),
                    btnData.getBound().getWidth() / 2, getDownOrder());
        } else if (getLeftOrder() >= 0 && getRightOrder() >= 0) {
            ((SeekBar) getObject()).setPadding(getLeftOrder(), btnData.getBound().getWidth() / 2,
                    getRightOrder(), btnData.getBound().getWidth() / 2);
        }
        // Must run before setLayerDrawable, because getProgressColors reads the start, center and
        // end drawables set here.
        setProgressItem(data);
        setLayerDrawable(HFModesManager.isDay());
    }

    /**
     * Keeps the storage and the widget's own order fields in step; the widget copies are narrowed
     * to short, so values outside the short range wrap.
     */
    public void setOrderRefer(int up, int down, int left, int right) {
        data.setUpOrder(up);
        data.setDownOrder(down);
        data.setLeftOrder(left);
        data.setRightOrder(right);
        this.setLeftOrder((short) data.getLeftOrder());
        this.setRightOrder((short) data.getRightOrder());
        this.setUpOrder((short) data.getUpOrder());
        this.setDownOrder((short) data.getDownOrder());
    }

    private void setLayerDrawable(boolean isDay) {
        // Expects the SeekBar's progress drawable to be a LayerDrawable; it is replaced by a new
        // one with the same layer count and ids.
        LayerDrawable sliderdrawable = (LayerDrawable) ((SeekBar) getObject()).getProgressDrawable();
        Drawable[] outDrawables = new Drawable[sliderdrawable.getNumberOfLayers()];
        int[] ids = new int[sliderdrawable.getNumberOfLayers()];
        // mode is the total padding across the track, taken from the same order pair that drives
        // the padding.
        int mode = 0;
        if (getUpOrder() >= 0 && getDownOrder() >= 0) {
            mode = getUpOrder() + getDownOrder();
        } else if (getLeftOrder() >= 0 && getRightOrder() >= 0) {
            mode = getLeftOrder() + getRightOrder();
        }

        // The corner radius is half the track thickness left after padding: height 40 with up and
        // down orders of 10 each gives radius 10.
        float radiu = (getBound().getHeight() - mode) / 2;
        // 类型2为竖直方向，圆角半径按宽度计算
        if (data.getType() == 2) {
            radiu = (getBound().getWidth() - mode) / 2;
        }
        ((SeekBar) getObject()).setBackgroundDrawable(null);
        for (int i = 0; i < sliderdrawable.getNumberOfLayers(); i++) {
            // Ids are kept so they can be reapplied to the new LayerDrawable, where the SeekBar
            // looks up its progress layer by id.
            ids[i] = sliderdrawable.getId(i);
            switch (sliderdrawable.getId(i)) {
            case android.R.id.background: {
                GradientDrawable mDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, getBackgroundColors(isDay));
                mDrawable.setGradientCenter(0.0f, 0.75f);
                mDrawable.setGradientRadius((float) (Math.sqrt(5.0) * 60.0));
                mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                mDrawable.setCornerRadii(new float[] { radiu, radiu, radiu, radiu, radiu, radiu,
                        radiu, radiu });
                outDrawables[i] = mDrawable;
            }
                break;
            case android.R.id.progress: {
                GradientDrawable mDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, getProgressColors(isDay));
                mDrawable.setGradientCenter(0.0f, 0.75f);
                mDrawable.setGradientRadius((float) (Math.sqrt(5.0) * 60.0));
                mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                mDrawable.setCornerRadii(new float[] { radiu, radiu, radiu, radiu, radiu, radiu,
                        radiu, radiu });

                // The progress gradient is wrapped in a left-gravity horizontal ClipDrawable and
                // given the old layer's level, so the filled part keeps showing the current
                // progress.
                Drawable olddrawable = sliderdrawable.getDrawable(i);
                ClipDrawable temp = new ClipDrawable(mDrawable, Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);
                temp.setLevel(olddrawable.getLevel());
                outDrawables[i] = temp;
            }
                break;
            case android.R.id.secondaryProgress: {
                GradientDrawable mDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, getBackgroundColors(isDay));
                mDrawable.setGradientCenter(0.0f, 0.75f);
                mDrawable.setGradientRadius((float) (Math.sqrt(5.0) * 60.0));
                mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                mDrawable.setCornerRadii(new float[] { radiu, radiu, radiu, radiu, radiu, radiu,
                        radiu, radiu });
                outDrawables[i] = mDrawable;
            }
                break;
            }
        }
        // Ids are set by index after construction because the LayerDrawable(Drawable[])
        // constructor takes none.
        LayerDrawable layerdrawable = new LayerDrawable(outDrawables);
        for (int i = 0; i < layerdrawable.getNumberOfLayers(); i++) {
            layerdrawable.setId(i, ids[i]);
        }
        ((SeekBar) getObject()).setProgressDrawable(layerdrawable);
    }

    private int[] getBackgroundColors(boolean isDay) {
        // Fixed fallback colours, used unless the default drawable exists and has effect bit 0
        // set.
        int[] color = { 0xff9d9e9d, 0xff5a5d5a, 0xff747674 };
        HFDrawableWidget mDefatrackSprite = getDefaultDrawable();
        if (null != mDefatrackSprite) {
            if ((mDefatrackSprite.getEffect() & 1) == 1) {
                // With bit 0 set, all three stops get the same day or night colour, which gives a
                // flat track.
                for (int i = 0; i < color.length; i++) {
                    color[i] = HFBaseWidget.getColorById(mDefatrackSprite.getColor(), isDay);
                }
            }
        }
        return color;
    }

    private HFDrawableWidget startDrawable;
    private HFDrawableWidget centerDrawable;
    private HFDrawableWidget endDrawable;

    private void setProgressItem(HFWidgetStorage.HFSliderStorage seekbarStorage) {
        if (null != seekbarStorage) {
            // A null storage leaves the previous start, center and end drawables in place.
            startDrawable = this.convertDrawable(seekbarStorage.getStart());
            centerDrawable = this.convertDrawable(seekbarStorage.getCenter());
            endDrawable = convertDrawable(seekbarStorage.getEnd());
        }
    }

    private int[] getProgressColors(boolean isDay) {
        int[] color = { 0x80ff0000, 0x8000ff00, 0xff747674 };
        // Custom colours apply only when all three drawables exist and each has effect bit 0 set;
        // they become the start, centre and end stops of the top-to-bottom gradient. Otherwise the
        // fixed fallback is returned.
        if ((null != startDrawable) && (null != centerDrawable) && (null != endDrawable)) {
            if (((startDrawable.getEffect() & 1) == 1)
                    && ((centerDrawable.getEffect() & 1) == 1)
                    && ((endDrawable.getEffect() & 1) == 1)) {
                color[0] = HFBaseWidget.getColorById(startDrawable.getColor(), isDay);
                color[1] = HFBaseWidget.getColorById(centerDrawable.getColor(), isDay);
                color[2] = HFBaseWidget.getColorById(endDrawable.getColor(), isDay);
            }

        }
        return color;
    }

}
