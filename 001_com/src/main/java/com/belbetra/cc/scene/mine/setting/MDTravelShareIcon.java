/*
 * Floating panel of up to four icon buttons for a trip record, of which only a Share button is
 * filled in. onBindCtrl stores each "IconLayerN" layer with its image and button in slot N-1.
 * onActive takes an HPRRItem from the parameters, and refreshUI and showPanel fill the first slots
 * from mCurrentData and hide the rest. Share needs a trip with a server id (ulUID > 0) and a
 * logged-in account; it then replaces this module with MDTravelShare, passing a URL built from the
 * account's kuid and the record's rrid. Without a login it switches to login mode with itself as
 * listener, and onLoginResult repeats the hand-off once login succeeds.
 */
package com.belbetra.cc.scene.mine.setting;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;

import hmi.packages.HPRouteRecordAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MDTravelShareIcon extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface , CldKAccountUtil.ICldLoginModeListener {
    
    /**
     * Fixed slot count; it matches the four names in LAYER_NAME and sizes the three slot arrays.
     */
    private final int NUM = 4;
    private final List<String> LAYER_NAME = new ArrayList<String>(
            Arrays.asList(new String[] { "IconLayer1", "IconLayer2", "IconLayer3",
                    "IconLayer4" }));
    private final HMILayer[] mLayers = new HMILayer[NUM];
    private final HFBaseWidget[] mImgs = new HFBaseWidget[NUM];
    private final HFButtonWidget[] mBtns = new HFButtonWidget[NUM];
    private List<IconStyle> mCurrentData = new ArrayList<IconStyle>();

    
    /**
     * Static, so the constructor's switch to the non-test address applies to every instance.
     */
    private static String url = "http://test.travel.example/share/share_item_record.php?";
    HPRouteRecordAPI.HPRRItem mTravelItem;
    
  //应统一管理，暂，主题色定义
    private static final String COLOR_DEFAULT = "color_default";

    public MDTravelShareIcon(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        setBuoyModule(true);
        if (! CldNaviUtil.isTestVerson()) {
            url =  "http://map.travel.example/mobile/share_item_record.php?";
        }
    }

    @Override
    public void onClick(HFBaseWidget hfWidget) {
        if (hfWidget == null) {
            return;
        }
        int id = hfWidget.getId();
        // getStyle falls back to Share for an unknown id, so any button routed here shares.
        IconStyle style = IconStyle.getStyle(id);
        switch (style) {
            case Share:{
                shareByQR();
                break;}
            default:
                break;
        
        }
    }

    private static enum IconStyle {
        /**
         * index doubles as the button id, imgId is the drawable given to CldModeUtils, and
         * COLOR_DEFAULT keeps the button's own text color.
         */
        Share(0, 47840, "分享", COLOR_DEFAULT);
        private int index;
        private int imgId;
        private String description;
        private String color;

        IconStyle(final int index, final int imgId, final String description,
                final String color) {
            this.index = index;
            this.imgId = imgId;
            this.description = description;
            this.color = color;
        }

        public static IconStyle getStyle(final int index) {
            for (IconStyle item : IconStyle.values()) {
                if (index == item.getIndex()) {
                    return item;
                }
            }
            return Share;
        }

        public int getIndex() {
            return index;
        }

        public int getImgId() {
            return imgId;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }
    }
    
    private void shareByQR(){
        // A ulUID of 0 or less means the record has no server id, so no link can be built.
        if (mTravelItem != null && mTravelItem.ulUID > 0) {
            if (CldKAccountUtil.getInstance().isLogined()) {
                long rrid = mTravelItem.ulUID;
                long kuid = CldKAccountAPI.getInstance().getKuid();
                // Produces url followed by "kuid=<account id>&rrid=<record id>", e.g.
                // "kuid=12&rrid=345".
                String shareUrl = url + "kuid=" + kuid + "&rrid=" + rrid;
                mModuleMgr.replaceModule(this,MDTravelShare.class, shareUrl);
            } else {
                // The login result comes back through onLoginResult on this module.
                CldKAccountUtil.getInstance().turnLoginMode(MDTravelShareIcon.class,this);
            }
        } else {
            CldToast.showToast(getContext(), "行程未同步到服务器，无法分享").show();
        }
    }

    @Override
    public String getLayFileName() {
        return "GoBackUp";
    }

    @Override
    public void onLoadChildLayer() {
        setModuleWithMask(false);
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer == null) {
            return;
        }
        // Layers not named IconLayer1 to IconLayer4 are ignored.
        if (LAYER_NAME.contains(hmiLayer.getName())) {
            int number = -1;
            try {
                // Strips the "IconLayer" prefix, so "IconLayer3" gives 3, which goes into slot 2
                // with widgets "imgIcon3" and "btnIcon3".
                number = Integer.valueOf(hmiLayer.getName().substring("IconLayer".length()));
            } catch (Exception e) {
                CldLog.w(e.getMessage());
            }
            // Also catches a failed parse, where number stays -1, before the arrays are indexed.
            if (number < 1 || number > NUM) {
                return;
            }
            int i = number - 1;
            mLayers[i] = hmiLayer;
            mImgs[i] = hmiLayer.getWidget("imgIcon" + number);
            mBtns[i] = hmiLayer.getButton("btnIcon" + number);
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        // Anchors the panel to the top-left corner.
        moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.LEFT);
        moduleAttr.setForceSameScale(true);
    }

    @Override
    public void onActive(int subFlag) {
        super.onActive(subFlag);
        Object params = getParams();
        // Parameters of other types keep the previous item, so Share still uses the last record
        // received.
        if (params != null && params instanceof HPRouteRecordAPI.HPRRItem) {
            mTravelItem =(HPRouteRecordAPI.HPRRItem)params;
        }
        refreshUI();
    }

    private void refreshUI() {
        if (mCurrentData == null) {
            return;
        }
        // Rebuilt on every activation, so the panel always shows exactly this list.
        mCurrentData.clear();
        mCurrentData.add(IconStyle.Share);
        showPanel();
    }

    private void showPanel() {
        if (mCurrentData != null && mCurrentData.size() > 0) {
            int i = 0;
            for (; i < mCurrentData.size(); i++) {
                final IconStyle item = mCurrentData.get(i);
                mLayers[i].setVisible(true);
                final HFBaseWidget mImg = mImgs[i];
                CldModeUtils.setWidgetDrawable(mImg, item.getImgId());
                final HFButtonWidget mBtn = mBtns[i];
                Button button = (Button) mBtn.getObject();
                button.setText(item.getDescription());
                if (item == IconStyle.Share) {
                    String shareButtonText= item.getDescription();
                    button.setText(shareButtonText);
                }
                // Only a value other than COLOR_DEFAULT is parsed, as a Color.parseColor string.
                if (!COLOR_DEFAULT.equals(item.getColor())) {
                    button.setTextColor(Color.parseColor(item.getColor()));
                }
                // The button id is the style index, which onClick maps back through getStyle.
                mBtn.setId(item.getIndex());
                mBtn.setOnClickListener(this);
            }
            // Hides the slots past the list; with one item, slots 1 to 3 are hidden.
            for (i = mCurrentData.size(); i < NUM; i++) {
                mLayers[i].setVisible(false);
            }
        } else {
            for (HMILayer layer : mLayers) {
                layer.setVisible(false);
            }
        }
    }

    @Override
    public void onLoginResult(final int errCode) {
        // Posted to the main looper so the toast and the module changes run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SyncToast.dismiss();
                // Always returns from the current module first; only errCode 0 goes on to build
                // the same URL as shareByQR and open MDTravelShare.
                mModuleMgr.returnModule();
                if (errCode == 0){
                    long rrid = mTravelItem.ulUID;
                    long kuid = CldKAccountAPI.getInstance().getKuid();
                    String shareUrl = url + "kuid=" + kuid + "&rrid=" + rrid;
                    mModuleMgr.replaceModule(MDTravelShareIcon.this,MDTravelShare.class, shareUrl);
                } 
            }

        });
    }

    @Override
    public void onReturnResult() {
    }
}
