/*
 * Shows an agreement page from a bundled HTML asset inside a module with return, one-key-back and
 * page up and down buttons. onBindCtrl keeps the content layer. setWebViewContent rebuilds a
 * WebView there on a day or night change, on a size change and on activation with flag 1, using
 * the night asset at night. MyWebView's draw hook enables the paging buttons from the scroll
 * position, and those buttons scroll the current WebView. A Test.html in the app directory, when
 * present, replaces the asset.
 */
package com.belbetra.cc.scene.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.startup.CldSceneW;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPWindowManager;

import java.io.File;

public class MDAgreement extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    
    public static final String strModuleName = "Agreement";
    /**
     * Asset file names under the app's assets folder; the night name is used when the day flag is
     * false.
     */
    public static String STR_AGREEMENT_FILE_NAME="Agreement.cld";
    public static String STR_AGREEMENT_NIGHT_FILE_NAME ="Agreement_night.cld";
    public static String STR_AGREEMENT_TITLE_NAME = "示例导航用户协议";
    HMILayer mLayerAgreementContent = null;
    HFButtonWidget btnListUp, btnListDown;
    TextView textview;
    String TAG = "MDAgreement:";
    /**
     * Last day or night state from onDayChange, reused by onSizeChanged to rebuild with the same
     * theme.
     */
    boolean isDay = true;

    /**
     * The page view now shown; replaced on every setWebViewContent call and null before the first
     * one.
     */
    WebView mWebView;

    public MDAgreement(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutWidth(-2);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
        // The content and mode layers get the same width setting as the module; the flip layer
        // only receives a gravity.
        if (layerName.equals("AgreementContent") || layerName.equals("ModeLayer")) {
            layerAttr.setLayoutWidth(-2);
        } else if(layerName.equals("FlipLayer")) {
            layerAttr.setLayoutGravity(85);
        }

    }
    @Override
    public void onDayChange(boolean isDay) {
    	super.onDayChange(isDay);
    	// The rebuild uses the new state before it is stored in the field.
    	setWebViewContent(isDay);
        this.isDay = isDay;
    }
    @Override
    public void onSizeChanged() {
    	super.onSizeChanged();
    	setWebViewContent(isDay);
    }
  
    /**
     * Does nothing until onBindCtrl has stored the content layer. Each call drops the old views
     * and builds a new WebView, so the scroll position is lost. The transparent background set
     * afterwards overrides the colour chosen in getWebView.
     */
    private void setWebViewContent(boolean isDay) {
    	if (mLayerAgreementContent != null) {
	    	String strAgreementName= STR_AGREEMENT_FILE_NAME;
	    	if (!isDay) {
	    		strAgreementName= STR_AGREEMENT_NIGHT_FILE_NAME;
	    	}
	    	mLayerAgreementContent.removeAllViews();
	        mWebView = getWebView("file:///android_asset/" + strAgreementName);
	        mWebView.setBackgroundColor(0x00000000);    	
	        mLayerAgreementContent.addView(mWebView, -1, -2);
    	}
    }
    @Override
    public void onActive(int changeFlag) {
        super.onActive(changeFlag);
        // Flag 1 rebuilds with the current day or night state, and every activation scrolls back
        // to the top.
        if (changeFlag == 1) {
        	setWebViewContent(HFModesManager.isDay());
        }
        if (mWebView != null) {
        	mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int lCtrlID = clickedWidget.getId();
        // Ids outside btnReturn to btnListDown, for example 0 or 6, map to null and are ignored.
        Widgets widget = Widgets.toEnum(lCtrlID);
        if (widget == null) {
            return;
        }
        switch (widget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
                exitModule();
                break;
            // With false, the view scrolls by part of a page instead of jumping to the top or
            // bottom.
            case btnListUp:
                mWebView.pageUp(false);
                break;
            case btnListDown:
                mWebView.pageDown(false);
                break;
            default:
                break;
        }
    }

    /**
     * Ordinals double as widget ids, so the order must match the ids bound in onBindCtrl; none and
     * Max are range sentinels.
     */
    enum Widgets implements IWidgetsEnum {
        none,
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack,
        btnListUp,
        btnListDown,
        Max;

        public static Widgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }

    @Override
    public String getLayFileName() {
        return "Agreement";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.id(), this);
            boolean isHideOnekeyBack = false;
            HFModeWidget mode = HFModesManager.getCurrentMode();
            // One-key-back is hidden whenever the current mode is a CldSceneW, even if the config
            // enables it.
            if (mode !=null && mode instanceof CldSceneW) {
                isHideOnekeyBack = true;
            }
            if (CldConfig.getIns().isShow1KeyBack() && !isHideOnekeyBack) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.id(), this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
            
            layer.getLabel("lblTitle").setText(STR_AGREEMENT_TITLE_NAME);
        } else if (layer.getName().equals("AgreementContent")) {
        	// Keeps the layer so setWebViewContent can host the WebView in it; the layout's own
        	// label is hidden because the WebView shows the text.
        	mLayerAgreementContent = layer;
            lblAgreementContent = layer.getLabel("lblAgreementContent");
            lblAgreementContent.setVisible(false);
        } else if(layer.getName().equals("FlipLayer")) {
            // The paging buttons are kept so updatePageUpDownEnbale can enable and disable them.
            btnListUp = layer.getButton(Widgets.btnListUp.name());
            btnListDown = layer.getButton(Widgets.btnListDown.name());
            layer.bindWidgetListener(Widgets.btnListUp.name(), Widgets.btnListUp.id(), this);
            layer.bindWidgetListener(Widgets.btnListDown.name(), Widgets.btnListDown.id(), this);
            layer.getLabel("lblAgreementTitle").setText(STR_AGREEMENT_TITLE_NAME);
        }
    }
    HFLabelWidget lblAgreementContent;

    @Override
    public boolean onKeyBack() {
        // The back key returns to the previous module and is reported as consumed.
        mModuleMgr.returnModule();
        return true;
    }

    /**
     * Down is disabled once the visible bottom reaches the content height, and up is disabled at
     * the top. Example: a range of 2000, a height of 500 and a scroll of 1500 give 2000 <= 2000,
     * so down is off and up is on; a scroll of 0 turns up off.
     */
    void updatePageUpDownEnbale(WebView webView, int newY) {
        if (((MyWebView)webView).computeVerticalScrollRange() <= webView.getHeight() + newY) {
            btnListDown.setEnabled(false);
        } else {
            btnListDown.setEnabled(true);
        }
        if (newY > 0) {
            btnListUp.setEnabled(true);
          
        } else {
            btnListUp.setEnabled(false);
           
        }
    }

    /**
     * Exposes computeVerticalScrollRange for the paging check and refreshes the buttons on every
     * draw; long clicks are consumed, so a long press does nothing.
     */
    protected class MyWebView extends WebView {
        public MyWebView(Context context) {
            super(context);

        }

        @Override
        public int computeVerticalScrollRange() {
            return super.computeVerticalScrollRange();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            updatePageUpDownEnbale(mWebView, mWebView.getScrollY());
          
        }
        
        public boolean performLongClick() {
            return true;
        }
    }

    /**
     * Builds the content view with JavaScript and database storage on, cache used before network,
     * no wide viewport and a single-column layout, so text wraps to the view width.
     */
    protected WebView getWebView(String loadUrl) {
        MyWebView webView = new MyWebView(getContext());
        webView.setWebViewClient(new CldModeActivity.ViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
         } else {
             webSettings.setLoadsImagesAutomatically(false);
         }
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A Test.html in the app path takes precedence over the requested URL, and an empty URL
        // loads nothing.
        File f = new File(CldNvBaseEnv.getAppPath(), "Test.html");
        if (f.exists()) {
            loadUrl = "file:///" + CldNvBaseEnv.getAppPath() + File.separator + "Test.html";
        }

        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
        int textSize;
        if (mFragment.getXScaleFactor() <= mFragment.getYScaleFactor()) {
            textSize = (int) (mFragment.getXScaleFactor() * 100);
        } else {
            textSize = (int) (mFragment.getYScaleFactor() * 100);
        }
        // The background comes from a colour id looked up for the current day or night state.
        webView.setBackgroundColor(HFBaseWidget.getColorById(1017, HFModesManager.isDay()));
        
        HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
        Display display = windowMan.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics); 
        // Screens at or below medium density use medium default zoom and denser ones use far zoom;
        // the text size is normal in both cases.
        if (outMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        return webView;
    }
}
