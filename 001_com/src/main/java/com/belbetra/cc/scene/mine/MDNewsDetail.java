/*
 * Shows one system message on a detail screen. onActive takes the message from the module
 * parameters, and onUpdate fills the title and body labels, lets the body label grow to fit its
 * text and sizes the background image to match. The two buttons either call exitModule or return
 * to the previous module.
 */
package com.belbetra.cc.scene.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.ols.sap.bean.CldSapKMParm;

import java.util.Calendar;

public class MDNewsDetail extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
    /***************************** Datas ************************************/
    CldSapKMParm.CldSysMessage msg = null;
    /***************************** Construction *****************************/

    public MDNewsDetail(HMIModuleFragment mFragment) {
        super(mFragment);
    }
    
    /***************************** Implements *******************************/

    @Override
    public String getLayFileName() {
        return "Limit.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Each widget is bound under its enum name, with its ordinal as the id, so onClick can map
        // the id straight back through Widgets.toEnum.
        for(Widgets widgetIdx : Widgets.values()) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
    }

    @Override
    public void onClick(HFBaseWidget hfWidget) {
        int widgetId = hfWidget.getId();
        Widgets widget = Widgets.toEnum(widgetId);
        // btnOnekeyBack (id 1) calls exitModule, while btnReturn (id 0) only pops back one module
        // through the module manager.
        switch (widget) {
        case btnOnekeyBack:
                exitModule();
            break;
        case btnReturn:
        	mModuleMgr.returnModule();
            break;
        }
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        // With no message, the default title is kept and the body is left empty.
        String title = "系统消息";
        String textDisplay = "";
        if(msg != null) {
            String content = msg.getContent();
            Calendar c = Calendar.getInstance();
            // The creation time is in seconds, so it is scaled to milliseconds for Calendar; for
            // example 86400 becomes 86400000 ms, one day after the epoch.
            c.setTimeInMillis(msg.getCreatetime() * 1000L);
            // Calendar months count from 0, so one is added to print January as 01.
            String strDate=String.format("%04d-%02d-%02d", c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            textDisplay = content + "\n\n" + strDate;
            // A message title replaces the default title only when it is non-empty.
            if(!TextUtils.isEmpty(msg.getTitle())) {
                title = msg.getTitle();
            }
        }
        getLabel("lblTitle").setText(title);
        getLabel("lblNewsContent").setText(textDisplay);
        TextView tv = (TextView)getLabel("lblNewsContent").getObject();
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        // Switching the height to WRAP_CONTENT lets the body label grow with long content instead
        // of keeping the height from the layout file.
        lp.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(lp);
        HFImageWidget imgBGNews = getImage("imgBGNews");
        HFWidgetBound imgBGNewsBound = imgBGNews.getBound();
        // The label's top offset is added to its bottom, so the background reaches below the text
        // by the same gap that sits above it.
        imgBGNewsBound.setHeight(tv.getBottom() + tv.getTop());
        imgBGNews.setBound(imgBGNewsBound);
        // The posted message makes the handler call onUpdate(0) again on a later pass of the
        // message loop, when the label's bounds are read once more.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Only activation type 1 replaces the message; other activation types keep the one already
        // held.
        if(activeType == 1) {
            msg = (CldSapKMParm.CldSysMessage) getParams();
        }
    }
    
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Message argument shadows the msg field and is not read; every message just
            // triggers onUpdate(0).
            onUpdate(0);
        }
    };


    enum Widgets {
        btnReturn,
        btnOnekeyBack;

        public static Widgets toEnum(int val) {
            // Ids are the enum ordinals set in onBindCtrl, so 0 maps to btnReturn and 1 to
            // btnOnekeyBack.
            return values()[val];
        }
    }

}
