/*
 * Shows candidate strings in one of two layers. The collapsed layer is a single-line strip that
 * scrolls horizontally, and the expanded layer is a multi-line area that scrolls vertically. Panel
 * setup takes each candidate view out of its layer and puts it inside a scroll view placed at its
 * label's bounds. The shared flag isCandidateOpen picks the visible layer, the view that receives
 * text and the scroll view that is reset. State changes set the flag, refresh the text, then swap
 * layers. A tapped candidate is passed to the keyboard's onSelectCandidate.
 */
package com.belbetra.nv.ime.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardCandidate;
import com.belbetra.nv.ime.base.IKeyboardCandidateSize;
import com.belbetra.nv.ime.base.Keyboard;

import java.util.HashMap;

public class PanelCandidate extends BasePanel implements IKeyboardCandidate, HFBaseWidget.HFOnWidgetClickInterface, IKeyboardCandidateSize {

    /**
     * The id of each widget is its ordinal, so the order of these constants fixes the ids given to
     * bindWidgetListener and checked in onClick. The constant names are also used to look up
     * widgets by name.
     */
    enum Widgets implements IWidgetsEnum {
        lblLenovo, lblTplContent, lblTplWord, btnOpen, imgBGLenovoSmall, lblLenovo1,
        lblTplContent1, lblTplWord1, btnHide, imgBGLenovo
        ;

        public int id() {
            return ordinal();
        }
    }

    /**
     * These names are returned by onGetLayerNames and must match the literal keys that onGetParams
     * puts into its map.
     */
    enum Layers {
        S1LenovoLayer,
        LenovoLayer
    }

    /**
     * True while the expanded layer is shown; false, the starting state, while the collapsed strip
     * is shown.
     */
    protected boolean isCandidateOpen = false;
    /**
     * Holds the last list passed to onCandidate, set to null by onCleanInputCandidate;
     * onGetCandidateType and updateCandidate read it.
     */
    protected String[] mCandidates;
    protected HMILayer layerCollapse, layerExpand;
    protected HMILabelWidget.HMICandidateView mCandidateViewCollapse, mCandidateViewExpand;
    protected HMILabelWidget lblLenovoCollapse, lblLenovoExpand;
    protected HorizontalScrollView mHScrollView;
    protected ScrollView mVScrollView;
    protected HFButtonWidget btnOpen;
    protected HFButtonWidget btnHide;

    @Override
    public int getId() {
        return Keyboard.PanelType.SPEC_CADIDATE;
    }

    @Override
    public String onGetModeName() {
        return "S1_Lenovo.lay";
    }
    
    @Override
    public String[] onGetLayerNames() {
        return new String[] {
                Layers.S1LenovoLayer.name(),
                Layers.LenovoLayer.name()
            };
    }
    
    /**
     * Returns a map keyed by "groupAttr" and by each layer name; of the two layers, only the
     * collapsed one gets a shadow effect.
     */
    @Override
    public Object onGetParams() {
        HMIGroupAttr pAttr = new HMIGroupAttr();
        pAttr.setLayoutGravity(83);

        HashMap<String, HMILayerAttr> map = new HashMap<String, HMILayerAttr>();
        map.put("groupAttr", pAttr);
        HMILayerAttr layerAttr = new HMILayerAttr(null);
        layerAttr.setShadowEffect(true);
        layerAttr.setLayoutGravity(83);
        map.put("S1LenovoLayer", layerAttr);
        HMILayerAttr layerAttr1 = new HMILayerAttr(null);
        layerAttr1.setLayoutGravity(83);
        map.put("LenovoLayer", layerAttr1);
        return map;
    }
    
    /**
     * Both init helpers read mModelayer and mContext, so they run after the base initialization;
     * the buttons are then bound with this panel as their click handler.
     */
    @Override
    public void onInitPanel(final IKeyboard keyboard) {
        super.onInitPanel(keyboard);
        initCollapse();
        initExpand();
        btnOpen = mModelayer.getButton(Widgets.btnOpen.name());
        btnHide = mModelayer.getButton(Widgets.btnHide.name());
        mModelayer.bindWidgetListener(Widgets.btnOpen.name(), Widgets.btnOpen.id(), this);
        mModelayer.bindWidgetListener(Widgets.btnHide.name(), Widgets.btnHide.id(), this);
    }

