/*
 * Receives WeChat service results and forwards each one to the UI under
 * CldWeChatUtils.MSG_ID_WECHAT. When a state query succeeds, it also refreshes the saved head
 * image. The download later reports back on the same message id as a download-image message.
 */
package com.belbetra.cc.scene.mine.wechat;

import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.interphone.util.VoiceDownLoadListener;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.wechat.CldWeChatUtils;
import com.belbetra.cc.wechat.CldWeChatUtils.ICldWeChatStateListener;
import com.belbetra.cc.wechat.CldWeChatUtils.MsgType;
import com.belbetra.cc.wechat.CldWeChatUtils.StateType;
import com.belbetra.cc.wechat.WeChatInfo;
import com.belbetra.net.CldFileDownloader;

/**
 * 微信专属监听类
 *
 */
public class CldWeChatStateListener implements ICldWeChatStateListener{

    @Override
    public <T> Object onResult(Object obj) {
        
        // The message type travels as an enum ordinal in argi1 and the payload in arg1. Only a
        // successful state query with a non-empty head image URL deletes the old image and fetches
        // the new one to the same save path.
        if (null != obj && obj instanceof SomeArgs) {
            SomeArgs args = (SomeArgs)obj;
            MsgType eType = MsgType.toEnum(args.argi1);
            if (MsgType.eType_GetState == eType) {
                WeChatInfo info = (WeChatInfo)args.arg1;
                if (null != info && info.errcode == 0 && !TextUtils.isEmpty(info.data.headimgurl)) {
                    
                    //请求服务器成功 需要下载图片更新图片的信息
                    CldWeChatUtils.getInstance().deleteHeadImg(); //删除原有的备份资源
                    
                    downloadHeadImg(info.data.headimgurl); //下载新的图片
                }
            } 
        }
        // Every result is forwarded unchanged, including null and non-SomeArgs objects.
        HFModesManager.sendMessage(null, CldWeChatUtils.MSG_ID_WECHAT, obj, null);
        return null;
    }

    
    public void downloadHeadImg(String headImgUrl) {
        if (TextUtils.isEmpty(headImgUrl)){
            return;
        }
        String downSaveFile = CldWeChatUtils.getInstance().getHeadImgSavePath();
        CldFileDownloader filedown = new CldFileDownloader();
        filedown.downloadFile(headImgUrl, downSaveFile, false, new VoiceDownLoadListener() {
            @Override
            public void onSuccess(long max, long progress) {
                notifyDownloadResut(MsgType.eType_DownLoadImg, StateType.eState_finished, 0);
            }
            @Override
            public void onFailure(String msg) {
                notifyDownloadResut(MsgType.eType_DownLoadImg, StateType.eState_finished, 1);
            }
            
        });
    }
    
    /**
     * Packs type and state as ordinals in argi1 and argi2, and the outcome in argi3 (0 for
     * success, 1 for failure). Receivers rebuild the enums with toEnum.
     */
    private void notifyDownloadResut(MsgType eType, StateType fresh, int downloadResult) {
        SomeArgs args = new SomeArgs();
        args.argi1 = eType.ordinal();
        args.argi2 = fresh.ordinal();
        args.argi3 = downloadResult;
        HFModesManager.sendMessage(null, CldWeChatUtils.MSG_ID_WECHAT, args, null);
    }
}
