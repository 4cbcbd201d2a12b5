/*
 * Lets the user share a map, identified by an integer id received on activation, with another
 * account. The account is either typed as an account, phone number or email, or tapped from a list
 * of friends cached from earlier shares, and a QR code for the same map is drawn beside it.
 * onBindCtrl looks up and wires the layout widgets. onActive loads the map id, renders the QR code
 * and fills the friend list. Clicks pass through a registration lookup to shareMap. A successful
 * share reloads the friend cache into UserAdapter, and user-icon messages make the list redraw.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.mapshare.bean.CldJsonBase;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldKFriendsReportApi;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.KCloudUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MDMapShare extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFEditWidget.HFOnTextChangedInterface, TextView.OnEditorActionListener {

    public static final String STR_MODULE_NAME = "Share";
    /**
     * Child layer names are matched against these constant names in onBindCtrl and getGroupData;
     * MAX is never matched.
     */
    private enum ELayer {
        ModeLayer, 
        TitleLayer, 
        LeftLayer, 
        List,
        Search, 
        NameLayer,
        FlipLayer, 

        MAX
    }

    /**
     * The names are used to look up widgets in the layout, and the ordinals become widget ids that
     * onClick turns back into constants.
     */
    private enum EWeights {
        btnReturn, 
        imgQRcode, 
        imgLoading, 
        lstListBox, 
        edtNumber, 
        btnShare1;

        /**
         * An id outside the constant range throws ArrayIndexOutOfBoundsException; only the ids set
         * from ordinals in onBindCtrl reach this listener.
         */
        public static EWeights toEnum(int ordinal) {
            return values()[ordinal];
        }
    }
    
    
    /**
     * The Android view behind mTelNum, used to configure input and to hide the soft keyboard; it
     * stays null until the Search layer is bound.
     */
    EditText  edit;
    /**
     * -1 means no map has been chosen yet; while it stays -1, no QR code is drawn.
     */
    int mMapShareMid = -1;
	UserAdapter mUserAdapter;
	
    HFButtonWidget mBtnShare1;
    HFImageWidget  mImgQRcode;
    HFImageWidget  mImgLoading;
    HMIExpandableListWidget mListBox;
    HFEditWidget mTelNum;
    
    public MDMapShare(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        EWeights weightsID = EWeights.toEnum(id);
        switch (weightsID) {
            case btnReturn:
                // The keyboard bound to edit is closed before control goes back to the previous
                // module.
                InputMethodManager.getInstance(getContext()).hide(edit);
                mModuleMgr.returnModule();
                break;
            case btnShare1:
            	InputMethodManager.getInstance(getContext()).hide(edit);
            	// The network check runs before the number is read, so an offline click shows only
            	// the network toast.
            	if (!CldPhoneNet.isNetConnected()) {
                	CldToast.showToast(getContext(), R.string.common_network_abnormal);
    				return;
                }
            	// The text is trimmed, so input made only of spaces counts as empty and is
            	// rejected here.
            	String sPhoneNum = mTelNum.getText().toString().trim();
            	if(TextUtils.isEmpty(sPhoneNum)){
            	    CldToast.showToast(getContext(), "手机号码不能为空").show();
            		return;
            	}
                // Sharing needs a logged-in account; whether the target is registered is checked
                // later, inside getKFriendInf.
                if(CldKAccountAPI.getInstance().isLogined()){
                	getKFriendInf(sPhoneNum);
                }else{
                     CldToast.showToast(getContext(), "未登录，无法分享").show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer childLayer) {
        String name = childLayer.getName();
        // Each bound button gets its constant's ordinal as its id so that onClick can switch on
        // it.
        if (name.equals(ELayer.TitleLayer.name())) {
            HFButtonWidget btnReturn = childLayer.getButton(EWeights.btnReturn.name());
            btnReturn.setId(EWeights.btnReturn.ordinal());
            btnReturn.setOnClickListener(this);
        } else if (name.equals(ELayer.LeftLayer.name())) {
            mImgQRcode = childLayer.getImage(EWeights.imgQRcode.name());
            mImgLoading = childLayer.getImage(EWeights.imgLoading.name());
        } else if (name.equals(ELayer.List.name())) {
		    mListBox = childLayer.getHmiList(EWeights.lstListBox.name());
		    mUserAdapter = new UserAdapter();
		    mListBox.setAdapter(mUserAdapter);
        } else if (name.equals(ELayer.Search.name())) {
		    mTelNum = childLayer.getEdit(EWeights.edtNumber.name());		    
		    mTelNum.setMaxLength(32);
		    mTelNum.setOnTextChangedListener(this);
		    // This cast relies on the edit widget wrapping an Android EditText.
		    edit = (EditText)mTelNum.getObject();
		    edit.setBackgroundDrawable(null);
		    edit.setInputType(4194304); 
		    edit.setImeActionLabel("确定", 0); 
		    edit.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		    edit.setHint("输入账号/电话/邮箱");
		    edit.setOnEditorActionListener(this);
		    
		    InputType.setBtnEnabled(edit, "com.belbetra.navi.ime.EnabledArrow", true);
		    InputType.setKeyboardTypes(edit, 3584, 2816, 3840);
		    
		    mBtnShare1 = childLayer.getButton(EWeights.btnShare1.name());
		    mBtnShare1.setId(EWeights.btnShare1.ordinal());
			mBtnShare1.setOnClickListener(this);
			// The share button starts disabled; onTextChanged enables it as soon as the field
			// holds any text.
			mBtnShare1.setEnabled(false);
        } else if (name.equals(ELayer.FlipLayer.name())) {
            // This uses mListBox, so the List layer must already be bound when FlipLayer arrives,
            // or this throws NullPointerException.
            mListBox.setListOptWidget(new HMIListOptWidget(childLayer));
        }
    }
    
    /**
     * This only ever enables the button. Returning false leaves the action to the EditText's
     * default handling.
     */
    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String inputStr = String.valueOf(v.getText());
		if(!TextUtils.isEmpty(inputStr)){
			mBtnShare1.setEnabled(true);
		} 
		return false;
	}

    @Override
    public void onTextChanged(HFEditWidget widget, Editable text) {
        String content = widget.getText().toString();
        if(TextUtils.isEmpty(content)){
        	mBtnShare1.setEnabled(false);
    	}else{
    		mBtnShare1.setEnabled(true);
    	}	
    }
    
    @Override
    public void onActive(int reason) {
        super.onActive(reason);
        // Reason 1 is treated as a fresh entry: the number is cleared and the map id is read from
        // SomeArgs.argi1. Any other reason keeps the previous id and text.
        if (reason == 1) {
            mTelNum.setText("");
            Object params = getParams();
            if (params instanceof SomeArgs) {
                SomeArgs args = (SomeArgs) params;
                mMapShareMid = args.argi1;
            }
        }
        
        // The QR code is rebuilt on every activation once a map id is known.
        if (mImgQRcode != null && mMapShareMid != -1) {
            Bitmap QRCodeBitmap = null;
            boolean isSucc = false;
            String QRurl = CldNetDataUtils.getInst().getQRMapshare(mMapShareMid);
            HFWidgetBound bound = mImgQRcode.getBound();
            try {
                // The code is square with the smaller bound as its side; for example, a 300 by 240
                // image gives a 240 pixel code.
                QRCodeBitmap = HMIQRCode.createQRCode(QRurl, Math.min(bound.getWidth(), bound.getHeight()));
                if(QRCodeBitmap != null){
                    isSucc = true;
                }
            }
            catch (Exception e) {
            }
            finally {
                // The loading image is hidden only when a bitmap was produced; after an exception
                // or a null result it stays visible.
                if (isSucc) {
                    mImgQRcode.setImageDrawable(new BitmapDrawable(QRCodeBitmap));
                    mImgLoading.setVisible(false);
                }
            }
        }
        
        // mUserAdapter exists only after the List layer has been bound.
        updateKFriendInfo();
    }
    
    private void updateKFriendInfo(){
    	List<CldKFriendCache.KFCache> caches = CldKFriendCache.getInst(getContext()).getKFriendCache();
        mUserAdapter.refresh(caches);
    }
    
    /**
     * Registration is looked up by the typed name. For a registered account the map is shared at
     * once, then the user info is fetched to cache the friend. That cache entry uses the alias, or
     * the user name when the alias is empty, plus a download of the head image. An unregistered
     * name only shows a toast.
     */
    private void getKFriendInf(final String strName){   
    	
		CldKAccountAPI.getInstance().isRegisterUser(strName, new CldKAccountAPI.ICldIsRegListener() {
			
			@Override
			public void onResult(int httpCode, boolean isRegistered, long tokuid, String username) {	
				if(isRegistered){
					shareMap(tokuid, KCloudUtil.getUserShowName(), mMapShareMid);
					CldKAccountAPI.getInstance().getUserInfoByKuid(tokuid, new CldKAccountAPI.ICldGetUIListener() {
						
						@Override
						public void onGetUserInfo(int hcode, CldSapKAParm.CldUserInfo cldInfo) {
							if(cldInfo != null){
								String username = cldInfo.getUserAlias();
						         if(TextUtils.isEmpty(username)){
						        	 username = cldInfo.getUserName();
						         }
						         CldKFriendCache.getInst(getContext()).putKFriendRecord(tokuid, username);
						         CldKFriendCache.getInst(getContext()).downloadHeadImage(tokuid);
							}	
						}
					});
				}else{
					CldToast.showToast(getContext(), "未注册用户").show();
				}
			}

		});
	}
    
    /**
     * The request carries the target kuid and the sender's name, plus the caller's kuid, duid,
     * session, channel, project info and business id.
     */
    private void shareMap(long tokuid, String sendUserName, int mid) {
    	if(!CldPhoneNet.isNetConnected()){
    		CldToast.showToast(getContext(), "网络异常，请检查网络").show();
    	}
    	CldNetDataUtils.getInst().shareToKFriend(tokuid, sendUserName, 
    			mid, 
    			CldKAccountAPI.getInstance().getKuid(), 
    			CldAppUtilJni.getChannelNo(), 
    			CldAppUtilJni.getProjectInfoEx(), 
    			CldKAccountAPI.getInstance().getDuid(), 
    			CldKAccountAPI.getInstance().getSession(), 
    			CldOlsEnv.getInstance().getBussinessid(), 
    			0, 
    			new CldResponse.ICldResponse<CldJsonBase>() {

                    @Override
                    public void onResponse(CldJsonBase response) {
                        // errcode 0 is success: the friend list is reloaded from the cache and a
                        // report task is sent. Any other code shows the server's errmsg.
                        if(response.errcode == 0){
                        	updateKFriendInfo();
                        	CldToast.showToast(getContext(), "发送成功").show();
                        	CldKFriendsReportApi.getInstance().reportTask(2020);
                        }
                        else{
                            CldToast.showToast(getContext(), "发送异常：" + response.errmsg).show();
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport failures reported by Volley show a generic failure toast.
                        CldToast.showToast(getContext(), "发送失败").show();
                    }
                });
    }
    
    
    /**
     * If a head image file exists for this kuid, a draw listener paints it cropped to a circle.
     * Otherwise the default drawable is set.
     */
    public void setUserPhoto(HFImageWidget item, long tokuid){   	    	
    	final String headPath = CldKTUtils.getInstance().getImagePathByKuid(tokuid);
    	File file = new File(headPath);
    	if (file.exists()) {
    		item.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
    			
    			@Override
    			public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
    				int w = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight());
    				// The radius is half the smaller side minus one; for example, an 80 pixel
    				// widget gives radius 39, so the circle fits inside the widget. The bitmap is
    				// rebuilt on every draw.
    				Bitmap bitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, w / 2 - 1);
    				Paint paint = new Paint();
    				paint.setAntiAlias(true);
    				canvas.drawBitmap(bitmap, 0, 0, paint);
    				return true;
    			}
    		});
    	
    		// Invalidating forces a redraw so the new listener takes effect at once.
    		item.getObject().invalidate();
    	} else {
    		// The listener is cleared so that a draw listener set earlier on this widget cannot
    		// keep drawing another friend's photo.
    		item.setOnDrawListener(null);
    		CldModeUtils.setWidgetDrawable(item, 43111);
    	}
    }
    
    @Override
    public void onReciveMsg(int message, Object param) {
        // An icon update only redraws the list, so newly downloaded head images show up without
        // reloading the cache.
        if (message == CldKFriendCache.UPDATE_USER_ICON && mUserAdapter != null) {
            mUserAdapter.refresh();
        }
    }
    
    /**
     * Holds its own copy of the cached friends, with one group per friend.
     */
    class UserAdapter extends HMIExpandableListAdapter {
        List<CldKFriendCache.KFCache> innerList = new ArrayList<CldKFriendCache.KFCache>();
        
        @Override
        public int getGroupCount() {
            return innerList.size();
        }
        
        @Override
        public View getGroupData(int nGroupPos, View convertView) {
            HMILayer groupLayer = (HMILayer) convertView;
            // Only views of the NameLayer layout are filled; any other view is returned unchanged.
            if (groupLayer.getName().equals(ELayer.NameLayer.name())) {
                final CldKFriendCache.KFCache cache = innerList.get(nGroupPos);
                
                HFButtonWidget btnName = groupLayer.getButton("btnName");
                // The name button and the share button both share the current map with the friend
                // captured in cache.
                btnName.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                    @Override
                    public void onClick(HFBaseWidget widget) {
                    	if(CldKAccountAPI.getInstance().isLogined())
                    	    shareMap(cache.kuid, KCloudUtil.getUserShowName(),mMapShareMid);
                        else
                            CldToast.showToast(getContext(), "未登录，无法分享").show();
                    }
                });
               
                final HFImageWidget imgHead = groupLayer.getImage("imgHead");
                setUserPhoto(imgHead, cache.kuid);
                
                final HFLabelWidget lblName = groupLayer.getLabel("lblKFriendsName");
                lblName.setText(cache.username);
                
                final HFButtonWidget btnSharePic = groupLayer.getButton("btnShare");
                btnSharePic.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                    @Override
                    public void onClick(HFBaseWidget widget) {
                    	if(CldKAccountAPI.getInstance().isLogined())
                    	    shareMap(cache.kuid, KCloudUtil.getUserShowName(),mMapShareMid);
                        else
                            CldToast.showToast(getContext(), "未登录，无法分享").show();
                    }
                });
            }
            return convertView;
        }
        
        /**
         * The list is cleared before copying, so a null list leaves it empty. mListBox must
         * already be bound.
         */
        public void refresh(List<CldKFriendCache.KFCache> caches) {
            innerList.clear();
            if (caches != null)
                innerList.addAll(caches);
            mListBox.notifyDataChanged();
        }
        
        /**
         * Redraws without touching innerList; safe to call before the list widget exists.
         */
        public void refresh() {
        	if(mListBox != null)
        	    mListBox.notifyDataChanged();
        }
    }
}