    /**
     * Collapsed-layer and label sizes cached for the size getters; they are set in initCollapse
     * and refreshed in onSizeChanged only while collapsed.
     */
    private int mPanelHigth;
    private int mPanelWith;
    private int mLblHigth;
    
    protected void initCollapse() {
        layerCollapse = mModelayer.getLayer(Layers.S1LenovoLayer.name());
        layerCollapse.setVisibility(View.VISIBLE);
        lblLenovoCollapse = mModelayer.getHMILabel(Widgets.lblLenovo.name());
        // The label's object is fetched and cast to HMICandidateView only after its object type
        // has been set.
        lblLenovoCollapse.setLabelObjectType(1);
        mCandidateViewCollapse = (HMILabelWidget.HMICandidateView) lblLenovoCollapse.getObject();
        mCandidateViewCollapse.setOnSelectCandidate(new HMILabelWidget.OnSelectCandidate(){
            @Override
            public void onSelect(String candidate, int index) {
                mKeyboard.onSelectCandidate(candidate, index);
            }
        });
        mCandidateViewCollapse.setSingleLine(true);
        HFLabelWidget tplContentCollapse = mModelayer.getLabel(Widgets.lblTplContent.name());
        HFLabelWidget tplWordCollapse = mModelayer.getLabel(Widgets.lblTplWord.name());
        mCandidateViewCollapse.setTplContent(tplContentCollapse);
        mCandidateViewCollapse.setTplWord(tplWordCollapse);
        // 只有横向可拖动
        layerCollapse.removeView(mCandidateViewCollapse);
        mHScrollView = new HorizontalScrollView(mContext);
        ViewGroup.LayoutParams collapseParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHScrollView.addView(mCandidateViewCollapse, collapseParam);
        mHScrollView.setVerticalScrollBarEnabled(false);
        mHScrollView.setHorizontalScrollBarEnabled(false);
        HFWidgetBound lblBound = lblLenovoCollapse.getBound();
        // The scroll view takes the label's place, with its y made relative to the layer; e.g.
        // label top 600 and layer top 560 give y = 40.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                lblBound.getWidth(),
                lblBound.getHeight(), 
                lblBound.getLeft(), 
                lblBound.getTop() - layerCollapse.getBound().getTop());
        layerCollapse.addView(mHScrollView, params);

