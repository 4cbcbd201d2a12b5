/*
 * Offers choices for placing the route position held in arg1 of the module parameters among the
 * existing via points: before, after or in place of the only via point, or in place of either of
 * two. onBindCtrl stores the two option layers and hides the one that does not match the current
 * via count. onActive reads those stored layers, so they must be bound first; it then labels each
 * button with the via name highlighted and sizes the button to fit its text. A click rewrites arg1
 * and arg2, sends MDTripPlan.UPDATE_THROUGH_TEXT_MSG and hides this module, or opens the
 * often-used search mode when MDAddThrough.isAddPass is set. A shared press listener swaps each
 * option's icon between pressed and released drawables.
 */
package com.belbetra.cc.scene.route;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.widgets.HMIButtonWidget;
import com.belbetra.cc.ui.widgets.IHMIOnPressInterface;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldNvSetting;

import java.util.ArrayList;

public class MDThroughSetting extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Ordinals double as widget ids: every bindWidgetListener call passes ordinal(), and onClick
     * maps the clicked id back with toEnum, which throws ArrayIndexOutOfBoundsException for any id
     * outside 0..6.
     */
    enum ThroughWidgets {
        btnReturn, // "返回"按钮
        btnOnekeyBack,
        btnThrough,  // "添加在：经由地1之前"按钮
        btnThrough1, // "替换：经由地1"按钮
        btnThrough2, // "添加在：经由地1之后"按钮
        btnThrough3,  // "替换：经由地1"按钮(自定义按钮文字)
        btnThrough4; // "替换：经由地2"按钮(自定义按钮文字)

        public static ThroughWidgets toEnum(int val) {
            return values()[val];
        }
    }

    /**
     * These names are compared with HMILayer.getName() in onBindCtrl, so a layer is recognised
     * only when its name equals one of these constants exactly.
     */
    private enum ThroughLayers {
        TitleLayer,
        ThroughLayer,
        ThroughLayer1;
    }

    /**
     * showContent highlights from offset 4 and showReplaceContent from offset 3, matching the
     * character counts of PREFIX and REPLACE_PREFIX; the truncated branch of showContent also
     * assumes a two-character suffix, as POSTFIX and POSTFIX1 are.
     */
    private static final String PREFIX = "添加在：";
    private static final String POSTFIX = "之前";
    private static final String POSTFIX1 = "之后";
    private static final String REPLACE_PREFIX = "替换：";
    private final int HIGHLIGHTCOLOR = Color.rgb(66, 133, 244);
    private final int HIGHLIGHTCOLOR_NIGHT = Color.rgb(40, 100, 180);
    int hightColor = HIGHLIGHTCOLOR; /* 高亮颜色，夜间模式下切换 */
    private HMILayer throughLayer; // 添加在经由地1之前/之后、替换经由地1
    private HMILayer throughLayer1; // 替换经由地1/经由地2

    public MDThroughSetting(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Through";
    }

    @Override
    public void onActive(int argCode) {
        super.onActive(argCode);
        // Only via counts of 1 and 2 are handled; for any other count no button here is labelled
        // or given listeners.
        if (CldDriveRouteUtil.getValidPassNum() == 1) {
            // "添加在：经由地1之前"按钮
            HMIButtonWidget hw = (HMIButtonWidget) throughLayer
                    .getButton(ThroughWidgets.btnThrough.name());
            // With one via point, all three labels use the name from getFristValidPass, shortened
            // and highlighted by the helper methods below.
            SpannableString ss = showContent(PREFIX, CldDriveRouteUtil.getFristValidPass()
                    .getName(), POSTFIX);
            hw.setText(ss);
            Paint txtPaint = new Paint();
            Rect rect = new Rect();
            // 设置文本大小
            txtPaint.setTextSize(hw.getFont().getSize());
            // Bounds are measured on the plain string at the button's font size;
            // ForegroundColorSpan only changes colour, so the spans do not affect the width.
            txtPaint.getTextBounds(ss.toString(), 0, ss.length(), rect);
            HFWidgetBound bound = hw.getBound();
            // The width becomes the measured text width plus the left padding added twice; e.g.
            // text 180 px wide with 12 px padding gives a 204 px button.
            bound.setWidth(rect.width() + hw.getObject().getPaddingLeft()
                    + hw.getObject().getPaddingLeft());
            hw.setBound(bound);
            hw.setBtnPressListener(btnPressListener);
            throughLayer.bindWidgetListener(ThroughWidgets.btnThrough.name(),
                    ThroughWidgets.btnThrough.ordinal(), this);

            // "替换：经由地1"按钮
            HMIButtonWidget hw1 = (HMIButtonWidget) throughLayer
                    .getButton(ThroughWidgets.btnThrough1.name());
            SpannableString ss1 = showReplaceContent(REPLACE_PREFIX, CldDriveRouteUtil
                    .getFristValidPass().getName());
            hw1.setText(ss1);            
            Paint txtPaint1 = new Paint();
            Rect rect1 = new Rect();
            // 设置文本大小
            txtPaint1.setTextSize(hw1.getFont().getSize());
            txtPaint1.getTextBounds(ss1.toString(), 0, ss1.length(), rect1);
            HFWidgetBound bound1 = hw1.getBound();
            bound1.setWidth(rect1.width() + hw1.getObject().getPaddingLeft()
                    + hw1.getObject().getPaddingLeft());
            hw1.setBound(bound1);
            hw1.setBtnPressListener(btnPressListener);
            throughLayer.bindWidgetListener(ThroughWidgets.btnThrough1.name(),
                    ThroughWidgets.btnThrough1.ordinal(), this);

            // "添加在：经由地1之后"按钮
            throughLayer.bindWidgetListener(ThroughWidgets.btnThrough2.name(),
                    ThroughWidgets.btnThrough2.ordinal(), this);
            HMIButtonWidget hw2 = (HMIButtonWidget) throughLayer
                    .getButton(ThroughWidgets.btnThrough2.name());
            SpannableString ss2 = showContent(PREFIX, CldDriveRouteUtil.getFristValidPass()
                    .getName(), POSTFIX1);
            hw2.setText(ss2);
            Paint txtPaint2 = new Paint();
            Rect rect2 = new Rect();
            // 设置文本大小
            txtPaint2.setTextSize(hw2.getFont().getSize());
            txtPaint2.getTextBounds(ss2.toString(), 0, ss2.length(), rect2);
            HFWidgetBound bound2 = hw2.getBound();
            bound2.setWidth(rect2.width() + hw2.getObject().getPaddingLeft()
                    + hw2.getObject().getPaddingLeft());
            hw2.setBound(bound2);
            hw2.setBtnPressListener(btnPressListener);
            // The layer is made visible only after its buttons have been labelled and sized.
            throughLayer.setVisible(Boolean.TRUE);
        } else if (CldDriveRouteUtil.getValidPassNum() == 2) {
            // With two via points, labels come from the first two entries of getFramePassedList,
            // so that list must hold at least two items here or get(1) throws.
            throughLayer1.setVisible(Boolean.TRUE);
            // 替换：经由地1
            throughLayer1.bindWidgetListener(ThroughWidgets.btnThrough3.name(),
                    ThroughWidgets.btnThrough3.ordinal(), this);
            HMIButtonWidget hw1 = (HMIButtonWidget) throughLayer1
                    .getButton(ThroughWidgets.btnThrough3.name());            
            SpannableString ss1 = showReplaceContent(REPLACE_PREFIX, CldDriveRouteUtil
                    .getFramePassedList().get(0).getName());
            hw1.setText(ss1);
            Paint txtPaint1 = new Paint();
            Rect rect1 = new Rect();
            // 设置文本大小
            txtPaint1.setTextSize(hw1.getFont().getSize());
            txtPaint1.getTextBounds(ss1.toString(), 0, ss1.length(), rect1);
            HFWidgetBound bound1 = hw1.getBound();
            bound1.setWidth(rect1.width() + hw1.getObject().getPaddingLeft()
                    + hw1.getObject().getPaddingLeft());
            hw1.setBound(bound1);
            
            // 替换：经由地2
            throughLayer1.bindWidgetListener(ThroughWidgets.btnThrough4.name(),
                    ThroughWidgets.btnThrough4.ordinal(), this);
            HMIButtonWidget hw2 = (HMIButtonWidget) throughLayer1
                    .getButton(ThroughWidgets.btnThrough4.name());
            SpannableString ss2 = showReplaceContent(REPLACE_PREFIX, CldDriveRouteUtil
                    .getFramePassedList().get(1).getName());
            hw2.setText(ss2);
            Paint txtPaint2 = new Paint();
            Rect rect2 = new Rect();
            // 设置文本大小
            txtPaint2.setTextSize(hw2.getFont().getSize());
            txtPaint2.getTextBounds(ss2.toString(), 0, ss2.length(), rect2);
            HFWidgetBound bound2 = hw2.getBound();
            bound2.setWidth(rect2.width() + hw2.getObject().getPaddingLeft()
                    + hw2.getObject().getPaddingLeft());
            hw2.setBound(bound2);
            
            // Both replace buttons share btnPressListener, which changes their icons on press and
            // release.
            hw1.setBtnPressListener(btnPressListener);
            hw2.setBtnPressListener(btnPressListener);
        }
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // The night colour is chosen when the day/night getter returns 1; hightColor is read only
        // when a label is built, so labels built before this check keep the earlier colour.
        if (CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 1) {
            hightColor = HIGHLIGHTCOLOR_NIGHT;
        }
        // On the title layer only the return button gets a click listener; the one-key-back button
        // is disabled and its image hidden.
        if (layer.getName().equals(ThroughLayers.TitleLayer.name())) {
            layer.bindWidgetListener(ThroughWidgets.btnReturn.name(),
                    ThroughWidgets.btnReturn.ordinal(), this);
            HFButtonWidget btnOnekeyBack = layer.getButton(ThroughWidgets.btnOnekeyBack
                    .name());
            btnOnekeyBack.setEnabled(false);
            layer.getImageList("imgOnekeyBack").setVisible(false);
        } else if (layer.getName().equals(ThroughLayers.ThroughLayer.name())) {
            // The stored reference lets onActive fill these buttons; the layer stays hidden unless
            // exactly one via point exists, matching the first branch of onActive.
            throughLayer = layer;
            if ((CldDriveRouteUtil.getValidPassNum() != 1)) {
                layer.setVisible(Boolean.FALSE);
            }
        } else if (layer.getName().equals(ThroughLayers.ThroughLayer1.name())) {
            // Kept for onActive's two-via branch, and hidden unless exactly two via points exist.
            throughLayer1 = layer;
            if ((CldDriveRouteUtil.getValidPassNum() != 2)) {
                layer.setVisible(Boolean.FALSE);
            }
        }

    }

    /**
     * 说明 : 拼接前缀、内容(过长时截断)和后缀，内容部分高亮
     */
    public SpannableString showContent(String strPre, String str, String strPost) {
        SpannableString ss;
        // Names of 9 or more characters are cut to their first 6 plus "..."; e.g. a 10-character
        // name gives 4+9+2 = 15 characters, highlighted over 4..13.
        if(str != null && str.length() >= 9){
            String strt = str.substring(0, 6) + "...";
            ss = new SpannableString(strPre + strt + strPost);        
            ss.setSpan(new ForegroundColorSpan(hightColor), 4,
                    ss.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            // Shorter names are kept whole and the highlight ends where strPost begins; e.g. a
            // 4-character name gives 4+4+2 = 10 characters, highlighted over 4..8.
            ss = new SpannableString(strPre + str + strPost);          
            ss.setSpan(new ForegroundColorSpan(hightColor), 4,
                    ss.length() - strPost.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
    
    /**
     * Names of 12 or more characters become their first 9 plus "...", and all text after the
     * 3-character prefix is highlighted; e.g. a 15-character name gives 3+12 = 15 characters,
     * highlighted over 3..15.
     */
    public SpannableString showReplaceContent(String strPre, String str) {
        SpannableString ss;
        if(str != null && str.length() >= 12){
            String strt = str.substring(0, 9) + "...";                      
            ss = new SpannableString(strPre + strt);        
        }else{          
            ss = new SpannableString(strPre + str);          
        }
        ss.setSpan(new ForegroundColorSpan(hightColor), 3,
                ss.length(),
           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
        return ss;
   }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int widgetId = clickedWidget.getId();
        ThroughWidgets widget = ThroughWidgets.toEnum(widgetId);
        // The pass buttons edit arg1 and arg2 of this shared parameter object in place before it
        // is sent with UPDATE_THROUGH_TEXT_MSG.
        SomeArgs args = (SomeArgs) getParams();
        switch (widget) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case btnOnekeyBack:
            exitModule(); 
            break;
        case btnThrough:
            // arg1 carries the new position; afterwards arg1 is the new position and arg2 the
            // current first via point, the order used for adding before it.
            HMIRPPosition temp1 = (HMIRPPosition) args.arg1;
            args.arg2 = CldDriveRouteUtil.getFristValidPass();
            args.arg1 = temp1;
            HFModesManager.sendMessage(null, MDTripPlan.UPDATE_THROUGH_TEXT_MSG, args, null);
            mModuleMgr.setModuleVisible(MDThroughSetting.class, false);
            break;
        case btnThrough1:
            // Replacing the single via point sends the parameters exactly as this module received
            // them.
            HFModesManager.sendMessage(null, MDTripPlan.UPDATE_THROUGH_TEXT_MSG, args, null);
            mModuleMgr.setModuleVisible(MDThroughSetting.class, false);
            break;
        case btnThrough2:
            // Roles swap here: arg1 becomes the current first via point and arg2 the new position,
            // the order used for adding after it.
            HMIRPPosition temp2 = (HMIRPPosition) args.arg1;
            args.arg1 = CldDriveRouteUtil.getFristValidPass();
            args.arg2 = temp2;
            HFModesManager.sendMessage(null, MDTripPlan.UPDATE_THROUGH_TEXT_MSG, args, null);
            mModuleMgr.setModuleVisible(MDThroughSetting.class, false);
            break;
        case btnThrough3:
            // When MDAddThrough.isAddPass is set, the often-used search mode opens with an address
            // hint and index 102 instead of a message being sent; btnThrough4 uses index 103.
            if (MDAddThrough.isAddPass ) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CldModeOftenUsed.class);
                intent.putExtra("default_hint","请输入经由地的地址");
                intent.putExtra("oftenused_index", 102);
                HFModesManager.createMode(intent);
            } else {
                SomeArgs args3 = (SomeArgs) getParams();
                HMIRPPosition pos3 = (HMIRPPosition) args3.arg1;
                // Index 0 is replaced by the new position and the first two entries are sent; e.g.
                // [A, B] becomes [P, B], giving arg1=P and arg2=B.
                ArrayList<HMIRPPosition> arrays = CldDriveRouteUtil.getFramePassedList();
                arrays.remove(0);
                arrays.add(0, pos3);
                args.arg1 = arrays.get(0);
                args.arg2 = arrays.get(1);
                HFModesManager.sendMessage(null, MDTripPlan.UPDATE_THROUGH_TEXT_MSG, args, null);
            }
            // The module is hidden in both branches, after the search mode opens or the message is
            // sent.
            mModuleMgr.setModuleVisible(MDThroughSetting.class, false);
            break;
        case btnThrough4:
            if (MDAddThrough.isAddPass) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CldModeOftenUsed.class);
                intent.putExtra("default_hint","请输入经由地的地址");
                intent.putExtra("oftenused_index", 103);
                HFModesManager.createMode(intent);
            } else {
                SomeArgs args4 = (SomeArgs) getParams();
                HMIRPPosition pos4 = (HMIRPPosition) args4.arg1;
                ArrayList<HMIRPPosition> arrays4 = CldDriveRouteUtil.getFramePassedList();
                // Removing index 1 and appending puts the new position second only when the list
                // held exactly two entries; e.g. [A, B] becomes [A, P], giving arg1=A and arg2=P.
                arrays4.remove(1);
                arrays4.add(pos4);
                args.arg1 = arrays4.get(0);
                args.arg2 = arrays4.get(1);
                HFModesManager.sendMessage(null, MDTripPlan.UPDATE_THROUGH_TEXT_MSG, args, null);
            }
            mModuleMgr.setModuleVisible(MDThroughSetting.class, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onMDAllowPushStack(int pushReason) {
        super.onMDAllowPushStack(pushReason);
        // For push reason 2, the module returns to the previous module right after the base
        // handling.
        if (pushReason == 2) {
            mModuleMgr.returnModule();
        }
    }

    /**
     * Shared by the five option buttons: it matches the widget by name and sets the image named
     * after it, such as imgThrough1 for btnThrough1, to one drawable id while pressed and another
     * on release; btnThrough and btnThrough2 use a different release id from the replace buttons.
     */
    IHMIOnPressInterface btnPressListener = new IHMIOnPressInterface() {

        @Override
        public void onSetPress(HFBaseWidget hWidget, boolean status) {
            if (hWidget.getName().equals(ThroughWidgets.btnThrough1.name()) ) {
                // The early return on release keeps the pressed drawable from overwriting the
                // released one.
                if(!status){
                    CldModeUtils.setWidgetDrawable(getImage("imgThrough1"), 45990);
                    return ;
                }
                CldModeUtils.setWidgetDrawable(getImage("imgThrough1"), 45992);
            } else if (hWidget.getName().equals(ThroughWidgets.btnThrough.name())) {
                if(!status){
                    CldModeUtils.setWidgetDrawable(getImage("imgThrough"), 45994);
                    return ;
                }
                CldModeUtils.setWidgetDrawable(getImage("imgThrough"), 45992);
            } else if (hWidget.getName().equals(ThroughWidgets.btnThrough2.name())) {
                
                if(!status){
                    CldModeUtils.setWidgetDrawable(getImage("imgThrough2"), 45994);
                    return ;
                }
                CldModeUtils.setWidgetDrawable(getImage("imgThrough2"), 45992);
            } else if (hWidget.getName().equals(ThroughWidgets.btnThrough3.name())) {

                if(!status){
                    CldModeUtils.setWidgetDrawable(getImage("imgThrough3"), 45990);
                    return ;
                }
                CldModeUtils.setWidgetDrawable(getImage("imgThrough3"), 45992);
            } else if (hWidget.getName().equals(ThroughWidgets.btnThrough4.name())) {
                if(!status){
                    CldModeUtils.setWidgetDrawable(getImage("imgThrough4"), 45990);
                    return ;
                }
                CldModeUtils.setWidgetDrawable(getImage("imgThrough4"), 45992);
            }
        }
    };

}
