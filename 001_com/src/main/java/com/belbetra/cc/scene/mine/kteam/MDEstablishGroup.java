/*
 * Masked screen for a team that shows the team id as the join password and offers several exits:
 * return, the one-key-back controls, inviting teammates through MDMyFriend, or entering the team
 * view with MDSeeFriend at the bottom of the module stack. The password label is refreshed on
 * every activation.
 */
package com.belbetra.cc.scene.mine.kteam;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.SomeArgs;

public class MDEstablishGroup extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Ordinals serve as widget ids; toEnum decodes them in onClick, so the enum order must match
     * the bindings.
     */
    enum Widgets {

        btnReturn,
        btnGroup,
        btnAddedFriend,
        btnOnekeyBack,
        imgOnekeyBack

        ;
        public static Widgets toEnum(int val){
            return Widgets.values()[val];
        }
    }

    public MDEstablishGroup(HMIModuleFragment pageFragment) {
        super(pageFragment);
        this.setModuleWithMask(true);
    }

    @Override
    public String getLayFileName() {
        return "EstablishGroup.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer nlayer) {
        for (Widgets w : Widgets.values()) {
            nlayer.bindWidgetListener(w.name(), w.ordinal(), this);
        }

        if (!CldConfig.getIns().isShow1KeyBack()) {
            nlayer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
        }
        nlayer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
        nlayer.getButton("btnAddedFriend").setText("邀请队友");
        nlayer.getLabel("lblPrompt").setText("将车队口令告诉您的好友，输入口令即可成为队友");
    }

    @Override
    public void onClick(HFBaseWidget btnWidget) {

        int btnID = btnWidget.getId();
        Widgets enumObj = Widgets.toEnum(btnID);

        switch (enumObj) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            // Both the one-key-back button and its image lead to the same exit.
            case imgOnekeyBack:

                exitModule();
                break;

            case btnAddedFriend:
                SomeArgs params = new SomeArgs();
                // Both navigation paths pass a SomeArgs whose argi1 is 100 to the next module.
                params.argi1 = 100;
                mModuleMgr.replaceModule(this, MDMyFriend.class, params);

                break;

            case btnGroup:
                params = new SomeArgs();
                params.argi1 = 100;
                // MDSeeFriend becomes the bottom module of the stack and receives params as its
                // argument.
                mModuleMgr.setModuleAsStackBottom(new Class[] { MDSeeFriend.class }, new Object[] { params });
                break;
        }

    }

    @Override
    public void onUpdate(int updateType) {
        super.onUpdate(updateType);

    }

    @Override
    public boolean onKeyBack() {
        // Back leaves the whole mode instead of returning to the previous module; returning true
        // marks the key as handled.
        HFModesManager.returnMode();
        return true;

    }

    @Override
    public void onActive(int animType) {
        super.onActive(animType);
        // Runs on every activation, whatever the animType, so the label follows the current team
        // id; concatenating with an empty string turns the id into text.
        getLabel("lblPassword1").setText(CldTravelUtil.getIns().getTeamId() + "");
    }

    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);

    }

}
