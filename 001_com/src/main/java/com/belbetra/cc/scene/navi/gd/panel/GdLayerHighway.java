/*
 * Shows up to three upcoming highway guide points in numbered slot layers, a single large image
 * when only one point exists, and a panel of farther service areas that opens on click. onBindCtrl
 * binds each loaded child layer by the number at the end of its name, into a GPViewHolder slot,
 * the single-point layer or the FarSAViewHolder rows. onUpdate then runs updateGpInfo, which reads
 * the point list from getParams() and the guide data in mGdInfo, fills the slots and collects
 * farSAList; updateFarSAInfo and a repaint follow. Clicking a clickable service area opens the far
 * panel and schedules an auto-hide message. Any click while it is open, screen wakeup, that
 * message or onActive closes it, and the shared isFarSAOpen flag gates both updateFarSAInfo and
 * onClick.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFBaseWidget.HFOnWidgetClickInterface;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.ShadowDrawable;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPVoiceAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * @los.file_name 最主界面 高速引导显示相关的图层管理类（GP）
 * <p/>
 * 本文件模块：最主界面
 * @los.file_desc 用于显示前方最近的三个高速GP点，点击带有远期服务区的服务区时展开远期服务区信息
 */

public class GdLayerHighway extends BaseLayer implements HFOnWidgetClickInterface {
    /**
     * Prefix for the layout file and child layer names: "Highway0" is the single-point layer,
     * "Highway4" is the far panel, and any other name with this prefix is parsed in onBindCtrl as
     * a 1-based slot number.
     */
    private static final String BASE_LAYER_NAME = "Highway";
    private static final String LAYER_ONLY_ONE = BASE_LAYER_NAME + "0";
    private static final String LAYER_FAR_SA = BASE_LAYER_NAME + "4";
    /**
     * Image ids for each point type: the ONLY set is used by the single-point layer, and the B, M
     * and S sets are picked by slot index 0, 1 and 2 in setCommGpInfo.
     */
    protected static final int IMG_ID_SA_ONLY = 46040;
    protected static final int IMG_ID_JC_ONLY = 46041;
    protected static final int IMG_ID_IC_ONLY = 46042;
    protected static final int IMG_ID_TG_ONLY = 46043;
    protected static final int IMG_ID_SA_B = 46010;
    protected static final int IMG_ID_IC_B = 46011;
    protected static final int IMG_ID_JC_B = 46012;
    protected static final int IMG_ID_TG_B = 46013;
    protected static final int IMG_ID_SA_M = 46020;
    protected static final int IMG_ID_IC_M = 46021;
    protected static final int IMG_ID_JC_M = 46022;
    protected static final int IMG_ID_TG_M = 46023;
    protected static final int IMG_ID_SA_S = 46030;
    protected static final int IMG_ID_IC_S = 46031;
    protected static final int IMG_ID_JC_S = 46032;
    protected static final int IMG_ID_TG_S = 46033;
    // 最大高速服务区GP点的个数
    private static final int FAR_SA_MAX_NUM = 3;
    /**
     * Sizes farSAHolder, giving one far-panel row under each of the three slots.
     */
    private static final int GP_LAYER_NUM = 3;
    // 快速查看服务区时，序号的开始位置
    private static final int FAR_SA_SEQ_START = 4;
    /**
     * Obtained once at class load; sent delayed from onClick and handled in onReciveMsg, where it
     * closes the far panel.
     */
    public static final int MSG_ID_AUTO_HIDE_FAST_SA = CldMsgId.getAutoMsgID();
    // 开启快速查看服务区界面后，自动收回的时间，单位毫秒
    public static final int AUTO_HIDE_FAST_SA_DELAY_MILLIS = 30000;
    // 当前3段的控件信息
    protected GPViewHolder gpHolders[] = null;
    /**
     * One row per slot inside the single far-panel layer; its widgets use the sequence suffixes 4,
     * 5 and 6.
     */
    protected FarSAViewHolder farSAHolder[] = null;
    // 单独的GP信息，仅当当前主界面只有一个GP时显示
    protected HMILayer layerOnlyOne = null;
    /**
     * The "imgBGHighway0" image of the single-point layer; updateGpInfo swaps its drawable by
     * point type.
     */
    protected HFImageWidget widgetOnlyOne = null;
    protected HMILayer layerFarSA = null;
    protected HFImageWidget widgetFarSABg = null;
    /**
     * Set true when onClick opens the far panel and false in hideFarSA, or when the click finds no
     * far entries to show.
     */
    protected boolean isFarSAOpen = false;

