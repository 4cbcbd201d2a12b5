/*
 * Shows the linked WeChat account: the nickname, passed through the emoji helpers, and a
 * round-cropped avatar drawn from the head image at CldWeChatUtils' save path. onBindCtrl grabs
 * the widgets, and onActive and finished downloads refresh them. The help button opens a dialog
 * that asks the WeChat service to close the connection. The close result arrives through
 * onReciveMsg, which then switches the fragment to the unlink or upgrade module. All account data
 * is read from the shared CldWeChatUtils state rather than held here.
 */
package com.belbetra.cc.scene.mine.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.wechat.CldWeChatUtils;
import com.belbetra.cc.wechat.CldWeChatUtils.MsgType;
import com.belbetra.cc.wechat.CldWeChatUtils.StateType;
import com.belbetra.cc.wechat.WeChatInfo;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 已连接微信界面
 * 
 */
public class MDWeChatLinked extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    
    /**
     * Widget ids are these ordinals. Listeners are bound with ordinal(), and toEnum maps an id
     * back, returning null for none, Max or anything out of range.
     */
    static enum Widgets implements IWidgetsEnum{
        none,
        btnReturn, btnOnekeyBack, imgOnekeyBack, imgDisplay, lblName, btnSeeHelp1,
        Max;
        public static Widgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? Widgets
                    .values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }
    
    public static final String STR_MODULE_NAME = "LinkGuide";
    protected HFImageWidget 	mImgDisplay = null;
    protected HFLabelWidget 	mLblName = null;
    public MDWeChatLinked(HMIModuleFragment fragment) {
        super(fragment);
    }
    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }


    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    
    /**
     * 检测是否有emoji表情
     * 
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as one char passes isEmojiCharacter. Null or empty input gives
        // false.
        if (!TextUtils.isEmpty(source)) {
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (isEmojiCharacter(codePoint)) {
                    return true;
                }
            }
            // 如果循环遍历之后,没有发现Emoji表情,则返回false
            return false;
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     * 
     * @param codePoint
     *            比较的单个字符
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, line feed, carriage return and chars in 0x20–0xD7FF or 0xE000–0xFFFD.
        // Chars outside these, such as surrogates 0xD800–0xDFFF or 0xFFFE, give false. For
        // example, 'A' (0x41) gives true.
        return codePoint == 0x0 ||
                codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
                 
    }
    
    /**
     * 过滤emoji 或者 其他非文字类型的字符
     * 
     * @param source
     * @return
     */
    public static String filterEmoji(String source) {
        //过滤一般的emoji表情
        source = source.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "*");
        // Surrogates were already replaced by '*' above. The loop then copies each char that
        // passes isEmojiCharacter and writes '*' for any other, creating the buffer on its first
        // pass.
        if (containsEmoji(source)) {
            StringBuilder buf = null;
            int len = source.length();

            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }

                if (isEmojiCharacter(codePoint)) {
                    buf.append(codePoint);
                } else {
                    buf.append("*");
                }
            }

            if (buf == null) {
                return source;
            } else {
                if (buf.length() == len) {
                    return source;
                } else {
                    return buf.toString();
                }
            }

        } else {
            return source;
        }
    }
    /**
     * Shows the cached nickname, preferring the filtered form unless filtering yields an empty
     * string. Missing info, data or nickname clears the label. Does nothing until onBindCtrl has
     * set mLblName.
     */
    private void updateNickName() {
    	if (null != mLblName) {
			if (null != CldWeChatUtils.mWeChatInfo  && null != CldWeChatUtils.mWeChatInfo.data && !TextUtils.isEmpty(CldWeChatUtils.mWeChatInfo.data.nickname)) {
				String name = CldWeChatUtils.mWeChatInfo.data.nickname;
				String nameTemp = filterEmoji(name);
				if (!TextUtils.isEmpty(nameTemp)) {
					name = nameTemp;
				}
				mLblName.setText(name);
			} else {
				mLblName.setText("");
			}
		}
    }
    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
	   // Layers are told apart by name: GuideLayer supplies the avatar, nickname and help button,
	   // and TitleLayer supplies the return button. The nickname is filled at once, while the
	   // avatar waits for onActive or a finished download.
	   if (hmiLayer.getName().equals("GuideLayer")) {
			mImgDisplay = hmiLayer.getImage(Widgets.imgDisplay.name());
			mLblName = hmiLayer.getLabel(Widgets.lblName.name());
			updateNickName();
		    hmiLayer.bindWidgetListener(Widgets.btnSeeHelp1.name(), Widgets.btnSeeHelp1.ordinal(), this);
	    } else if (hmiLayer.getName().equals("TitleLayer")) {
	         hmiLayer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
	    } 
    }
    
    @Override
    public void onActive(int type) {
        // Refreshes the name and avatar each time the module becomes active, so a head image saved
        // while it was hidden still appears.
        super.onActive(type);
        updateUserInfo();
    }
    
    private void updateImg() {
        if (null != mImgDisplay) {
            // The draw listener is installed only when the saved head image exists. Otherwise the
            // widget keeps whatever it drew before.
            if (CldFile.isExist(CldWeChatUtils.getInstance().getHeadImgSavePath())) {
                mImgDisplay.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
                    @Override
                    public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
                        // The round crop is rebuilt from the file on every draw, with a radius of
                        // half the shorter side minus one: a 100x80 bound gives 80 / 2 - 1 = 39.
                        int width = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight());
                        Bitmap  circleImage = CldBitmapsHelper.getCroppedRoundBitmap(CldWeChatUtils.getInstance().getHeadImgSavePath(), width / 2 - 1); 
                                
                        Paint mPitPic = new Paint();
                        mPitPic.setAntiAlias(true);
                        canvas.drawBitmap(circleImage, 0, 0, mPitPic);     
                        return true;
                    }
                });
                // Invalidating the widget's view makes onDraw run with the new listener.
                mImgDisplay.getObject().invalidate();
            }
        }
    }
    
    //更新界面上的信息
    private void updateUserInfo() {
        updateNickName();
        updateImg();
    }
    
    /**
     * Decodes the file at this path at full size (sample size 1). An empty path, or any exception
     * while reading or decoding, yields null.
     */
    private Bitmap getImgBitmap(String url) {
        Bitmap bmp = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        try {
            InputStream isBm = new BufferedInputStream(new FileInputStream(url));
            bmp = BitmapFactory.decodeStream(isBm, null, opts);
            isBm.close();
        }catch(Exception e) {
            bmp = null;
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    public void onClick(HFBaseWidget hfWidget) {
        if (hfWidget != null) {
            int lCtrlID = hfWidget.getId();
            // Ids map back through Widgets.toEnum. btnReturn goes back one module, and btnSeeHelp1
            // asks for confirmation before closing the connection.
            Widgets id = Widgets.toEnum(lCtrlID);
            switch (id) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnSeeHelp1:
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] {"btnSure", "btnCancel5"}) {
                    @Override
                    public void onInitDlg(HMILayer hmiLayer) {
                        hmiLayer.getLabel("lblKeep").setText("关闭连接后将无法接收微信发送的\n位置信息");
                        hmiLayer.getButton("btnSure").setText("确定");
                        hmiLayer.getButton("btnCancel5").setText("取消");
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        // Id 0 is taken as confirm, and any other id only dismisses. On confirm
                        // without a network, only a toast is shown. Otherwise the close request is
                        // sent with the shared listener, and its result comes back as an
                        // eType_CloseCon message in onReciveMsg.
                        if (widget.getId() == 0) {
                            dismiss();
                            if(!CldPhoneNet.isNetConnected()) {
                                CldModeUtils.showToast("网络异常，请重试");
                            } else {
                                CldWeChatUtils.getInstance().closeWeChatConnect(CldWeChatUtils.getInstance().getWeChatListener());
                            }
                        } else {
                            dismiss();
                        }
                    }
                }.show();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
    	if (msgID == CldWeChatUtils.MSG_ID_WECHAT) { 
    		// Any WeChat message dismisses a pending sync toast, whatever its type.
    		SyncToast.dismiss();
	    	if (null != param && param instanceof SomeArgs) {
				SomeArgs args = (SomeArgs)param;
				MsgType eType = MsgType.toEnum(args.argi1);
				// A close result with errcode 0 deletes the cached head image and swaps to the
				// unlink module. Errcode 1007–1010 swaps to the upgrade module. A null result
				// shows a toast and returns before the superclass call. Any other code only shows
				// a toast.
				if (MsgType.eType_CloseCon ==  eType) {
					WeChatInfo info = (WeChatInfo)args.arg1;
					if (null == info) {
						CldModeUtils.showToast("小凯开小差了~");
						return;
					} else if(info.errcode == 0) {
						CldWeChatUtils.getInstance().deleteHeadImg();
                        mModuleMgr.setModuleVisible(MDWeChatUnLink.class, true);
                        mModuleMgr.setModuleVisible(MDWeChatLinked.class, false);
                        mModuleMgr.setModuleVisible(MDWeChatUpgrade.class, false);
                    } else if (1007 == info.errcode
	                			|| 1008 == info.errcode
	                			|| 1009 == info.errcode
	                			|| 1010 == info.errcode ) {
                    	mModuleMgr.setModuleVisible(MDWeChatUpgrade.class, true);
                        mModuleMgr.setModuleVisible(MDWeChatUnLink.class, false);
                        mModuleMgr.setModuleVisible(MDWeChatLinked.class, false);
                    } else {
						CldModeUtils.showToast("小凯开小差了~");
					}
	    		} else if (MsgType.eType_DownLoadImg == eType) {
					// Only a finished download with result 0 refreshes the screen. A failure (1)
					// leaves the current avatar and name in place.
					int downloadResut = args.argi3;
					StateType stateType =  StateType.toEnum(args.argi2);
					if (StateType.eState_finished == stateType) {
						if (downloadResut == 0) {
						    updateUserInfo();
						}
					}
				}
	    	}
    	}
    	// Hands other message ids, and WeChat messages not returned early above, on to HMIModule.
    	super.onReciveMsg(msgID, param);
    }
    
}
