/*
 * Hosts the WeChat scene as a fragment that switches between three modules: unlinked, linked and
 * upgrade. On init it hides the right toolbar and creates all three hidden. It then shows one of
 * them, chosen from the cached state in CldWeChatUtils.mWeChatInfo. On close it restores the
 * toolbar and hides all three again.
 */
package com.belbetra.cc.scene.mine.wechat;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.wechat.CldWeChatUtils;

/**
 * 微信伴侣
 * 
 */
public class CldModeWeChat extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
    public static final String SCENE_NAME = "wechat";
    public CldModeWeChat() {
        setUIParams(1, true);
    }
    
    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }
    
    @Override
    public void OnHandleMessage(Context context, Message msg) {
    }

    @Override
    public void initModule() {
        getModuleMgr().setModuleVisible(MDRightToolbar.class, false);
        // All three modules are created up front, so this scene and MDWeChatLinked can later
        // switch between them just by toggling visibility.
        ModuleFactory.createModule(this, MDWeChatUnLink.class, false);
        ModuleFactory.createModule(this, MDWeChatLinked.class, false);
        ModuleFactory.createModule(this, MDWeChatUpgrade.class, false);
        // With errcode 0, a bindStatus of 0 shows the unlink module and any other bindStatus shows
        // the linked one. Errcode 1007, 1008, 1009 or 1010 shows the upgrade module. Any other
        // code leaves all three hidden and only shows a toast.
        if (CldWeChatUtils.mWeChatInfo.errcode == 0) {
            if (CldWeChatUtils.mWeChatInfo.data.bindStatus == 0) {
                getModuleMgr().setModuleVisible(MDWeChatUnLink.class, true);
            } else {
                getModuleMgr().setModuleVisible(MDWeChatLinked.class, true);
            }
        } else  if (1007 == CldWeChatUtils.mWeChatInfo.errcode
                || 1008 == CldWeChatUtils.mWeChatInfo.errcode 
                || 1009 == CldWeChatUtils.mWeChatInfo.errcode 
                || 1010 == CldWeChatUtils.mWeChatInfo.errcode) {
            getModuleMgr().setModuleVisible(MDWeChatUpgrade.class, true);
        } else {
            CldModeUtils.showToast("小凯开小差了~");
        }
    }
    
    @Override
    protected boolean onClose() {
        getModuleMgr().setModuleVisible(MDRightToolbar.class, true);
        getModuleMgr().setModuleVisible(MDWeChatUnLink.class, false);
        getModuleMgr().setModuleVisible(MDWeChatLinked.class, false);
        getModuleMgr().setModuleVisible(MDWeChatUpgrade.class, false);
        return super.onClose();
    }
}