    /**
     * Service areas (type 1) of the current parameter list, rebuilt on every updateGpInfo.
     */
    List<HPGDPinInfo> saList = new ArrayList<HPGDPinInfo>();
    /**
     * Entries for the far-panel rows; updateFarSAInfo hands them out in order to the visible rows.
     */
    List<HPGDPinInfo> farSAList = new ArrayList<HPGDPinInfo>();
    /**
     * Every point of the parameter list whose type is not 1.
     */
    List<HPGDPinInfo> tgicgcList = new ArrayList<HPGDPinInfo>();

    /**
     * The view given at construction; it is used for the retain offset only when it is an
     * HMILayer.
     */
    View bindLayer = null;

    /**
     * Base widget names in the layout; each real widget name adds a sequence number, e.g.
     * lblHighway2 for slot 2 or imgArrow5 for the middle far row.
     */
    enum Widgets {
        btnHighway,
        lblHighway,
        lblDistance,
        imgHighway,
        imgBGClick,
        imgClick,
        imgExit,
        imgArrow,
        imgBGShadow,
        imgBGHighway,
        lblTip,
    }

    public GdLayerHighway(Context context, HMIModuleFragment hmiFragment, View bind) {
        super(context, hmiFragment, bind);
        bindLayer = bind;
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        // Both arrays must exist before child layers are bound, because onBindCtrl writes into
        // them by index.
        gpHolders = new GPViewHolder[3];
        farSAHolder = new FarSAViewHolder[GP_LAYER_NUM];
    }

