/*
 * Builds a full-screen overlay that shows a remote web page beneath a title bar with return and
 * one-key-back buttons. getActivityView makes a dynamic layer group for the title from the current
 * mode, then a WebView whose page depends on the server domain and on day or night mode. Both are
 * stacked in a vertical LinearLayout inside a FrameLayout mask. The column width is shared through
 * webViewWidth, which the title binding fills and onSizeChanged refreshes. ViewClient keeps
 * navigation inside the same WebView, and the button enum maps widget ids to the actions taken in
 * onClick.
 */
package com.belbetra.cc.scene.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.log.CldLog;
import com.belbetra.ols.sap.CldSapUtil;

public class CldModeActivity extends HMIModuleFragment implements HFBaseWidget.HFOnWidgetClickInterface {
    
    public static final String SCENE_NAME= "Activity";
    
    /**
     * Width in pixels of the title layer, used for both the LinearLayout column and the WebView;
     * it stays 0 until onBindCtrl or onSizeChanged sets it.
     */
    private int webViewWidth = 0;
    FrameLayout frameLayout = null;
    LinearLayout linearLayout = null;
    HMIDynLayerGroup layerGroup = null;
    WebView webView = null;
    
    public CldModeActivity() {
        super();
        setUIParams(1, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return getActivityView();
    }
    
    /**
     * Builds the tree returned by onCreateView. The layer group is created only when the current
     * mode is an HMIModuleFragment, so in any other mode layerGroup stays null.
     */
    View getActivityView() {
        HFModeWidget mode = HFModesManager.getCurrentMode();
        layerGroup = null;
        if (mode instanceof HMIModuleFragment) {
            // The title bar is defined inline: it names its layout file, loads only TitleLayer and
            // binds its buttons back to this fragment's onClick.
            layerGroup = new HMIDynLayerGroup((HMIModuleFragment)mode) {

                @Override
                public String getLayFileName() {
                    return "passmanagement";
                }

                @Override
                public void onLoadChildLayer() {
                    addChildLayer("TitleLayer", -1, true, null);
                }
           
                @Override
                public void onBindCtrl(HMILayer layer) {
                    if (layer.getName().equals("TitleLayer")) {
                        layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), CldModeActivity.this);
                        // One-key-back is wired only when the config enables it; otherwise the
                        // button is hidden, so it never raises a click.
                        if (CldConfig.getIns().isShow1KeyBack()) {
                            layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(), MoudleBtnWidgets.btnOnekeyBack.id(), CldModeActivity.this);
                        } else {
                            layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
                        }
                        HFWidgetBound bound = layer.getBound();
                        layer.getLabel("lblTitle").setText("活动专区");
                        // Records the title layer's width, which later sizes the web column below
                        // it.
                        webViewWidth = bound.getWidth();
                    }
                }
                

                @Override
                public void onUpdate() {

                }
                
            };
            layerGroup.init();
        }
        WindowManager systemService = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = HFModesManager.getScreenWidth();
        int height = HFModesManager.getScreenHeight();
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(width, height);
        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(maskParams);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView = getWebView();
        // The page ends in index.php by day and night.php by night. With an empty domain a fixed
        // portal host is used; otherwise the domain is prefixed directly, so it needs a trailing
        // slash for the path to join.
        String strUrl = "";
        String strDomain = CldSapUtil.getGenuineDomain();
        String strWebIndexName = "index.php";
        if (!HFModesManager.isDay()) {
            strWebIndexName= "night.php";
        }
        if (TextUtils.isEmpty(strDomain)) {
            strUrl = "http://portal.example/subject/jump/" + strWebIndexName;
        } else {
            strUrl = strDomain + "subject/jump/" + strWebIndexName;
        }
        webView.loadUrl(strUrl);
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setClickable(true);
        // The title layer is added first so it sits above the web view in the vertical column,
        // taking full width and wrapping its height.
        linearLayout.addView(layerGroup, params);
        
        // The web view gets the title's width and fills the remaining height. The same params also
        // become the column's own layout params, so the column is exactly as wide as the title.
        ViewGroup.LayoutParams paramsWeb = new ViewGroup.LayoutParams(
                webViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(webView, paramsWeb);
        linearLayout.setLayoutParams(paramsWeb);

        frameLayout.addView(linearLayout);
        // The frame covers the whole screen with a translucent backdrop and is clickable, so
        // touches outside the column are consumed instead of reaching views beneath it.
        frameLayout.setBackgroundColor(0xB2000000);
        frameLayout.setClickable(true);
        frameLayout.setLayoutParams(maskParams);
        return frameLayout;
    }
    
    /**
     * Rescales the title layer and reads its new width. That width is reapplied to the column and
     * to the re-added WebView, and then the frame and its parent are stretched to the screen size.
     */
    @Override
    public void onSizeChanged(int new_width, int new_height) {
        super.onSizeChanged(new_width, new_height);
        layerGroup.setSizeChange(this.getXScaleFactor(), this.getYScaleFactor());
        CldLog.d("cldactivity", "onSizeChanged");
        webViewWidth = layerGroup.getBound().getWidth();
        if (linearLayout != null) {   
             ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();  
             lp.width = webViewWidth;
             linearLayout.setLayoutParams(lp);
             if (webView != null) {
                 // The WebView is removed and added again with new params so it is laid out at the
                 // new width; the same instance keeps its loaded page.
                 linearLayout.removeView(webView);
                 ViewGroup.LayoutParams paramsWeb = new ViewGroup.LayoutParams(
                         webViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                 linearLayout.addView(webView, paramsWeb);
             }
        }
        if (frameLayout != null) {   
             ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();  
             lp.width = new_width ;  
             lp.height = HFModesManager.getScreenHeight();  
             frameLayout.setLayoutParams(lp);
             // The frame's parent is sized to the screen as well, which requires the frame to be
             // attached already.
             lp = ((View)frameLayout.getParent()).getLayoutParams();
             lp.width = HFModesManager.getScreenWidth(); 
             lp.height = HFModesManager.getScreenHeight();
             ((View)frameLayout.getParent()).setLayoutParams(lp); 
            
        }
    }
    
    /**
     * Creates the page view with a dark background at night, JavaScript and database storage on,
     * the page fitted to the view through wide viewport plus overview mode, and zooming off.
     */
    WebView getWebView() {
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new ViewClient());
          if (!HFModesManager.isDay()) {     
              webView.setBackgroundColor(Color.rgb(52, 52, 54));
          }
         
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
         } else {
             webSettings.setLoadsImagesAutomatically(false);
         }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        return webView;
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }
    
    @Override
    public void initModule() {
       
    }

    @Override
    protected void onInitScene() {
        super.onInitScene();
        
    }
    
    /**
     * Keeps every navigation inside the WebView. URLs starting with navione: are swallowed without
     * loading, and all others are loaded into the same view; returning true stops the system from
     * handling either case.
     */
    public static class ViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("navione:")) {
            } else {
                view.loadUrl(url);
            }
            return true;
        }
        
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        public void onPageFinished(WebView view, String url) {
            // Image loading is deferred on older SDKs; enable it once the page has finished
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }

        
    }
    
    /**
     * Ordinals double as widget ids, so the declaration order must match the ids bound in
     * onBindCtrl; none and Max are only range sentinels.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack,
        Max;

        public static MoudleBtnWidgets toEnum(int val) {
            // Example: 1 gives btnReturn and 3 gives imgOnekeyBack, while 0 or 4 (Max) give null.
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {

        if (clickedWidget == null) {
            return;
        }

        MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(clickedWidget.getId());
        switch (widget) {
            // btnReturn goes back to the previous mode. Both one-key-back ids leave via exitMode,
            // although only btnOnekeyBack is bound in this view.
            case btnReturn: {
                HFModesManager.returnMode();
                break;
            }
            case btnOnekeyBack:
            case imgOnekeyBack:
                HFModesManager.exitMode();
                break;
            default:
                break;
        }
       
    }
}
