/*
 * Wraps an Android Button (the inner HFButton) in a widget that builds its background from four
 * state drawables: default, focus, click and disable. Each setter for one of these stores the
 * drawable and then rebuilds a StateListDrawable through setStateDrawable(boolean), so the
 * background follows the latest set, and day/night changes run the same path. When an image-list
 * widget is bound and visible, the integer-typed setStateDrawable overloads send the state
 * drawables to that image list instead, and HFButton.onDraw paints the image list's drawable over
 * the button at the image list's position. HFButton also gates touches through two static fields
 * shared by all buttons, so only one button is pressed at a time and a new press is refused until
 * an interval after the last release.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class HFButtonWidget extends HFTextItem
{
    /**
     * Time of the last accepted ACTION_UP from any button, in milliseconds; it is static, so the
     * click interval applies across all buttons, not per button.
     */
    private static long backupOnClickTime = 0;
    /**
     * The button currently being pressed, shared by every instance; it is set from an accepted
     * ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and while it is set every other button
     * swallows its touch events.
     */
    protected static Button mPressButton = null;

    private HFImageListWidget binderImageListWidget = null;
    protected HFDrawableWidget focusDrawable = null;
    protected HFDrawableWidget clickDrawable = null;
    protected HFDrawableWidget disableDrawable = null;
    private int defaultColor = Color.TRANSPARENT;

    public HFButtonWidget(Context context, Object widgetData)
    {
        super(context, widgetData);

        initButtonMembers(widgetData);
    }

    /**
     * Supplies the wrapped view: an HFButton linked back to this widget, which its onDraw needs in
     * order to reach the bound image list.
     */
    protected void setHolder(Context context, Object widgetData)
    {
        HFButton button = new HFButton(context);
        button.setHolder(this);

        setObject(button);
    }

    private void initButtonMembers(Object widgetData)
    {
        // The widget data must be an HFButtonStorage; when it is present, its focus and default
        // drawables must also be non-null, because their bitmaps are read as the base images for
        // the click and focus drawables.
        HFWidgetStorage.HFButtonStorage btnData = (HFWidgetStorage.HFButtonStorage)widgetData;
        if(btnData != null)
        {
            // Each setter call rebuilds the whole background, so construction builds it three
            // times; only the last rebuild sees all three drawables.
            setClickDrawable(convertDynamicDrawable(btnData.getClickDrawable(),btnData.getFocusDrawable().getBitmap(),btnData.getRadius()), HFModesManager.isDay());
            setFocusDrawable(convertDynamicDrawable(btnData.getFocusDrawable(),btnData.getDefaultDrawable().getBitmap(),btnData.getRadius()), HFModesManager.isDay());
            setDisableDrawable(convertDynamicDrawable(btnData.getDisableDrawable()), HFModesManager.isDay());
        }
    }

    public void setDefaultDrawable(HFDrawableWidget drawable)
    {
        super.setDefaultDrawable(drawable);
        // Overrides the parent setter so that a new default image also rebuilds the button's state
        // background.
        setStateDrawable(HFModesManager.isDay());
    }

    public void setClickDrawable(HFDrawableWidget drawable,boolean isDay)
    {
        clickDrawable = drawable;
        setStateDrawable(isDay);
    }

    public void setClickDrawable(HFDrawableWidget drawable)
    {
        setClickDrawable(drawable,HFModesManager.isDay());
    }

    public HFDrawableWidget getClickDrawable()
    {
        return clickDrawable;
    }

    public void setFocusDrawable(HFDrawableWidget drawable,boolean isDay)
    {
        focusDrawable = drawable;
        setStateDrawable(isDay);
    }

    public void setFocusDrawable(HFDrawableWidget drawable)
    {
        setFocusDrawable(drawable,HFModesManager.isDay());
    }

    public HFDrawableWidget getFocusDrawable()
    {
        return focusDrawable;
    }

    public void setDisableDrawable(HFDrawableWidget drawable,boolean isDay)
    {
        disableDrawable = drawable;
        setStateDrawable(isDay);
    }

    public void setDisableDrawable(HFDrawableWidget drawable)
    {
        setDisableDrawable(drawable,HFModesManager.isDay());
    }

    public HFDrawableWidget getDisableDrawable()
    {
        return disableDrawable;
    }

    /**
     * StateListDrawable
     */
    private Drawable CreateStateDrawable(int type, int value)
    {
        // Type 1 treats value as an ARGB color and type 2 as an id looked up through
        // HFModesManager.getDrawable; any other type yields null, which is passed on as it is.
        if(type == 1)
            return new ColorDrawable(value);
        else if(type == 2)
            return HFModesManager.getDrawable(value);
        else
            return null;
    }

    /**
     * Each state is given as a (type, value) pair decoded by CreateStateDrawable; for example, (1,
     * 0xFFFF0000) gives an opaque red ColorDrawable and (0, anything) gives null.
     */
    public void setStateDrawable(int normal_type,int normal_vale,int focus_type,int focus_vale,int click_type,int click_value,
                          int enabled_type,int enabled_value)
    {
        HFImageListWidget imagelist = getBinderImageListWidget();
        // Only a bound and visible image list takes the new drawables; otherwise the parent class
        // handles the same arguments.
        if((imagelist != null) && imagelist.getVisible())
        {
            Drawable normald = CreateStateDrawable(normal_type,normal_vale);
            Drawable focusd = CreateStateDrawable(focus_type,focus_vale);
            Drawable clickd = CreateStateDrawable(click_type,click_value);
            Drawable disabled = CreateStateDrawable(enabled_type,enabled_value);

            imagelist.resetStateListDrawable(normald, focusd, clickd, disabled);
            // The overlay is drawn in HFButton.onDraw, so the button is invalidated to show the
            // image list's new drawables.
            getObject().invalidate();
            Log.i("SL","btn setStateDrawable");
        }
        else
        {
            super.setStateDrawable(normal_type,normal_vale,focus_type,focus_vale,click_type,click_value,enabled_type,enabled_value);
        }
    }

    /**
     * Same as the eight-argument form, except that the normal state comes from the current default
     * drawable instead of a (type, value) pair.
     */
    public void setStateDrawable(int focus_type,int focus_vale,int click_type,int click_value,int enabled_type,int enabled_value)
    {
        HFImageListWidget imagelist = getBinderImageListWidget();
        if((imagelist != null) && imagelist.getVisible())
        {
            Drawable normald = null;
            HFDrawableWidget defaultDrawable = getDefaultDrawable();
            // The Color effect maps the stored color through getColorById for the current mode,
            // Bitmap uses the stored drawable and Nothing uses transparent; any other effect, such
            // as Both, leaves normald null. The default drawable must be non-null here.
            if(defaultDrawable.getEffect() == HFDrawableWidget.HFDrawableEffect.eDrawableEffect_Color)
                normald = new ColorDrawable(getColorById(defaultDrawable.getColor(),HFModesManager.isDay()));
            else if(defaultDrawable.getEffect() == HFDrawableWidget.HFDrawableEffect.eDrawableEffect_Bitmap)
                normald = defaultDrawable.getBitmap();
            else if(defaultDrawable.getEffect() == HFDrawableWidget.HFDrawableEffect.eDrawableEffect_Nothing)
                normald = new ColorDrawable(Color.TRANSPARENT);

            Drawable focusd = CreateStateDrawable(focus_type,focus_vale);
            Drawable clickd = CreateStateDrawable(click_type,click_value);
            Drawable disabled = CreateStateDrawable(enabled_type,enabled_value);

            imagelist.resetStateListDrawable(normald, focusd, clickd, disabled);
            getObject().invalidate();
            Log.i("SL","btn setStateDrawable");
        }
        else
        {
            super.setStateDrawable(focus_type, focus_vale, click_type, click_value, enabled_type, enabled_value);
        }
    }

    /**
     * Builds the background for the given mode. Missing states fall back in a chain: with no click
     * image the normal one is used, and with no focus image the click one is used, so a button
     * with only a default shows it when focused, pressed and normal.
     */
    public StateListDrawable getBackGroundListDrawable(boolean isDay)
    {
        int radius = getRadius();
        StateListDrawable sd = null;
        Drawable normald = null;

        normald = getDrawable(getDefaultDrawable(),radius,isDay);

        Drawable focusd = getDrawable(getFocusDrawable(),radius,isDay);
        Drawable clickd = getDrawable(getClickDrawable(),radius,isDay);
        Drawable disabled = getDrawable(getDisableDrawable(),radius, isDay);

        // This guarantees a normal state, so the fallback chain below always yields non-null
        // drawables and sd is never null.
        if(normald == null)
            normald = new ColorDrawable(Color.TRANSPARENT);

        // A positive binder value, which also turns on the image list overlay in onDraw, means the
        // button gets no selected-state entry, so being selected does not show the focus image.
        boolean TabedText = false;
        if (getBinder() > 0)
            TabedText = true;

        TextUtils.isEmpty(getText().toString());

        if (clickd == null)
            clickd = normald;
        if (focusd == null)
            focusd = clickd;

        if(normald != null &&
                focusd != null &&
                clickd != null)
        {
            // StateListDrawable uses the first entry whose states match, so the order sets
            // priority: a button that is both focused and pressed shows the focus image, and the
            // final state_enabled entry applies only when no earlier entry matched.
            sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_focused},
                    focusd);
            sd.addState(new int[]{android.R.attr.state_pressed},
                    clickd);
            if (!TabedText)
                sd.addState(new int[]{android.R.attr.state_selected},
                        focusd);
            if (disabled != null)
                sd.addState(new int[]{-android.R.attr.state_enabled},
                        disabled);
            sd.addState(new int[]{android.R.attr.state_enabled},
                    normald);
        }

        return sd;
    }

    public StateListDrawable getBackGroundListDrawable()
    {
        return getBackGroundListDrawable(HFModesManager.isDay());
    }

    /**
     * Variant that overrides only the normal state. A value of -1 keeps the default drawable and
     * any other value is used as an ARGB color, so opaque white (0xFFFFFFFF, which equals -1)
     * cannot be requested this way. Everything else matches getBackGroundListDrawable(boolean) for
     * the current mode.
     */
    public StateListDrawable getBackGroundListDrawable(int defaultColor)
    {
        int radius = getRadius();
        StateListDrawable sd = null;
        Drawable normald = null;

        if(defaultColor == -1)
            normald = getDrawable(getDefaultDrawable(),radius,HFModesManager.isDay());
        else
            normald = new ColorDrawable(defaultColor);

        Drawable focusd = getDrawable(getFocusDrawable(),radius,HFModesManager.isDay());
        Drawable clickd = getDrawable(getClickDrawable(),radius,HFModesManager.isDay());
        Drawable disabled = getDrawable(getDisableDrawable(),radius, HFModesManager.isDay());

        if(normald == null)
            normald = new ColorDrawable(Color.TRANSPARENT);

        boolean TabedText = false;
        if (getBinder() > 0)
            TabedText = true;

        if (clickd == null)
            clickd = normald;
        if (focusd == null)
            focusd = clickd;

        if(normald != null &&
                focusd != null &&
                clickd != null)
        {
            sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_focused},
                    focusd);
            sd.addState(new int[]{android.R.attr.state_pressed},
                    clickd);
            if (!TabedText)
                sd.addState(new int[]{android.R.attr.state_selected},
                        focusd);
            if (disabled != null)
                sd.addState(new int[]{-android.R.attr.state_enabled},
                        disabled);

            sd.addState(new int[]{android.R.attr.state_enabled},
                    normald);
        }

        return sd;
    }

    /**
     * Shared rebuild step for every drawable setter and mode change; it replaces the button's
     * background with a newly built StateListDrawable.
     */
    private void setStateDrawable(boolean isDay)
    {
        StateListDrawable sd = getBackGroundListDrawable(isDay);
        if(sd != null)
        {
            getObject().setBackgroundDrawable(sd);
        }
    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        getObject().setOnClickListener(listener);
    }

    public HFImageListWidget getBinderImageListWidget()
    {
        return binderImageListWidget;
    }

    public void setBinderImageListWidget(HFImageListWidget binderImageListWidget)
    {
        this.binderImageListWidget = binderImageListWidget;
    }

    /**
     * 设置底背景，不是imagelist
     * @param res
     */
    public void setClickCoverDrawable(Drawable res)
    {
        // Acts only when the click drawable holds an HFDynamicDrawable: the cover is set on that
        // drawable, stored back, and the background is rebuilt so the pressed state shows it.
        if(clickDrawable != null)
        {
            Drawable drawable = clickDrawable.getBitmap();
            if(drawable != null && drawable instanceof HFDynamicDrawable)
            {
                HFDynamicDrawable dynamicDrawable = (HFDynamicDrawable)drawable;
                dynamicDrawable.setClickCoverDrawable(res);
                clickDrawable.setBitmap(dynamicDrawable);

                setStateDrawable(HFModesManager.isDay());
            }
        }
    }

    /**
     * After the parent handles the mode switch, the click drawable is set again so that the
     * background is rebuilt for the new mode.
     */
    protected void onDayChange(boolean isDay)
    {
        super.onDayChange(isDay);

        setClickDrawable(clickDrawable, isDay);
    }

    public class HFButton extends Button
    {
        private HFButtonWidget mHolder = null;

        public HFButton(Context context)
        {
            super(context);
        }

        public HFButton(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public HFButton(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }


        /**
         * Gates touches before the normal Button handling; an event that fails the gate is
         * reported as consumed, so it causes no click or press state.
         */
        public boolean onTouchEvent(MotionEvent event)
        {
            boolean eaten = true;

            int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

            // A per-button interval of zero or less falls back to the global interval from
            // HFModesManager.
            long timeInterval = getOnClickTimeInterval();
            if (timeInterval <= 0)
                timeInterval = HFModesManager.getOnClickTimeInterval();
            // Passes when no other button is pressed and either this button's press is in progress
            // or the interval since the last release has passed. With a 500 ms interval and a
            // release at 1000, a DOWN at 1300 is swallowed, while one at 1600 passes and sets
            // mPressButton; its later MOVE and UP events then pass because mPressButton is this
            // button.
            if ((mPressButton == null || mPressButton == this) && (mPressButton != null || (Math.abs(System.currentTimeMillis() - backupOnClickTime) >= timeInterval)))
            {
                if (actionCode == MotionEvent.ACTION_DOWN)
                    mPressButton = this;

                if (actionCode == MotionEvent.ACTION_UP)
                {
                    // Recording the release time starts the interval during which every button
                    // refuses a new press.
                    backupOnClickTime = System.currentTimeMillis();
                    mPressButton = null;
                }

                if (actionCode == MotionEvent.ACTION_CANCEL)
                    mPressButton = null;

                eaten = super.onTouchEvent(event);
            }
            else
                eaten = true;

            return eaten;
        }

        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // Overlay path: the bound image list's drawable is painted on top of the button's
            // normal drawing.
            if (mHolder.getBinder() > 0)
            {
                HFImageListWidget imagelist = mHolder.getBinderImageListWidget();
                if((imagelist != null) && imagelist.getVisible())
                {
                    Drawable d = imagelist.getImageListDrawable();
                    if(d != null)
                    {
                        HFWidgetBound imgbound = imagelist.getBound();
                        HFWidgetBound btnbound = mHolder.getBound();


                        // The image list bounds are converted into button coordinates; for
                        // example, an image at (110, 40) sized 32x32 on a button at (100, 30) is
                        // drawn at (10, 10, 42, 42).
                        int left = imgbound.getLeft() - btnbound.getLeft();
                        int top = imgbound.getTop() - btnbound.getTop();
                        int right = left + imgbound.getWidth();
                        int bottom = top + imgbound.getHeight();

                        int[] stateset = getDrawableState();

                        // Copying the button's drawable state lets a state-list drawable in the
                        // image list show its pressed, focused or disabled image along with the
                        // button.
                        d.setState(stateset);

                        d.setBounds(left, top, right, bottom);

                        canvas.save();
                        // Undoes the view's scroll offset so the overlay stays fixed within the
                        // button when its content scrolls; save and restore keep this translation
                        // from affecting later drawing.
                        canvas.translate(getScrollX(),getScrollY());
                        d.draw(canvas);
                        canvas.restore();
                    }
                }
            }

        }

        protected HFButtonWidget getHolder()
        {
            return mHolder;
        }

        protected void setHolder(HFButtonWidget holder)
        {
            this.mHolder = holder;
        }
    }
}