    @Override
    public String getLayFileName() {
        return BASE_LAYER_NAME + ".lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        // Every child layer whose name has the prefix gets the shadow effect, including the
        // single-point and far-panel layers.
        if (layerName.startsWith(BASE_LAYER_NAME)) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void updateRetainPosOnReSize() {
        super.updateRetainPosOnReSize();
        // Passes the negated top-left of the bound layer, so a bound at (100, 40) gives an offset
        // of (-100, -40).
        if (bindLayer instanceof HMILayer) {
            setRetainLayerOffset(
                    -((HMILayer) bindLayer).getBound().getLeft(),
                    -((HMILayer) bindLayer).getBound().getTop());
        }
    }

    /**
     * With a single-point layer present, the result is the union of the rects of its visible
     * widgets, skipping image lists, each shifted by the layer's destination. For example, a
     * widget at (0,0,50,20) with destination (10,5) adds (10,5,60,25). It stays (0,0,0,0) when
     * nothing is visible, since Rect.union ignores empty rects.
     */
    @Override
    public Rect calcCurMinContainUIRect() {
        Rect rect;
        HMILayer layer = getLayer(LAYER_ONLY_ONE);
        if (layer != null) {
            rect = new Rect(0, 0, 0, 0);
            HMILayerAttr attr = layer.getLayerAttr();
            // The j-th rect in the attribute list is paired with the j-th widget of the layer.
            for (int j = 0; j < attr.getWidgetsRect().size(); j++) {
                HFBaseWidget base = layer.getWidgetByIndex(j);
                if (base != null && base.getVisible() && !(base instanceof HFImageListWidget)) {
                    Rect rect1 = new Rect(attr.getWidgetsRect().get(j));
                    rect1.offset(attr.getDestLeft(), attr.getDestTop());
                    rect.union(rect1);
                }
            }
        } else
            rect = super.calcCurMinContainUIRect();
        return rect;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        String name = layer.getName();
        if (name.equals(LAYER_FAR_SA)) {
            for (int i = 0; i < farSAHolder.length; i++) {
                // Row i takes suffix i+4, so rows 0 to 2 map to widgets ending in 4 to 6; every
                // row starts hidden.
                farSAHolder[i] = new FarSAViewHolder(layer, i + 4);
                farSAHolder[i].setVisible(false);
            }
            layerFarSA = layer;
            layerFarSA.setVisible(false);
            widgetFarSABg = layer.getImage("imgBGShadow");
            // Draws a shadow for each shape rect of the far panel itself, instead of relying on
            // the default layer shadow.
            layerFarSA.setShadowListener(new HMILayer.DrawShadowInterface() {
                private ShadowDrawable shadow;

                @Override
                public boolean onDrawShadow(HMILayer layer, Canvas canvas) {
                    ArrayList<Rect> rectList = layerFarSA.getLayerShape();
                    int triangleWidth = layerFarSA.getImage("imgArrow6").getBound().getWidth();
                    // A rect no wider than the imgArrow6 image is taken as the arrow part and gets
                    // no shadow.
                    for (Rect rect : rectList) {
                        // 箭头部分不绘制阴影
                        if (rect.width() <= triangleWidth)
                            continue;
                        // Moves the rect into parent coordinates, using the far panel's absolute
                        // x/y when the layout params are AbsoluteLayout ones and its layer
                        // destination otherwise.
                        if (getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
                            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)
                                    layerFarSA.getLayoutParams();
                            rect.offset(lp.x, lp.y);
                        } else
                            rect.offset(layerFarSA.getLayerAttr().getDestLeft(), layerFarSA.getLayerAttr().getDestTop());
                        // The smaller base scale keeps the shadow uniform; scales of 1.5 and 1.2
                        // give 1.2.
                        float scal = Math.min(layerFarSA.getLayerAttr().getBaseScaleX(), layerFarSA.getLayerAttr().getBaseScaleY());
                        HMILayerAttr.ShadowEffect[] effects = layerFarSA.getLayerAttr().getShadowEffect();
                        // Only the first shadow effect is used, and the default set applies when
                        // the layer has none configured.
                        if (effects == null || effects.length <= 0)
                            effects = HMILayerAttr.ShadowEffect.getDefaultShadowEffect();
                        // Created once on first draw and reused for every rect and every later
                        // draw.
                        if (shadow == null)
                            shadow = new ShadowDrawable();
                        shadow.buildShadow(rect, effects[0], scal);
                        shadow.drawShadow(canvas);
                    }
                    return true;
                }
            });
        } else if (name.equals(LAYER_ONLY_ONE)) {
            layerOnlyOne = layer;
            widgetOnlyOne = layerOnlyOne.getImage(Widgets.imgBGHighway.name() + 0);
            widgetOnlyOne.setOnClickListener(null);
        } else if (name.startsWith(BASE_LAYER_NAME)) {
            // The name suffix becomes the slot number, so "Highway2" fills gpHolders[1];
            // GPViewHolder also sets the button id to 2, which onClick maps back to the slot.
            String strSeq = name.substring(BASE_LAYER_NAME.length());
            int seq = Integer.valueOf(strSeq);
            gpHolders[seq - 1] = new GPViewHolder(layer, seq);
            gpHolders[seq - 1].setClickListener(this);
        }
    }

    /**
     * Needs onBindCtrl to have bound the far panel first, since it touches layerFarSA and every
     * row unconditionally.
     */
    protected void hideFarSA() {
        isFarSAOpen = false;
        layerFarSA.setVisible(false);
        for (int i = 0; i < farSAHolder.length; i++)
            farSAHolder[i].setVisible(false);
        updateShadow();
    }

    /**
     * Invalidates the grandparent view so that shadows drawn outside this view are repainted; this
     * needs at least two levels of parents.
     */
    public void updateShadow() {
        View v = (View) getParent().getParent();
        v.invalidate();
    }