        mPanelHigth = layerCollapse.getBound().getHeight();
        mPanelWith = layerCollapse.getBound().getWidth();
        mLblHigth = lblBound.getHeight();
        CldLog.d("IME", "[COLLAPSE] W: " + params.width + ", H: " + params.height + ", X: " + params.x + ", Y: " + params.y);
    }

    protected void initExpand() {
        layerExpand = mModelayer.getLayer(Layers.LenovoLayer.name());
        // Starts hidden, matching isCandidateOpen being false.
        layerExpand.setVisibility(View.GONE);
        lblLenovoExpand = mModelayer.getHMILabel(Widgets.lblLenovo1.name());
        // When the lblLenovo1 label has no font, the collapsed label lblLenovo is used for the
        // expanded view instead.
        if(lblLenovoExpand.getFont() == null) {
            lblLenovoExpand = mModelayer.getHMILabel(Widgets.lblLenovo.name());
        }
        lblLenovoExpand.setLabelObjectType(1);
        mCandidateViewExpand = (HMILabelWidget.HMICandidateView) lblLenovoExpand.getObject();
        mCandidateViewExpand.setOnSelectCandidate(new HMILabelWidget.OnSelectCandidate(){
            @Override
            public void onSelect(String candidate, int index) {
                mKeyboard.onSelectCandidate(candidate, index);
            }
        });
        mCandidateViewExpand.setSingleLine(false);
        HFLabelWidget tplContentExpand = mModelayer.getLabel(Widgets.lblTplContent1.name());
        HFLabelWidget tplWordExpand = mModelayer.getLabel(Widgets.lblTplWord1.name());
        mCandidateViewExpand.setTplContent(tplContentExpand);
        mCandidateViewExpand.setTplWord(tplWordExpand);
        // 只有纵向可拖动
        layerExpand.removeView(mCandidateViewExpand);
        mVScrollView = new ScrollView(mContext);
        // A MATCH_PARENT width with WRAP_CONTENT height makes multi-line text wrap to the viewport
        // width and grow downward for vertical scrolling.
        ViewGroup.LayoutParams expandParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mVScrollView.addView(mCandidateViewExpand, expandParam);
        mVScrollView.setScrollbarFadingEnabled(false);
        mVScrollView.setVerticalScrollBarEnabled(true);
        mVScrollView.setHorizontalScrollBarEnabled(false);
        HFWidgetBound lblBound = lblLenovoExpand.getBound();
        // y is 0, so the scroll view sits at the top of the expand layer whatever the label's top
        // is.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                lblBound.getWidth(),
                lblBound.getHeight(), 
                lblBound.getLeft(), 
                0);
        CldLog.d("IME", "[EXPAND] W: " + params.width + ", H: " + params.height + ", X: " + params.x + ", Y: " + params.y);
        layerExpand.addView(mVScrollView, params);
    }
    
    /**
     * Resets the visible scroll view to its start, stores the list and renders it into the current
     * view. While collapsed, the btnOpen check is posted to the view's queue so it runs after the
     * new text has been handled, then shows the button only when the strip reports a scroll.
     */
    @Override
    public void onCandidate(String[] candidates) {
        onControlCandidate(3);
        mCandidates = candidates;
        updateCandidate();
        if(!isCandidateOpen) {
            mCandidateViewCollapse.post(new Runnable() {
                @Override
                public void run() {
                    if(mCandidateViewCollapse.isShowScroll()) {
                        btnOpen.setVisible(true);
                    } else {
                        btnOpen.setVisible(false);
                    }
                }
            });
        }
    }

    /**
     * With mCandidates null, updateCandidate writes an empty string to the view of the current
     * mode.
     */
    @Override
    public void onCleanInputCandidate() {
        onControlCandidate(3);
        mCandidates = null;
        updateCandidate();
    }

    @Override
    public void onDeleteLxCandidate() {
        onControlCandidate(3);
    }

    /**
     * Only the visible mode's scroll view is re-laid out here; the hidden one is re-laid out by
     * toggleCandidate when its layer attr reports a size change.
     */
    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        if(isCandidateOpen) {
            HFWidgetBound lblBound = lblLenovoExpand.getBound();
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    lblBound.getWidth(),
                    lblBound.getHeight(), 
                    lblBound.getLeft(), 
                    0);
            mVScrollView.setLayoutParams(params);
            mCandidateViewExpand.onSizeChanged();
        } else {
            HFWidgetBound lblBound = lblLenovoCollapse.getBound();
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    lblBound.getWidth(),
                    lblBound.getHeight(), 
                    lblBound.getLeft(), 
                    lblBound.getTop() - layerCollapse.getBound().getTop());
            mHScrollView.setLayoutParams(params);
            mPanelHigth = layerCollapse.getBound().getHeight();
            mPanelWith = layerCollapse.getBound().getWidth();
            mLblHigth = lblBound.getHeight();
            mCandidateViewCollapse.onSizeChanged();
        }
    }
    
    /**
     * Returns 0 for a null or empty list and 1 otherwise.
     */
    @Override
    public int onGetCandidateType() {
        return mCandidates == null || mCandidates.length == 0 ? 0 : 1;
    }

    /**
     * State 1 opens and 2 closes; in both, the flag is set before updateCandidate so the text goes
     * to the view about to be shown. State 3 scrolls the visible scroll view back to its origin,
     * and other values do nothing.
     */
    @Override
    public void onControlCandidate(int state) {
        switch (state) {
        case 1:
            isCandidateOpen = true;
            updateCandidate();
            toggleCandidate();
            break;

        case 2:
            isCandidateOpen = false;
            updateCandidate();
            toggleCandidate();
            break;

        case 3:
            if (isCandidateOpen) {
                mVScrollView.scrollTo(0, 0);
            } else {
                mHScrollView.scrollTo(0, 0);
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onDoSomething(int thingsType) {
        super.onDoSomething(thingsType);
        if(thingsType == 1){
            onCleanInputCandidate();
        }
    }
    
    /**
     * Each button flips the flag instead of setting a fixed value, then reports key code 23 for
     * btnOpen or 24 for btnHide to the keyboard.
     */
    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        if (id == Widgets.btnOpen.id()) {
            isCandidateOpen = isCandidateOpen ? false : true;
            updateCandidate();
            toggleCandidate();
            mKeyboard.onKeyClick(23, null);
        } else if (id == Widgets.btnHide.id()) {
            isCandidateOpen = isCandidateOpen ? false : true;
            updateCandidate();
            toggleCandidate();
            mKeyboard.onKeyClick(24, null);
        }
    }

    /**
     * Shows the layer chosen by isCandidateOpen and hides the other. The layer's size-change flag
     * is read before its visibility changes, and when set, the scroll view's params are rebuilt
     * from the label bounds, in the same way initCollapse and initExpand build them.
     */
    protected void toggleCandidate() {
        if(isCandidateOpen) {
            layerCollapse.setVisibility(View.GONE);
            boolean isNeedReLayout = layerExpand.getLayerAttr().isSizeChange();
            layerExpand.setVisibility(View.VISIBLE);
            if(isNeedReLayout) {
                HFWidgetBound lblBound = lblLenovoExpand.getBound();
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        lblBound.getWidth(),
                        lblBound.getHeight(), 
                        lblBound.getLeft(), 
                        0);
                mVScrollView.setLayoutParams(params);
                mCandidateViewExpand.onSizeChanged();
            }
        } else {
            boolean isNeedReLayout = layerCollapse.getLayerAttr().isSizeChange();
            layerCollapse.setVisibility(View.VISIBLE);
            layerExpand.setVisibility(View.GONE);
            if(isNeedReLayout) {
                HFWidgetBound lblBound = lblLenovoCollapse.getBound();
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        lblBound.getWidth(),
                        lblBound.getHeight(), 
                        lblBound.getLeft(), 
                        lblBound.getTop() - layerCollapse.getBound().getTop());
                mHScrollView.setLayoutParams(params);
                mCandidateViewCollapse.onSizeChanged();
            }
        }
    }
    
    /**
     * Joins the non-null entries with no separator, e.g. {"ab", null, "c"} gives "abc". Only the
     * current mode's view is written, so callers flip the flag first and then call this to fill
     * the view being shown.
     */
    protected void updateCandidate() {
        StringBuilder sBuf = new StringBuilder();
        for(int i = 0; mCandidates != null && i < mCandidates.length; i++) {
            if(mCandidates[i] != null){
                sBuf.append(mCandidates[i]);
            }
        }
        if(isCandidateOpen) {
            mCandidateViewExpand.setText(sBuf.toString());
        } else {
            mCandidateViewCollapse.setText(sBuf.toString());
        }
    }
    
    public boolean isCandidateOpen() {
        return isCandidateOpen;
    }

    /**
     * The collapsed sizes come from the cache, while the expanded label height below is read live
     * from its bounds.
     */
    @Override
    public int getKeyboardCollapsePanelHight() {
        return mPanelHigth;
    }

    @Override
    public int getKeyboardCollapsePanelWidth() {
        return mPanelWith;
    }

    @Override
    public int getKeyboardCollapseLblHight() {
        return mLblHigth;
    }

    @Override
    public int getKeyBoardExpandLblHeight() {
        return lblLenovoExpand.getBound().getHeight();
    }
    
}
