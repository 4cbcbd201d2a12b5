/*
 * A centered, masked top dialog that shows a point passed as its activation param as a QR code,
 * with its name, K code and district. On activation it clears the shared short URL and posts a
 * message to itself. That message starts the short-URL request, and the success message triggers a
 * redraw. onUpdate draws the short URL when one is set and otherwise the long one. The road button
 * shares the point to a K friend once the user is logged in, running the login flow first when
 * needed.
 */
package com.belbetra.cc.scene.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDMylogin;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.cc.util.share.CldShareBean;
import com.belbetra.cc.util.share.CldShareContentMgr;
import com.belbetra.cc.util.share.CldShareKUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;

public class MDSharePoint extends BaseCommonDialog implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Posted to this dialog from onActive so the short-URL request starts from the message loop,
     * not inside activation.
     */
    private static final int MSG_ID_LONGURL_TO_SHORTURL = CldMsgId.getAutoMsgID();
   
    private HFImageWidget imgQuickMark;
    private HFLabelWidget lblTipName, lblTipKCode, lblTipDist;
    
    private CldShareBean.CldPoiInfo cldSharePos;
    private boolean isGetShortUrl = false;
    /**
     * Set when the dialog has already returned itself before starting login, so the replayed click
     * after login does not return a second time.
     */
    boolean isReturned = false;
    
    
    public MDSharePoint(HMIModuleFragment fragment) {
        super(fragment);
        setTopModule(true);
        this.setModuleWithMask(true);
    }


    @Override
    public String getLayFileName() {
        return "SharePoint";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Every Widgets entry is bound on every layer; only ModeLayer also caches the display
        // widgets.
        for (Widgets widgetIdx : Widgets.values()) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
        if (layer.getName().equals("ModeLayer")) {
            imgQuickMark = layer.getImage("imgQuickMark");
            lblTipName = layer.getLabel("lblTip4");
            lblTipKCode = layer.getLabel("lblTip5");
            lblTipDist = layer.getLabel("lblTip6");
        }

    }

    @Override
    public void onUpdate(int linkMode) {
        super.onUpdate(linkMode);
        // Nothing is drawn until a point has arrived through onActive.
        if (cldSharePos != null) {
            String url = CldShareUtil.shareShortUrl;
            // Falling back to the long URL means the QR code shows the long link first and is
            // redrawn with the short one after MSG_ID_GET_SHORTURL_SUCCESS.
            if (TextUtils.isEmpty(url)) {
                url = CldShareContentMgr.getCldSharePoiUrl(cldSharePos);
            }
            HFWidgetBound imgBound = imgQuickMark.getBound();
            // The QR code side is the shorter bound edge: a 300x280 bound gives 280, and a missing
            // bound gives 0.
            int width = imgBound == null ? 0 : Math.min(imgBound.getWidth(), imgBound.getHeight());
			CldLog.d("shareUrl", url);
            Bitmap mBmp = CldShareUtil.createQRBitmap(url, width);
            if (mBmp != null) {
                // The white background sits behind the QR bitmap; a null bitmap clears the image
                // instead.
                imgQuickMark.getObject().setBackgroundColor(0xffffffff);
                imgQuickMark.setImageDrawable(new BitmapDrawable(mBmp));
            } else {
                imgQuickMark.setImageDrawable(null);
            }
            lblTipName.setText(cldSharePos.getPoiName());
            String kCode = CldShareUtil.cld2Kcode(cldSharePos);
            kCode = CldShareUtil.getKCodeSubString(kCode);
            lblTipKCode.setText(kCode);
            lblTipDist.setText(cldSharePos.getDistrictName());
            TextView tv = (TextView) lblTipDist.getObject();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // Long district names wrap to at most two lines and end in an ellipsis.
            tv.setMaxLines(2);
        }
    }
    

    @Override
    public void onActive(int type) {
        super.onActive(type);
        if (type == 1) {
            isReturned = false;
           Object param = getParams();
           if(param instanceof CldShareBean.CldPoiInfo){
               cldSharePos = (CldShareBean.CldPoiInfo)param;
               isGetShortUrl = false;
               // Clearing the static short URL keeps the previous point's link from being drawn
               // for this one.
               CldShareUtil.shareShortUrl = null;
               HFModesManager.sendMessage(this, MSG_ID_LONGURL_TO_SHORTURL, null, null);
           }
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(HFBaseWidget arg0) {
        int lCtrlID = arg0.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        switch (widget) {
            case btnCancel:
                mModuleMgr.returnModule();
                break;
            case btnRoad:
                if(!CldShareKUtil.checkLoginStatus()){
					// Not logged in: with the matching app installed, its personal-info screen
					// opens; otherwise the dialog returns itself and starts the login mode.
					if(KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()){//已安装对应App时进入个人信息
						KCenterUtil.getInstance().enterPersonalInfo();
					}else{
						isReturned = true;
						mModuleMgr.returnModule();
						CldKAccountUtil.getInstance().turnLoginMode(null, new CldKAccountUtil.ICldLoginModeListener() {

							@Override
							public void onReturnResult() {
								mModuleMgr.returnModule();
							}

							@Override
							public void onLoginResult(final int result) {
								// The login result is handled on the main looper, because it
								// changes the UI.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									
									@Override
									public void run() {
										SyncToast.dismiss();
										 if(MDMylogin.isRegisterCall ==1){
											MDMylogin.isRegisterCall = 0;
											CldToast.showToast(getContext(), "您帐号内绑定了手机号码，您可使用该号码直接拨打一键通", 0);
										 }
										mModuleMgr.returnModule();
										// Result 0 replays the same click, which now takes the
										// logged-in branch and, since isReturned is true, only
										// shares. After that the login-success message carrying
										// the bound mobile number is posted 200 ms later.
										if(result ==0){
											onClick(arg0);
											HFModesManager.sendMessageDelayed(null, CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS, CldKAccountAPI.getInstance().getUserInfoDetail().getMobileBind(), null, 200L);
										}
									}
								});
							}
						});
						return;
					}
				}else{
					// This covers the case where no login screen was shown: the dialog closes
					// itself before sharing.
					if (!isReturned) {//没有跳转登录框的。登录成功后在这里区分
						mModuleMgr.returnModule();
					}
					CldShareUtil.sharePoi2KFriend(cldSharePos);
				}
                break;
        }

    }

    @Override
    public void onClickDlg(HFBaseWidget hFBaseWidget) {
    }

    @Override
    public void onInitDlg(HMILayer hmiLayer) {
    }
    
    @Override
    public void onReciveMsg(int message, Object object) {
        super.onReciveMsg(message, object);
        // The message posted from onActive starts the request, and the success message redraws
        // through updateModule.
        if(message == MSG_ID_LONGURL_TO_SHORTURL){
            setShareShortUrl();  
        } else if(message == CLDMessageId.MSG_ID_GET_SHORTURL_SUCCESS){
            isGetShortUrl = true;
            updateModule();
        }
    }

    
    private void setShareShortUrl() {
        CldShareUtil.getCldShortShareUrl(CldShareContentMgr.getCldSharePoiUrl(cldSharePos));
    }
    
    enum Widgets {
        btnRoad, btnCancel;

        /**
         * The ordinal is the widget id given to bindWidgetListener, so the declaration order fixes
         * which id maps to which button.
         */
        public static Widgets toEnum(int i) {
            return values()[i];
        }
    }

}