    public boolean isShowFarSA() {
        return isFarSAOpen;
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        // A click while the panel is open only closes it and does not select a new slot.
        if (isFarSAOpen)
            hideFarSA();
        else {
            updateShadow();
            int widgetId = pWidget.getId();
            // Button ids are slot numbers 1 to 3, so seq is the 0-based slot. The panel opens for
            // an id out of that range or for a slot whose click indicator is visible, which
            // setGpInfo shows only for a service area with far entries.
            int seq = widgetId - 1;
            if (seq < 0 || seq >= gpHolders.length || gpHolders[seq].imgClick.getVisible()) {
                HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
                voiceAPI.playFartherGDSAPins();
                // The panel closes by itself after 30000 ms unless it is closed earlier.
                HFModesManager.sendMessageDelayed(this, MSG_ID_AUTO_HIDE_FAST_SA,
                        null, null, AUTO_HIDE_FAST_SA_DELAY_MILLIS);
                isFarSAOpen = true;
                layerFarSA.setVisible(true);
                seq = pWidget.getId();
                // Same 0-based slot index as seq; far rows are laid out relative to the clicked
                // slot.
                int clickedFarSA = seq - 1;
                int farSACount;
                // Caps the row count at three, so five far entries still use the three-row layout.
                if (farSAList.size() > FAR_SA_MAX_NUM)
                    farSACount = FAR_SA_MAX_NUM;
                else
                    farSACount = farSAList.size();
                switch (farSACount) {
                    case 1: // 只展示被点击的一段
                        for (int i = 0; i < farSAHolder.length; i++) {
                            if (clickedFarSA == i)
                                farSAHolder[i].setVisible(true);
                            else
                                farSAHolder[i].setVisible(false);
                        }
                        break;
                    case 2: // 展示2段
                        for (int i = 0; i < farSAHolder.length; i++) {
                            int offset; // 点击最后一段时，向前偏移一段
                            // Clicking slot 0 shows rows 0 and 1, clicking slot 1 shows rows 1 and
                            // 2, and clicking slot 2 shifts back to rows 1 and 2; the arrow
                            // appears only on the clicked row.
                            if (clickedFarSA == FAR_SA_MAX_NUM - 1)
                                offset = -1;
                            else
                                offset = 0;
                            if (clickedFarSA + offset == i)
                                farSAHolder[i].setVisible(true);
                            else if (clickedFarSA + offset + 1 == i)
                                farSAHolder[i].setVisible(true);
                            else
                                farSAHolder[i].setVisible(false);
                            if (clickedFarSA == i)
                                farSAHolder[i].imgArrow.setVisible(true);
                            else
                                farSAHolder[i].imgArrow.setVisible(false);
                        }
                        break;
                    case 3: // 展示1、2、3段
                        // All three rows are shown, and only the row under the clicked slot keeps
                        // its arrow.
                        for (int i = 0; i < farSAHolder.length; i++) {
                            farSAHolder[i].setVisible(true);
                            if (clickedFarSA == i)
                                farSAHolder[i].imgArrow.setVisible(true);
                            else
                                farSAHolder[i].imgArrow.setVisible(false);
                        }
                        break;
                    default:
                        // With no far entries the open state is undone; the auto-hide message
                        // already sent is left pending and will simply call hideFarSA.
                        isFarSAOpen = false;
                        layerFarSA.setVisible(false);
                        for (int i = 0; i < farSAHolder.length; i++)
                            farSAHolder[i].setVisible(false);
                        break;
                }
                // Fills the rows just made visible with farSAList entries.
                updateFarSAInfo();
            }
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // Every activation starts with the far panel closed.
        hideFarSA();
    }

    @Override
    public void onUpdate(int updateType) {
        super.onUpdate(updateType);
        // Slots and farSAList are rebuilt before the far rows read them, and then the shadows are
        // repainted.
        updateGpInfo();
        updateFarSAInfo();
        updateShadow();
    }

    @Override
    public boolean onReciveMsg(int msgId, Object param) {
        // Screen wakeup and the auto-hide message both close the panel; false is returned in every
        // case.
        if (msgId == CldModeHome.MSG_ID_SCREEN_WAKEUP
                || msgId == MSG_ID_AUTO_HIDE_FAST_SA)
            hideFarSA();
        return false;
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    protected void updateFarSAInfo() {
        // Does nothing while closed. Visible rows take farSAList entries in order, so with rows 1
        // and 2 shown and three entries, row 1 gets entry 0 and row 2 gets entry 1.
        if (!isFarSAOpen) return;
        int index = 0;
        for (int i = 0; i < farSAHolder.length && index < farSAList.size(); i++)
            if (farSAHolder[i].getVisible())
                setGpInfo(farSAHolder[i], farSAList.get(index++), i);
    }

    protected void updateGpInfo() {
        // farSAList is not cleared here; each branch below clears or refills it itself.
        saList.clear();
        tgicgcList.clear();

        Object bb = getParams();
        // Without a List in the params, nothing below runs and the slots keep their previous
        // content.
        if (bb != null && bb instanceof List) {
            List<HPGDPinInfo> gpList = (List) getParams();
            int gpCount = gpList.size();
            int lastSARpIdx = -1; //最后一个服务区的位置
            int firstPageShowSA = 0; // 第一页展示的服务区个数
            int lAddFastSa = 0;
            boolean bIsSAInFirstPage = false; // 第一页是否有服务区
            boolean bIsOutOfHightWay = false;  //是否已经下了高速
            // Walks the guide pins: a type 0 pin marks the route as off the highway. A type 4 pin
            // does the same when it is the last pin or when any later pin is type 0, so types
            // [1,4] set the flag while [1,4,3] do not. Once set, the flag stays set.
            for (int j = 0; j < mGdInfo.getJv().getNumber(); j++) {
                HPGDPinInfo pinInfo = mGdInfo.getJv().getPinInfo(j);
                if (!bIsOutOfHightWay) {
                    if (pinInfo.getHWGPType() == 0) {
                        bIsOutOfHightWay = true;
                    }
                }
                if (!bIsOutOfHightWay)
                    if (pinInfo.getHWGPType() == 4) {
                        if ((j + 1) < mGdInfo.getJv().getNumber()) {
                            for (int z = j + 1; z < mGdInfo.getJv().getNumber(); z++) {
                                HPGDPinInfo laterPinInfo = mGdInfo.getJv().getPinInfo(z);
                                if (laterPinInfo.getHWGPType() == 0) {
                                    bIsOutOfHightWay = true;
                                }
                            }
                        } else {
                            bIsOutOfHightWay = true;
                        }
                    }
            }
            for (int i = 0; i < gpList.size(); i++) {
                HPGDPinInfo pinInfo = gpList.get(i);
                if (pinInfo.getHWGPType() == 1)
                    saList.add(pinInfo);
                else
                    tgicgcList.add(pinInfo);
            }
            // Fills the first three slots in list order and hides the unused ones. It records the
            // last service-area slot and the service-area count; each slot starts not clickable,
            // and the code below may redraw one of them.
            for (int i = 0; i < gpHolders.length; i++) {
                if (i < gpCount) {
                    gpHolders[i].setVisible(true);
                    HPGDPinInfo gpInfo = gpList.get(i);
                    if (gpInfo.getHWGPType() == 1) {
                        lastSARpIdx = i; //设置最后一个服务区的位置
                        firstPageShowSA++;
                        bIsSAInFirstPage = true;
                    }
                    setGpInfo(gpHolders[i], gpInfo, false, i);
                } else
                    gpHolders[i].setVisible(false);
            }
            // 远期服务区信息
            if (CldGdUtils.IS_SHOW_ONE_FARTHER_SA) {
                HPGDPinInfo saPinInfo = null;
                farSAList.clear();
                //已经下了高速， 无需查询远期sa点
                if (!bIsOutOfHightWay) {
                    List<HPGDPinInfo> farSaList = CldGuide.getFarSAs(mGdInfo);
                    // If a service area is already in a slot, or no far ones exist, the last such
                    // slot is reused below. Otherwise the first far service area goes into slot 2,
                    // or into slot gpCount when fewer than two points exist (one point gives slot
                    // 1).
                    if (bIsSAInFirstPage || farSaList.size() <= 0) {
                        if (lastSARpIdx >= 0 && lastSARpIdx < 3 && lastSARpIdx < gpList.size()) {
                            saPinInfo = gpList.get(lastSARpIdx);
                        }
                    } else {
                        int addShowFarSaIdx = 0;
                        if (gpCount >= 2) {
                            addShowFarSaIdx = 2;
                        } else {
                            addShowFarSaIdx = gpCount;
                        }
                        gpHolders[addShowFarSaIdx].setVisible(true);
                        saPinInfo = farSaList.get(0);
                        // Marks that a slot was added, which keeps the single-point layer hidden
                        // below.
                        lAddFastSa = 1;
                        lastSARpIdx = addShowFarSaIdx;
                        // With exactly one far entry the list is kept whole, so that entry is both
                        // shown in the slot and placed in farSAList, making the slot clickable.
                        if (farSaList.size() > 1) {
                            farSaList = farSaList.subList(1, farSaList.size());
                        }
                    }

                    if (farSaList != null && farSaList.size() > 0) {
                        farSAList.addAll(farSaList);
                    }
                    // Redraws the chosen service-area slot, clickable only when farSAList has
                    // entries.
                    if (saPinInfo != null && lastSARpIdx >= 0 && lastSARpIdx < 3) {
                        setGpInfo(gpHolders[lastSARpIdx], saPinInfo, farSAList.size() > 0, lastSARpIdx);
                    }
                }

            } else {
                // Without a service area in the slots, the first one from the list replaces the
                // point in slot 2, clickable when more service areas follow, and counts as the one
                // shown.
                if (!bIsSAInFirstPage && saList.size() > 0) {
                    setGpInfo(gpHolders[2], saList.get(0), saList.size() > 1, 2);
                    firstPageShowSA = 1;
                }
                // Service areas beyond those shown go to the far panel. For example, types
                // [3,1,1,2,1] fill slots with 3,1,1, the count is 2, and the last service area
                // goes to farSAList while slot 2 becomes clickable.
                if (saList.size() - firstPageShowSA > 0) {
                    if (lastSARpIdx >= 0)
                        setGpInfo(gpHolders[lastSARpIdx], gpList.get(lastSARpIdx), true, lastSARpIdx);
                    farSAList.clear();
                    farSAList.addAll(saList.subList(firstPageShowSA, saList.size()));
                }
            }
            // The single-point layer shows only for exactly one point and no added far service
            // area; its image follows the type, and any other type hides the layer.
            if (gpCount == 1 && lAddFastSa == 0) {
                layerOnlyOne.setVisible(true);
                HPGDPinInfo gpInfo = gpList.get(0);
                switch (gpInfo.getHWGPType()) {
                    case 1:
                        CldModeUtils.setWidgetDrawable(widgetOnlyOne, IMG_ID_SA_ONLY);

                        break;
                    case 2:
                        CldModeUtils.setWidgetDrawable(widgetOnlyOne, IMG_ID_JC_ONLY);

                        break;
                    case 3:
                        CldModeUtils.setWidgetDrawable(widgetOnlyOne, IMG_ID_IC_ONLY);
                        break;
                    case 4:
                        CldModeUtils.setWidgetDrawable(widgetOnlyOne, IMG_ID_TG_ONLY);
                        break;
                    default:
                        layerOnlyOne.setVisible(false);
                        break;
                }
            } else
                layerOnlyOne.setVisible(false);
        }

    }

    @Deprecated
    protected void updateGpInfoOld() {
        boolean isSAInFirstPage = false, lastSAInFarPosition = false;
        int firstSAIdx = -1;
        int lastSAIdx = -1;
        saList.clear();
        tgicgcList.clear();
        farSAList.clear();
        farSAList.addAll(CldGuide.getFarSAs(mGdInfo));
        List<HPGDPinInfo> gpList = CldGdUtils.getAllHwGpPins(mGdInfo);

        for (int i = 0; i < gpList.size(); i++) {
            HPGDPinInfo pinInfo = gpList.get(i);
            int type = pinInfo.getHWGPType();
            if (type == 1) {
                saList.add(pinInfo);
                if (i < 3)
                    isSAInFirstPage = true;
                else
                    lastSAInFarPosition = true;
                if (firstSAIdx == -1)
                    firstSAIdx = i;

                lastSAIdx = i;
            } else
                tgicgcList.add(pinInfo);
        }

        int gpCount = gpList.size();
        for (int i = 0; i < gpHolders.length; i++) {
            if (i < gpCount) {
                gpHolders[i].setVisible(true);
                setGpInfo(gpHolders[i], gpList.get(i), lastSAInFarPosition && i == lastSAIdx, i);
            } else
                gpHolders[i].setVisible(false);
        }
        if (!isSAInFirstPage) {
            if (saList.size() != 0)
                setGpInfo(gpHolders[2], saList.get(0), saList.size() > 1 && lastSAInFarPosition, 2);
        }

    }

    /**
     * Sets the icon by type and slot (B for slot 0, M for 1, S for 2) and the type label for types
     * 1 to 4. An unknown type, or an index outside 0 to 2, leaves image id 0 and, for an unknown
     * type, an empty label.
     */
    protected void setCommGpInfo(BaseViewHolder holder, HPGDPinInfo pinInfo, int index) {
        HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        int imgId = 0;
        String typeName = "";
        switch (pinInfo.getHWGPType()) {
            case 1:
                if (index == 0)
                    imgId = IMG_ID_SA_B;
                else if (index == 1)
                    imgId = IMG_ID_SA_M;
                else if (index == 2)
                    imgId = IMG_ID_SA_S;
                typeName = "服务区";
                break;
            case 2:
                if (index == 0)
                    imgId = IMG_ID_JC_B;
                else if (index == 1)
                    imgId = IMG_ID_JC_M;
                else if (index == 2)
                    imgId = IMG_ID_JC_S;
                typeName = "连接口";
                break;
            case 3:
                if (index == 0)
                    imgId = IMG_ID_IC_B;
                else if (index == 1)
                    imgId = IMG_ID_IC_M;
                else if (index == 2)
                    imgId = IMG_ID_IC_S;
                typeName = "出入口";
                break;
            case 4:
                if (index == 0)
                    imgId = IMG_ID_TG_B;
                else if (index == 1)
                    imgId = IMG_ID_TG_M;
                else if (index == 2)
                    imgId = IMG_ID_TG_S;
                typeName = "收费站";
                break;
            default:
                break;
        }
        CldModeUtils.setWidgetDrawable(holder.imgHighway, imgId);
        holder.lblTip.setText(typeName);
        String name1 = pinInfo.getName1();
        String name2 = pinInfo.getName2();
        String roadNo = pinInfo.getRoadNo();
        String roadName = "";
        // Road text: "name1;name2" when both names exist, name1 combined with the road number
        // through the common API when only a number exists, name1 alone otherwise, and a fixed
        // current-road text when name1 is empty.
        if (!TextUtils.isEmpty(name1)) {
            if (!TextUtils.isEmpty(name2)) {
                roadName = name1 + ";" + name2;
            } else if (TextUtils.isEmpty(roadNo))
                roadName = name1;
            else
                roadName = commapi.roadNoAppendName(roadNo, name1);
        } else { //name 为空时
            roadName = "当前道路";
        }
        // The remaining length is turned into display text by CldGdUtils.convertDistanceEn.
        String lengthStr = CldGdUtils.convertDistanceEn(pinInfo.getRemLength());
        holder.lblHighway.setText(roadName);
        holder.lblDistance.setText(lengthStr);
    }

    /**
     * Resets the exit and click indicators on every call so a reused slot keeps no earlier state.
     * Only a service area with far entries shows the click indicators and ends with its button
     * enabled; junctions (2) and entrances/exits (3) show the exit image.
     */
    protected void setGpInfo(GPViewHolder holder, HPGDPinInfo pinInfo, boolean hasFarSA, int index) {
        setCommGpInfo(holder, pinInfo, index);
        boolean bHighwayEnabled = false;
        holder.imgExit.setVisible(false);
        holder.imgBgClick.setVisible(false);
        holder.imgClick.setVisible(false);
        switch (pinInfo.getHWGPType()) {
            case 1:
                if (hasFarSA) {
                    holder.imgBgClick.setVisible(true);
                    holder.imgClick.setVisible(true);
                    holder.btnHighway.setEnabled(true);
                    bHighwayEnabled = true;
                }
                break;
            case 2:
            case 3:
                holder.imgExit.setVisible(true);
                break;
            default:
                break;
        }
        if (1 != pinInfo.getHWGPType()) {
            bHighwayEnabled = false;
        }
        // Calls setEnabled only when the wanted state differs from the current one.
        if (bHighwayEnabled != holder.btnHighway.getEnabled()) {
            holder.btnHighway.setEnabled(bHighwayEnabled);
        }
    }

    /**
     * Far rows get only the common info; the row index picks the icon size.
     */
    protected void setGpInfo(FarSAViewHolder holder, HPGDPinInfo pinInfo, int index) {
        setCommGpInfo(holder, pinInfo, index);
    }

    /**
     * Looks up the shared widgets by base name plus sequence number. Visibility is tracked in
     * isVisible, so getVisible reports the last setVisible call and not the widget state.
     */
    static class BaseViewHolder {
        public HMILayer layer;
        public HFLabelWidget lblHighway = null;
        public HFLabelWidget lblDistance = null;
        public HFImageWidget imgHighway = null;
        public HFLabelWidget lblTip = null;
        protected boolean isVisible = false;

        public BaseViewHolder(HMILayer layer, int seq) {
            this.layer = layer;
            lblHighway = layer.getLabel(Widgets.lblHighway.name() + String.valueOf(seq));
            lblDistance = layer.getLabel(Widgets.lblDistance.name() + String.valueOf(seq));
            imgHighway = layer.getImage(Widgets.imgHighway.name() + String.valueOf(seq));
            lblTip = layer.getLabel(Widgets.lblTip.name() + String.valueOf(seq));
        }

        public boolean getVisible() {
            return isVisible;
        }

        public void setVisible(boolean isVisible) {
            this.isVisible = isVisible;
            // Each GP slot has its own layer, so hiding the layer hides the whole slot.
            layer.setVisible(isVisible);
        }
    }

    /**
     * All far rows share one layer, so visibility is switched widget by widget instead. lblTip is
     * fetched again into this class's own field under the same name.
     */
    static class FarSAViewHolder extends BaseViewHolder {
        public HFImageWidget imgWholeBg = null;
        public HFImageWidget imgBGHighway = null;
        public HFImageWidget imgBGShadow = null;
        public HFImageWidget imgArrow = null;
        public HFLabelWidget lblTip = null;

        public FarSAViewHolder(HMILayer layer, int seq) {
            super(layer, seq);
            imgBGHighway = layer.getImage(Widgets.imgBGHighway.name() + String.valueOf(seq));
            imgBGShadow = layer.getImage(Widgets.imgBGShadow.name() + String.valueOf(seq));
            imgArrow = layer.getImage(Widgets.imgArrow.name() + String.valueOf(seq));
            lblTip = layer.getLabel(Widgets.lblTip.name() + String.valueOf(seq));
        }

        @Override
        public void setVisible(boolean isVisible) {
            this.isVisible = isVisible;
            imgHighway.setVisible(isVisible);
            lblHighway.setVisible(isVisible);
            lblDistance.setVisible(isVisible);
            imgBGShadow.setVisible(isVisible);
            imgArrow.setVisible(isVisible);
            imgBGHighway.setVisible(isVisible);
            lblTip.setVisible(isVisible);
        }
    }

    /**
     * The button id is set to the slot number, which onClick turns back into the slot index.
     */
    static class GPViewHolder extends BaseViewHolder {
        public HFButtonWidget btnHighway = null;
        public HFImageWidget imgBgClick = null;
        public HFImageWidget imgClick = null;
        public HFImageWidget imgExit = null;

        public GPViewHolder(HMILayer layer, int seq) {
            super(layer, seq);
            btnHighway = layer.getButton(Widgets.btnHighway.name() + String.valueOf(seq));
            imgBgClick = layer.getImage(Widgets.imgBGClick.name() + String.valueOf(seq));
            imgClick = layer.getImage(Widgets.imgClick.name() + String.valueOf(seq));
            imgExit = layer.getImage(Widgets.imgExit.name() + String.valueOf(seq));
            btnHighway.setId(seq);
        }

        public void setClickListener(HFOnWidgetClickInterface clickListener) {
            btnHighway.setOnClickListener(clickListener);
        }
    }
}
