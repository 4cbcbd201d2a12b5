/*
 * Shows the Operation.lay panel anchored top-right at forced same scale. Its ModeLayer group
 * button closes the friend-invite module if it is visible, then replaces the right-operation
 * module with group management. It also allocates a message id for the end of location sharing.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDOperation extends HMIModule {

    /* 共享位置结束后的通知 */
    public static final int MSG_FINISH_SHARE_SUCCESS = CldMsgId.getAutoMsgID();

    public MDOperation(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Operation.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        attr.setForceSameScale(true);    
        attr.setLayoutGravity(Gravity.RIGHT | Gravity.TOP);       
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {

            layer.getButton("btnGroup").setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                @Override
                public void onClick(HFBaseWidget clickedWidget) {

                    // MDMyFriend is returned from first so that it does not stay on the stack
                    // under the group-management screen.
                    if (mModuleMgr.getModuleVisible(MDMyFriend.class)) {
                        mModuleMgr.returnModule();
                    }
                    mModuleMgr.replaceModule(MDRightOperation.class, MDGroupManage.class, null);

                }
            });

        }
    }

}
