/*
 * Shows a traffic picture for one area and lets the user subscribe to it. Activation with a
 * CldSpicAreaBean parameter clears the image, shows a cancellable loading toast, requests the
 * picture through CldKRtiAPI, and builds the HPSSBItem that the subscribe button adds to or
 * removes from CldBlockUtils. The listener callback decodes the returned bytes, caches the
 * drawable under an area-plus-district key, shows it and stamps the update time in the title. On a
 * null result it shows a retry button if no image is displayed yet. Manual refreshes are throttled
 * by refreshTooMuchTips, and isRequestCancel, set by the toast's cancel or the back key, makes the
 * next callback drop its result.
 */
package com.belbetra.cc.scene.tmcblock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModesManager;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIImageWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.tools.CldErrCode;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSubscribeAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.WeakHashMap;

public class MDBlockDeatial extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    private HFLabelWidget      lblTitle;
    private HFImageWidget      imgBlock;
    private HFButtonWidget     btnSubscribe;
    /**
     * Scratch Date reused for each title timestamp, so formatting allocates no new Date.
     */
    private Date               mCurDate   = new Date(); 
    /**
     * Same-day format, used in the success path.
     */
    private SimpleDateFormat   mDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA); 
    /**
     * Date-only format, used in the failure path when the last successful update was before today.
     */
    private SimpleDateFormat   mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA); 

    private CldSpicAreaBean spicAreaBean = null ;
    private HPSubscribeAPI.HPSSBItem item;
    private String             cityName = "";
    /**
     * Cached subscription state; it is re-read from CldBlockUtils before each toggle, so it can't
     * drift from the stored subscriptions.
     */
    private boolean          isSubscrisCurItem = false;
    private HFButtonWidget btnFail2;
    /**
     * Set only by btnUpdate so that only manual refreshes show a success toast; it is cleared at
     * the end of every callback.
     */
    boolean isHandRefresh = false;
    /**
     * Start of the current refresh-counting window, or zero before the first manual refresh.
     */
    long lastHandRefreshTime;
    int handRefreshCount;
    /**
     * Consumed by exactly one callback, which then discards its result.
     */
    boolean isRequestCancel = false;
    /**
     * Once set, refreshTooMuchTips stops counting, and btnUpdate instead requires 3000 ms since
     * lastHandRefreshTime.
     */
    boolean isTipsRefreshTooMuch = false;
    long imgDiagramUpdateTime;
    /**
     * Ordinals serve as widget ids and toEnum maps an id back through values()[val], so reordering
     * constants changes which click maps to which case.
     */
    enum Widgets {
        btnReturn, btnUpdate, btnSubscribe,btnFail2
        ;
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }
    public MDBlockDeatial(HMIModuleFragment owner) {
        super(owner);
    }

    @Override
    public String getLayFileName() {
        return "BlockOpen";
    }
    
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
        // ModeLayer holds the picture and the retry button, and TitleLayer holds the title and the
        // action buttons; each id is bound on the layer that owns it.
        if (layer.getName().equals("ModeLayer")) {
            imgBlock = layer.getImage("imgBlock") ;
            btnFail2 = layer.getButton("btnFail2") ;
            // The retry button stays hidden until a load fails while no picture is shown.
            btnFail2.setVisible(false) ;
            layer.bindWidgetListener(Widgets.btnFail2.name(),
                    Widgets.btnFail2.ordinal(), this);
            
        } else if (layer.getName().equals("TitleLayer")) {
            lblTitle = layer.getLabel("lblTitle");
            
            layer.bindWidgetListener(Widgets.btnReturn.name(),
                    Widgets.btnReturn.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnUpdate.name(),
                    Widgets.btnUpdate.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnSubscribe.name(),
                    Widgets.btnSubscribe.ordinal(), this);
            btnSubscribe = layer.getButton("btnSubscribe") ;
            
        }
        
    }

    @Override
    public void onActive(int arg) {
        
        super.onActive(arg);
        // Only arg 1 carries a new area; other activations keep the current picture and state.
        if(arg == 1) {
            CldSpicAreaBean spicAreaBean = (CldSpicAreaBean) getParams() ;
            if(spicAreaBean!=null) {
                // Clearing first lets the failure path detect that nothing is shown and reveal the
                // retry button.
                imgBlock.setImageDrawable(null);
                
                this.spicAreaBean = spicAreaBean ;
                SyncToast.show(getContext(), "加载中，请稍候...",cancelListener);
                getBlockImg(spicAreaBean.areaId, spicAreaBean.cityId);
                item = new HPSubscribeAPI.HPSSBItem() ;
                item.lCityID = spicAreaBean.cityId;
                item.lDistrictID = spicAreaBean.distId;
                item.uiName = spicAreaBean.distName;
                item.lID = spicAreaBean.areaId;
                item.iType = (short) spicAreaBean.areaType;
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(spicAreaBean.centerX);
                point.setY(spicAreaBean.centerY);
                item.wPoint = point;
                // Label text follows the state stored in CldBlockUtils, not any earlier choice on
                // this screen.
                isSubscrisCurItem = CldBlockUtils.getInstance().isSubscrisCurItem(item);
                btnSubscribe.setText(isSubscrisCurItem ? "取消订阅" : "订阅") ;
                HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(spicAreaBean.cityId);
                // If the lookup fails or the name is empty, cityName keeps its previous value,
                // which starts as "".
                if (districtInfo != null) {
                    String name = districtInfo.getName();
                    if (!TextUtils.isEmpty(name)) {
                        cityName = name;
                    }
                }
                lblTitle.setText(cityName + spicAreaBean.distName);  
            }
                
                
        }
    }
    
    
    
    @Override
    public void onUpdate(int arg) {
        super.onUpdate(arg);
    }
    
    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        Widgets widgetId = Widgets.toEnum(id);

        switch (widgetId) {
            case btnReturn:
                mModuleMgr.returnModule();
                mModuleMgr.remove(this) ;
                break;
            case btnUpdate:
                if (spicAreaBean != null) {
                    // A true result means the warning was shown on this click, and no request is
                    // made.
                    boolean ret = refreshTooMuchTips();
                    if (!ret) {
                        // Before the warning, !isTipsRefreshTooMuch lets every click through.
                        // After it, a click at 2 s past the warning is ignored and one at 3 s or
                        // later refreshes.
                        if (System.currentTimeMillis() - lastHandRefreshTime >= 3000 || !isTipsRefreshTooMuch) {
                            SyncToast.show(getContext(), "刷新中，请稍候...",cancelListener);
                            isHandRefresh = true;
                            getBlockImg(spicAreaBean.areaId, spicAreaBean.cityId);
                        }
                    }
                }
                break;
            case btnSubscribe:
                // Re-reading the state makes a second tap toggle correctly even if the stored
                // subscriptions changed elsewhere.
                isSubscrisCurItem = CldBlockUtils.getInstance().isSubscrisCurItem(item);
                if (isSubscrisCurItem) {
                   boolean ret= CldBlockUtils.getInstance().deleteBlock(item);
                   if(ret) {
                       btnSubscribe.setText("订阅") ;
                       CldToast.showToast(getContext(),"取消成功") ;
                   }
                        
                } else {
                    // The limit is checked before adding. A failed add or delete leaves the label
                    // unchanged.
                    if (CldBlockUtils.getInstance().isExceedSubMax()) {
                        CldToast.showToast(getContext(), "已达到最大订阅数");
                    } else {
                        boolean ret = CldBlockUtils.getInstance().addSubBlock(item);
                        if(ret) {
                            btnSubscribe.setText("取消订阅") ;
                            CldToast.showToast(getContext(),"订阅成功") ;
                        }
                     
                    }
                }
                break;
            case btnFail2:
                // Retry re-requests the same area held in spicAreaBean.
                btnFail2.setVisible(false) ;
                SyncToast.show(getContext(), "加载中，请稍候...",cancelListener);
                getBlockImg(spicAreaBean.areaId, spicAreaBean.cityId);
                break ;
            default:
                break;
        }
    }

    /**
     * Cancelling the toast does not stop the request; it only marks the coming result to be
     * ignored.
     */
    SyncToast.OnCancelListener cancelListener = new SyncToast.OnCancelListener() {
        @Override
        public void onCancel() {
            isRequestCancel = true ;
        }
    };
    private void getBlockImg(int areaId, int cityId) {
        int type = 2;
        CldKRtiAPI.getInstance().getSpicAreaImg(areaId, cityId, type, new CldKRtiAPI.ICldGetSpicAreaImgListener() {

            @Override
            public void onGetSpicAreaImg(CldErrCode error, CldSpicAreaPicBean spicAreaPicBean) {
                // The toast is dismissed on every callback, including cancelled ones.
                SyncToast.dismiss() ;
                if(isRequestCancel) {
                    isRequestCancel = false ;
                    return;
                }
                
                if (spicAreaPicBean != null) {
                    if (spicAreaPicBean.pic != null) {
                        byte[] mBuf = spicAreaPicBean.pic;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Full-colour decode. The purgeable and input-shareable flags let the
                        // platform reclaim pixel memory on older Android versions.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable  = true;
                        options.inInputShareable = true; 
                        Bitmap bitmap = null;
                        bitmap = BitmapFactory.decodeByteArray(mBuf, 0, mBuf.length,options);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        // Local timestamp, copied into the field at the end of this branch so the
                        // failure path can show it later.
                        long imgDiagramUpdateTime= System.currentTimeMillis();
                        mCurDate.setTime(imgDiagramUpdateTime);
                        String time = "   " + "更新于" + mDateFormat.format(mCurDate);
                        String cityName1 = cityName + spicAreaBean.distName + time ;
                        // Only the time suffix gets the 24 size and colour 1038. For example, a
                        // 13-character string with an 11-character suffix ("   " plus 3 characters
                        // plus "08:15") spans 2 to 13.
                        SpannableString span = FontAttr.createSpan2(cityName1, cityName1.length() - time.length(), cityName1.length(),
                                24, HFBaseWidget.getColorById(1038, HMIModesManager.isDay()), null);
                        CldSpannableUtils.set(lblTitle, span);
                        btnFail2.setVisible(false) ;
                        // Key is the decimal area id followed by the district id, e.g. areaId 12
                        // and distId 3 give "123".
                        String imgkey = String.valueOf(spicAreaBean.areaId) + String.valueOf(spicAreaBean.distId);
                        // The drawable is stored in the CldBlockUtils cache and then shown from
                        // that cache entry.
                        CldBlockUtils.getInstance().getImgSoftRefrence().get().put(imgkey, drawable);  
                        CldModeUtils.setWidgetDrawable(imgBlock, CldBlockUtils.getInstance().getImgSoftRefrence().get().get(imgkey));
                        ((HMIImageWidget) imgBlock).setGesterState(true);
                        
                        // Records the update time as a string against the same key.
                        CldBlockUtils.getInstance().updateBlockTimeCrash(imgkey, String.valueOf(imgDiagramUpdateTime));
                        MDBlockDeatial.this.imgDiagramUpdateTime = imgDiagramUpdateTime;
                        if (isHandRefresh) {
                            CldToast.showToast(getContext(), "刷新成功");
                        }
                    }
                } else {
                    // An older picture stays visible on failure; retry is offered only when the
                    // screen is empty.
                    if(imgBlock.getImageDrawable() == null) {
                        btnFail2.setVisible(true) ;
                    }
                    CldToast.showToast(CldNvBaseEnv.getAppContext(),"网络不给力，请检查网络连接",Toast.LENGTH_LONG);
                    // A date replaces the title time only when the last success was before today;
                    // a same-day failure keeps the existing HH:mm title.
                    if (imgDiagramUpdateTime > 0 && !DateUtils.isToday(imgDiagramUpdateTime)){
                        mCurDate.setTime(imgDiagramUpdateTime);
                        String time = "   " + "更新于" + mDateFormat1.format(mCurDate);
                        String cityName1 = cityName + spicAreaBean.distName + time ;
                        SpannableString span = FontAttr.createSpan2(cityName1, cityName1.length() - time.length(), cityName1.length(),
                                24, HFBaseWidget.getColorById(1038, HMIModesManager.isDay()), null);
                        CldSpannableUtils.set(lblTitle, span);
                    }
                }
                // Reset on every non-cancelled callback, so a later automatic load shows no
                // success toast.
                isHandRefresh = false;
            }
        });
    }
    
    
    /**
     * Returns true only on the click that triggers the warning. Example: the first click sets the
     * window start and count 1; the fourth click within 10 s makes the count 4, which is above 3.
     * That click shows the warning, zeroes the count, moves the window start to now and sets
     * isTipsRefreshTooMuch.
     */
    public boolean refreshTooMuchTips() {
        boolean ret = false;
        if (!isTipsRefreshTooMuch) {
            long curTime = System.currentTimeMillis();
            handRefreshCount++;
            if (lastHandRefreshTime != 0 && curTime - lastHandRefreshTime <= 10000) {
                if (handRefreshCount > 3 && !isTipsRefreshTooMuch) {
                    CldToast.showToast(getContext(), "您刷新过于频繁，很耗流量的噢~", Toast.LENGTH_LONG);
                    handRefreshCount = 0;
                    lastHandRefreshTime = curTime;
                    isTipsRefreshTooMuch = true;
                    ret = true;
                }
            } else if (lastHandRefreshTime == 0) {
                lastHandRefreshTime = curTime;
            }
        }
        return ret;
    }
    @Override
    public boolean onKeyBack() {
        // Marks any pending request cancelled so its callback won't update the view after the
        // module is removed.
        isRequestCancel = true ;
        mModuleMgr.remove(this) ;
        return super.onKeyBack();
    }

}
