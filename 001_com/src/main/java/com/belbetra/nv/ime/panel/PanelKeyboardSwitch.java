/*
 * Drives a keyboard-switch bar of three radio buttons, each paired with a label in a
 * SomethingHolder: a change button for Chinese keyboards labelled HandWrite, PinYin or Stokes, a
 * KuaiPin button and a 123 button. onDoSomething takes keyboard commands: 4 syncs checks and the
 * change image to the current type, 7 limits enabled buttons, 8 enables all, 5 sets the KuaiPin
 * label. Checking a button switches keyboards in onCheckedChanged; clicking the change button
 * toggles the Chinese switch display, with isChangeKeyboard shared between those paths. setSwitch
 * must come before any event.
 */
package com.belbetra.nv.ime.panel;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.InputPinYinUtil;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardSwitch;
import com.belbetra.nv.ime.base.Keyboard;

public class PanelKeyboardSwitch extends BasePanel implements HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
    /**
     * id() returns the ordinal, so reordering constants changes the ids; name() is the key for
     * looking widgets up in the layer.
     */
    enum Widgets implements IWidgetsEnum {
        imgKeyboardRect, rbIMPinYin, rbIMKuaiPin, rbIM123, lblIMPinYin, lblIMKuaiPin, lblIM123, imgIMPinYin;

        @Override
        public int id() {
            return ordinal();
        }
    }

    /**
     * Default KuaiPin label used by onDoSomething(5) when the editor supplies no non-empty display
     * string.
     */
    final String DefPYDisplayStr = "字母";
    // 输入法文本
    final String HandWrite = "手写";
    /**
     * These label texts are also what onCheckedChanged compares to pick keyboard 1, 2 or 3, so
     * they must match what onDoSomething(4) writes.
     */
    final String PinYin = "拼音";
    final String Stokes = "笔画";

    protected IKeyboardSwitch mIKeyboardSwitch;

    /**
     * The same widget as holderChange.rb, also handed to UsePopupWindowManager during init.
     */
    public HFRadioButtonWidget mRadioButtonChange;
    protected SomethingHolder holderChange;
    protected SomethingHolder holderKuaiPin;
    protected SomethingHolder holder123;
    private HFImageWidget mImgChange;

    @Override
    public int getId() {
        return Keyboard.PanelType.SPEC_SWITCH;
    }

    @Override
    public String onGetModeName() {
        return "S1_BGKeyboard.lay";
    }

    @Override
    public String[] onGetLayerNames() {
        return new String[] {
                "BGKeyboardLayer",
        };
    }

    @Override
    public Object onGetParams() {
        return null;
    }

    @Override
    public void onInitPanel(IKeyboard keyboard) {
        super.onInitPanel(keyboard);
        // Image beside the change button; its drawable is swapped here and in onDoSomething to
        // reflect the button's state.
        mImgChange = mModelayer.getImage(Widgets.imgIMPinYin.name());

        holderChange = new SomethingHolder(Widgets.rbIMPinYin, Widgets.lblIMPinYin);
        mRadioButtonChange = holderChange.rb;
        UsePopupWindowManager.setInputMethodRadioButton(mRadioButtonChange);
        // Runs on a click of the underlying RadioButton. If onCheckedChanged has just switched
        // keyboards and set isChangeKeyboard, this click only clears the flag; otherwise it
        // toggles the Chinese switch display and flips the image between its two drawables.
        holderChange.setrbOriOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UsePopupWindowManager.hidePopupWindow();
                if (isChangeKeyboard == false) {
                    if (mIKeyboardSwitch.getChineseSwitchShow() == false) {
                        // 切换键盘
                        CldModeUtils.setWidgetDrawable(mImgChange, 44382);
                        holderChange.rb.getBound();
                        mIKeyboardSwitch.setChineseSwitchShow(true, 0);
                    }
                    else {
                        CldModeUtils.setWidgetDrawable(mImgChange, 44381);
                        mIKeyboardSwitch.setChineseSwitchShow(false, 0);
                    }
                }

                // Cleared on every click, so only the click paired with a switching check is
                // skipped.
                isChangeKeyboard = false;
            }
        });

        holderKuaiPin = new SomethingHolder(Widgets.rbIMKuaiPin, Widgets.lblIMKuaiPin);

        holder123 = new SomethingHolder(Widgets.rbIM123, Widgets.lblIM123);

        HFImageWidget imgKeyboardRect = mModelayer.getImage(Widgets.imgKeyboardRect
                .name());
        HFWidgetBound imgBound = imgKeyboardRect.getBound();
        // Candidates are anchored bottom-left at the keyboard rectangle's height; onSizeChanged
        // repeats this so they follow a resized layout.
        mKeyboard.onSetCandidatePos(0, imgBound.getHeight(), Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    public void onSizeChanged() {
        HFImageWidget imgKeyboardRect = mModelayer.getImage(Widgets.imgKeyboardRect
                .name());
        HFWidgetBound imgBound = imgKeyboardRect.getBound();
        mKeyboard.onSetCandidatePos(0, imgBound.getHeight(), Gravity.BOTTOM | Gravity.LEFT);
    }

    public void setSwitch(IKeyboardSwitch iSwitch) {
        // Must be called before onDoSomething or onCheckedChanged, since both call
        // mIKeyboardSwitch without a null check.
        mIKeyboardSwitch = iSwitch;
    }

    @Override
    public void onDoSomething(int thingsType) {
        super.onDoSomething(thingsType);
        switch (thingsType) {
            case 4:
                int displayType = mIKeyboardSwitch.getKeyboardType();
                // Types 1 to 3 check the change button and label it with the matching Chinese
                // mode; of these, only type 2 keeps the pinyin data. Unlisted types change
                // nothing.
                switch (displayType) {
                    case 1:
                        holderChange.setEnabled(true);
                        holderChange.setChecked(true);
                        holderKuaiPin.setChecked(false);
                        holder123.setChecked(false);
                        CldModeUtils.setWidgetDrawable(mImgChange, 44381);
                        holderChange.lbl.setText(HandWrite);
                        InputPinYinUtil.clearData();
                        break;
                    case 2:
                        holderChange.setEnabled(true);
                        holderChange.setChecked(true);
                        holderKuaiPin.setChecked(false);
                        holder123.setChecked(false);
                        CldModeUtils.setWidgetDrawable(mImgChange, 44381);
                        holderChange.lbl.setText(PinYin);
                        break;
                    case 3:
                        holderChange.setEnabled(true);
                        holderChange.setChecked(true);
                        holderKuaiPin.setChecked(false);
                        holder123.setChecked(false);
                        CldModeUtils.setWidgetDrawable(mImgChange, 44381);
                        holderChange.lbl.setText(Stokes);
                        InputPinYinUtil.clearData();
                        break;
                    // For 123 and KuaiPin the image depends on whether the change button is
                    // enabled, so after an onDoSomething(7) that disabled it the image shows
                    // drawable 44383.
                    case 4:
                        holder123.setEnabled(true);
                        holder123.setChecked(true);
                        holderKuaiPin.setChecked(false);
                        holderChange.setChecked(false);
                        if (holderChange.getEnabled()) {
                            CldModeUtils.setWidgetDrawable(mImgChange,
                                    44380);
                        }
                        else {
                            CldModeUtils.setWidgetDrawable(mImgChange,
                                    44383);
                        }

                        InputPinYinUtil.clearData();
                        break;
                    // Types 5 and 7 both belong to the KuaiPin button.
                    case 5:
                    case 7:
                        holderKuaiPin.setEnabled(true);
                        holderKuaiPin.setChecked(true);
                        holderChange.setChecked(false);
                        holder123.setChecked(false);
                        if (holderChange.getEnabled()) {
                            CldModeUtils.setWidgetDrawable(mImgChange,
                                    44380);
                        }
                        else {
                            CldModeUtils.setWidgetDrawable(mImgChange,
                                    44383);
                        }

                        InputPinYinUtil.clearData();
                        break;
                }
                break;
            case 7:
                // All buttons are disabled first. Then the button for the current type is enabled,
                // and then every type listed in the "com.belbetra.navi.ime.KeyboardTypes" extra. With
                // no extra or no array, only the current type's button stays enabled.
                holderChange.setEnabled(false);
                holderKuaiPin.setEnabled(false);
                // The image gets the same drawable case 4 uses for a disabled change button, and
                // it is not reset when that button is re-enabled below.
                CldModeUtils.setWidgetDrawable(mImgChange,
                        44383);
                holder123.setEnabled(false);
                int displayType2 = mIKeyboardSwitch.getKeyboardType();
                switch (displayType2) {
                    case 1:
                    case 2:
                    case 3:
                        holderChange.setEnabled(true);
                        break;

                    case 4:
                        holder123.setEnabled(true);
                        break;

                    case 5:
                    case 7:
                        holderKuaiPin.setEnabled(true);
                        break;
                }

                // Only the extras are null-checked; onGetEditorInfo must return an EditorInfo.
                EditorInfo ei = mKeyboard.onGetEditorInfo();
                if (ei.extras != null) {
                    int[] keyBoardTypes = ei.extras
                            .getIntArray("com.belbetra.navi.ime.KeyboardTypes");
                    if (keyBoardTypes != null) {

                        for (int keyboardType : keyBoardTypes) {
                            setButtonEnable(keyboardType);
                        }
                    }
                }
                break;

            case 8:
                holderChange.setEnabled(true);
                holderKuaiPin.setEnabled(true);
                holder123.setEnabled(true);
                break;
            case 5:
                // Falls back to DefPYDisplayStr when there are no extras or when the PYDisplay
                // extra is null or empty.
                String PYDisplayStr = DefPYDisplayStr;
                EditorInfo ei2 = mKeyboard.onGetEditorInfo();
                if (ei2.extras != null) {
                    String temp = ei2.extras
                            .getString("com.belbetra.navi.ime.PYDisplay");
                    if (!TextUtils.isEmpty(temp)) {
                        PYDisplayStr = temp;
                    }
                }
                holderKuaiPin.lbl.setText(PYDisplayStr);
                break;
        }
    }

    /**
     * Set by onCheckedChanged when the change button switches to a Chinese keyboard, and cleared
     * by the change button's click listener.
     */
    private boolean isChangeKeyboard = false;
    private boolean isFirstIn = true;

    @Override
    public void onCheckedChanged(HFBaseWidget pWidget, boolean isChecked) {
        // Unchecking is ignored. The current type is stored in InputMethodManager before any
        // switch, so it records the type being left.
        if (isChecked) {
            UsePopupWindowManager.hidePopupWindow();
            int nowKeyboardType = mIKeyboardSwitch.getKeyboardType();
            InputMethodManager.setKeyboardType(nowKeyboardType);

            if (pWidget == holderChange.rb) {
                // Already on a Chinese keyboard, so checking the change button switches nothing
                // and leaves the flag clear, letting the click toggle the Chinese switch instead.
                switch (nowKeyboardType) {
                    case 1:
                    case 2:
                    case 3:
                        return;
                }
                isChangeKeyboard = true;
                // The label set by onDoSomething(4) chooses the target; e.g. after type 2 labelled
                // it PinYin, checking it from type 4 calls switchKeyBoard(2). A label matching
                // none of the three switches nothing, though the flag stays set.
                String strType = holderChange.lbl.getText().toString();
                if (strType.equals(HandWrite)) {
                    mIKeyboardSwitch.switchKeyBoard(1);
                }
                else if (strType.equals(PinYin)) {
                    mIKeyboardSwitch.switchKeyBoard(2);
                }
                else if (strType.equals(Stokes)) {
                    mIKeyboardSwitch.switchKeyBoard(3);
                }
            }
            else if (pWidget == holderKuaiPin.rb) {
                mIKeyboardSwitch.setChineseSwitchShow(false, 0);
                EditorInfo ei = mKeyboard.onGetEditorInfo();
                // Keeps bits 12 to 23 of the input type, and the 0x800000 bit wins over 0x400000:
                // e.g. 0xC00001 gives 0xC00000 and selects keyboard 7. With neither bit set, only
                // the Chinese switch display is hidden.
                int variation = ei.inputType & 0xfff000;
                if ((variation & 0x800000) != 0) {
                    mIKeyboardSwitch.switchKeyBoard(7);
                    if (ei.extras != null) {
                    }
                }
                else if ((variation & 0x400000) != 0) {
                    mIKeyboardSwitch.setChineseSwitchShow(false, 0);
                    mIKeyboardSwitch.switchKeyBoard(5);
                }
            }
            else if (pWidget == holder123.rb) {
                // Switches first, then hides the Chinese switch display.
                mIKeyboardSwitch.switchKeyBoard(4);
                mIKeyboardSwitch.setChineseSwitchShow(false, 0);
            }
        }
    }

    /**
     * Pairs a radio button with its label and caches both underlying Android views; every holder
     * built from names registers the panel as its radio button's checked-change listener.
     */
    class SomethingHolder {
        public HFRadioButtonWidget rb;
        public RadioButton rbOri;
        public HFLabelWidget lbl;
        public TextView lblOri;
        public ColorStateList color;

        /**
         * Leaves every field null; findHolder returns such a holder for views it does not
         * recognise.
         */
        public SomethingHolder() {
        }

        public SomethingHolder(String rbName, String lblName) {
            rb = mModelayer.getRadioButton(rbName);
            rbOri = (RadioButton) rb.getObject();
            lbl = mModelayer.getLabel(lblName);
            lblOri = (TextView) lbl.getObject();
            // Keeps the label's original text colors.
            color = lblOri.getTextColors();
            rb.setOnCheckedChangeListener(PanelKeyboardSwitch.this);
        }

        public SomethingHolder(Widgets rbEnum, Widgets lblEnum) {
            this(rbEnum.name(), lblEnum.name());
        }

        /**
         * Also sets onClickListener on the underlying RadioButton, replacing any listener set
         * there earlier.
         */
        public SomethingHolder(Widgets rbEnum, Widgets lblEnum,
                View.OnClickListener onClickListener) {
            this(rbEnum.name(), lblEnum.name());
            rbOri.setOnClickListener(onClickListener);
        }

        public void setChecked(boolean checked) {
            rb.setChecked(checked);
        }

        /**
         * Enables or disables the radio button and the label together; getEnabled reads only the
         * radio button.
         */
        public void setEnabled(boolean checked) {
            rb.setEnabled(checked);
            lbl.setEnabled(checked);
        }

        public boolean getEnabled() {
            return rb.getEnabled();
        }

        /**
         * Identity comparison, so only this holder's own two views match.
         */
        public boolean isIt(View view) {
            return rbOri == view || lblOri == view;
        }

        public void setrbOriOnClickListener(View.OnClickListener l) {
            rbOri.setOnClickListener(l);
        }

        /**
         * Does nothing when the editor has no extras. Otherwise it flips upper/lower case,
         * switches to keyboard 2, and restyles the three-character label to match the new case.
         */
        public void setLetterChange() {
            EditorInfo ei = mKeyboard.onGetEditorInfo();
            if (ei.extras != null) {
                InputPinYinUtil.changeLowerOrUpper(!InputPinYinUtil.getIsUpper());
                mIKeyboardSwitch.switchKeyBoard(2);

                if (InputPinYinUtil.getIsUpper()) {
                    // Upper case: the first character is sized 24 times the minimum scale in
                    // pixels (scale 1.5 gives 36), and the first two characters get colour 1067
                    // for the current day or night mode.
                    Spannable WordtoSpan = new SpannableString("中/英");
                    WordtoSpan
                            .setSpan(new AbsoluteSizeSpan((int) (HFModesManager
                                    .getMinScale() * 24)), 0,
                                    1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder style = new SpannableStringBuilder(WordtoSpan);
                    style.setSpan(
                            new ForegroundColorSpan(HFBaseWidget.getColorById(
                                    1067,
                                    HFModesManager.isDay())),
                            0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lblOri.setText(style);
                }
                else {
                    // Lower case mirrors this: the size goes on the last character and the colour
                    // on the last two.
                    Spannable WordtoSpan = new SpannableString("中/英");
                    WordtoSpan
                            .setSpan(new AbsoluteSizeSpan((int) (HFModesManager
                                    .getMinScale() * 24)), 2,
                                    3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder style = new SpannableStringBuilder(WordtoSpan);
                    style.setSpan(
                            new ForegroundColorSpan(HFBaseWidget.getColorById(
                                    1067,
                                    HFModesManager.isDay())),
                            1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lblOri.setText(style);
                }
            }
        }
    }

    /**
     * Checks the holders in a fixed order and never returns null; a view matching none yields an
     * empty holder with null fields.
     */
    protected SomethingHolder findHolder(View view) {
        if (holderChange.isIt(view)) {
            return holderChange;
        }
        else if (holderKuaiPin.isIt(view)) {
            return holderKuaiPin;
        }
        else if (holder123.isIt(view)) {
            return holder123;
        }
        else {
            return new SomethingHolder();
        }
    }

    /**
     * Maps keyboard-type values from the editor's extra onto buttons. Unlisted values are ignored,
     * and this method only enables buttons and never disables them.
     */
    private void setButtonEnable(int keyboardType) {
        switch (keyboardType) {
            case 2560:
            case 3584:
                holderKuaiPin.setEnabled(true);
                break;
            case 2816:
                holder123.setEnabled(true);
                break;
            case 3072:
            case 3328:
            case 3840:
                holderChange.setEnabled(true);
                break;
        }
    }
}
