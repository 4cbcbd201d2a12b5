/*
 * Shows a floating push-to-talk panel for a team and keeps it in step with the interphone state
 * machine. onInit registers the module with the interphone state manager, which returns the input
 * interface used to send speaker clicks; onDestroy unregisters it. State changes arrive in
 * onInterPhoneState, which switches among three child layers (idle, recording, playback) and
 * toggles the mask. Incoming voice messages arrive in onInterPhoneMessage and fill the playback
 * layer. Clicks on the talk buttons or the mask are turned into clickSpeaker calls for the current
 * team's groupid.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.interphone.CldInterPhoneHelper;
import com.belbetra.cc.interphone.bean.InterPhoneMessage;
import com.belbetra.cc.interphone.bean.InterPhoneState;
import com.belbetra.cc.interphone.output.IInterPhoneInput;
import com.belbetra.cc.interphone.output.IInterPhoneOutput;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import java.util.List;

public class MDTalkback extends HMIModule implements IInterPhoneOutput, HFBaseWidget.HFOnWidgetClickInterface,
        HMIMaskBG.IClickMaskInterface {
    
    /**
     * Message id that onReciveMsg answers by hiding this module; it is allocated when the class is
     * loaded.
     */
    public static final int MSG_ID_MODULE_SWITCH = CldMsgId.getAutoMsgID();
    
    private HMILayer idleLayer;
    private HMILayer recordLayer;
    private HMILayer playLayer;
    
    private HFImageWidget imgBGIntercom;
    private HFImageWidget imgInterPhone;
    
    /**
     * Drawable ids passed to setWidgetDrawable for the talk button's enabled and disabled looks.
     */
    int imgInterphoneEnable = 47250;
    int imgInterphoneUnable = 47260;
    
    private HFImageWidget imgMicrophone;
    /**
     * Frame ids cycled by startWidgetFrameAnimation on the microphone while recording, and below
     * on the wave image while playing.
     */
    int[] microphoneImgIdArr = { 47270,47271,47272, 47273 };
    private HFImageWidget imgHead;
    private HFLabelWidget lblTime;
    private HFImageWidget imgWave;
    int[] soundWaveImgIdArr = { 47320,47321,47322 };
    
    /**
     * Last state seen, set by onActive and onInterPhoneState; onClick reads it to decide whether a
     * click on the idle button is refused.
     */
    InterPhoneState currInterPhoneState;
    
    /**
     * Each constant's ordinal is the widget id given in onBindCtrl, so toEnum maps a clicked
     * widget id back to its name.
     */
    enum Widgets {
    	
        imgBGIntercom, imgBGTalkback, imgBGSpeak;

        /**
         * Indexes values() directly, so an id outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }
    
    public MDTalkback(HMIModuleFragment fmModule) {
        super(fmModule);
        setBuoyModule(true);
        setTopModule(true);
    }
    
    private IInterPhoneInput iInterPhoneInput;
    
    @Override
    public void onInit() {
        super.onInit();
        // Registering returns the input side of the interphone; it stays null only if add returns
        // null, and every later use checks for that.
        iInterPhoneInput = CldInterPhoneHelper.getInstance().getStateManager().add(this);
    }
    
    @Override
    public String getLayFileName() {
        return "Talkback.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // 绑定控件监听，ordinal与控件id一一对应
        Widgets[] widgets = Widgets.values();
        // All three names are bound on every layer; only layers that actually hold a widget of
        // that name can raise its click.
        for (Widgets widgetIdx : widgets) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
        String layerName = layer.getName();
        // Any layer other than layIntercom and layTalkback is taken as the playback layer. All
        // layers start hidden, and onInterPhoneState dereferences these fields without null
        // checks, so binding must finish before the first state arrives.
        if(layerName.equals("layIntercom")){
            idleLayer = layer;
            imgBGIntercom = layer.getImage("imgBGIntercom");
            imgInterPhone = layer.getImage("imgIntercom");
            idleLayer.setVisible(false);
        }else if(layerName.equals("layTalkback")){
            recordLayer = layer;
            imgMicrophone = layer.getImage("imgTalkback");
            recordLayer.setVisible(false);
            
        }else{
            playLayer = layer;
            imgHead = layer.getImage("imgRound");
            lblTime = layer.getLabel("lblTime");
            imgWave = layer.getImage("imgSpeak");
            // Clears the wave image until a message starts its animation.
            imgWave.setImageDrawable(null);
            playLayer.setVisible(false);
        }
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.LEFT|Gravity.BOTTOM);
    }
    
    @Override
    public void onActive(int animationType) {
        super.onActive(animationType);
        // Replays the current state and any valid pending message so the panel matches the
        // interphone when it becomes active, not just after the next callback.
        if (null != iInterPhoneInput) {
            currInterPhoneState = iInterPhoneInput.getInterPhoneState();
            onInterPhoneState(currInterPhoneState);
            InterPhoneMessage msg = iInterPhoneInput.getCurrentMessage();
            if (null != msg && msg.isValid()) {
                onInterPhoneMessage(msg);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        CldInterPhoneHelper.getInstance().getStateManager().remove(this);
    }

    @Override
    public void onMuteState(boolean isMute) {
    }

    @Override
    public void onInterPhoneState(InterPhoneState state) {
        
        currInterPhoneState = state;
        
        switch (state) {
            case NOT_AVAILABLE: {// 对讲功能不可用
                // Not available hides every layer, so the panel shows nothing.
                idleLayer.setVisible(false);
                recordLayer.setVisible(false);
                playLayer.setVisible(false);
                break;
            }
            case NET_UNAVAILABLE: {// 网络不可用
                showIdleState(false);
                break;
            }
            case IDLE: {// 空闲状态，可以进行按钮点击，对讲按钮常亮
                showIdleState(true);            
                break;
            }
            case START_RECORD:// 准备录音
            case RECORDING: {// 正在录音
                idleLayer.setVisible(false);
                recordLayer.setVisible(true);
                // Both record states show only the recording layer and turn the mask on; the
                // mask's click is handled in onClickMask.
                CldModeUtils.startWidgetFrameAnimation(imgMicrophone, microphoneImgIdArr);
                playLayer.setVisible(false);
                setModuleWithMask(true);
                requestLayoutGroup();
                break;
            }
            case STOP_RECORD: {// 录音结束
                showIdleState(true);
                setModuleWithMask(false);
                requestLayoutGroup();
                break;
            }
            // Same as an idle view but with a toast and without showIdleState, and it also removes
            // the mask.
            case RECORD_SHORT: {// 录音时间太短
                idleLayer.setVisible(true);
                CldModeUtils.setWidgetDrawable(imgInterPhone, imgInterphoneEnable);
                recordLayer.setVisible(false);
                playLayer.setVisible(false);
                CldToast.showToast(getContext(), "录音时间太短，不能发送");
                setModuleWithMask(false);
                requestLayoutGroup();
                break;
            }
            case UPLOADING: {// 上传中
                idleLayer.setVisible(true);
                // While uploading, the button shows the disabled drawable and its background
                // widget is disabled; only UPLOAD_FAIL and UPLOAD_SUCCESS enable it again, because
                // showIdleState does not touch the enabled flag.
                CldModeUtils.setWidgetDrawable(imgInterPhone, imgInterphoneUnable);
                imgBGIntercom.setEnabled(false);
                recordLayer.setVisible(false);
                playLayer.setVisible(false);
                setModuleWithMask(false);
                requestLayoutGroup();
                break;
            }
            // Unlike the other branches, the two upload results neither change the mask nor call
            // requestLayoutGroup.
            case UPLOAD_FAIL: {// 上传失败
                idleLayer.setVisible(true);
                imgBGIntercom.setEnabled(true);
                CldModeUtils.setWidgetDrawable(imgInterPhone, imgInterphoneEnable);
                recordLayer.setVisible(false);
                playLayer.setVisible(false);
                CldToast.showToast(getContext(), "语音连接质量不佳");
                break;
            }
            case UPLOAD_SUCCESS: {// 上传成功
                idleLayer.setVisible(true);
                imgBGIntercom.setEnabled(true);
                CldModeUtils.setWidgetDrawable(imgInterPhone, imgInterphoneEnable);
                recordLayer.setVisible(false);
                playLayer.setVisible(false);
                break;
            }
            case STOP_PLAY: {// 播放结束
                showIdleState(true);
                break;
            }
            case SYS_TIME_INVALID: {
                CldToast.showToast(getContext(), state.getDesc());
                showIdleState(false);
                break;
            }
            case BluetoothPhone: {
            	CldToast.showToast(getContext(), state.getDesc());
            	showIdleState(false);
            	break;
            }
            default:
                break;
        }
    }
    
    /**
     * Shows only the idle layer and picks the enabled or disabled button drawable; true for IDLE,
     * STOP_RECORD and STOP_PLAY, false for network, time and Bluetooth blocks.
     */
    private void showIdleState(boolean isIdleLayerEnable){
        idleLayer.setVisible(true);
        recordLayer.setVisible(false);
        playLayer.setVisible(false);
        if(isIdleLayerEnable){
            CldModeUtils.setWidgetDrawable(imgInterPhone, imgInterphoneEnable);
        }else{
            CldModeUtils.setWidgetDrawable(imgInterPhone, imgInterphoneUnable);
        }
        requestLayoutGroup();
    }
    

    @Override
    public void onInterPhoneMessage(InterPhoneMessage message) {
        if (message == null)
            return;
        
        // The sender is a kuid string; one that does not parse as a long drops the message with
        // only a stack trace.
        final String kuidOfSenderStr = message.getMsgSender();
        long kuidOfSender; //发送该消息用户的kuid
        try {
            kuidOfSender = Long.parseLong(kuidOfSenderStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        List<CldKTeamMember> mKTMembers = CldKTUtils.getInstance().mKTMembers;
        //从队组成员members中匹配发送该消息的用户
        CldKTeamMember memberTarget = null;
        // With no member list nothing is shown. When no member matches, memberTarget stays null
        // and is still handed to setUserPhoto.
        if(mKTMembers != null){
            for(CldKTeamMember member: mKTMembers){
                if(member.kuid == kuidOfSender){
                    memberTarget = member;
                    break;
                }
            }
            final CldKTeamMember memberTargetTemp = memberTarget;
            final long msgDuration = message.getMsgDuration();
            // new Handler() binds to the calling thread's Looper, so the layer update runs later
            // on that thread. A duration of 5 is shown as "5s".
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    playLayer.setVisible(true);
                    CldKTUtils.getInstance().setUserPhoto(imgHead, memberTargetTemp, false);
                    lblTime.setText(msgDuration + "s");
                    CldModeUtils.startWidgetFrameAnimation(imgWave, soundWaveImgIdArr);
                }
            }); 
        }
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        // Other message ids are ignored.
        if (msgID == MSG_ID_MODULE_SWITCH) {
            mModuleMgr.setModuleVisible(this, false);
        }
    }
    
    @Override
    public void onClick(HFBaseWidget widget) {
        // Talking is blocked when the member list is null or holds exactly one entry, with a toast
        // saying there are fewer than two members.
        if (CldKTUtils.getInstance().mKTMembers == null 
                || CldKTUtils.getInstance().mKTMembers.size() == 1) {
            CldToast.showToast(getContext(), "成员数不足两人，无法对讲");
            return;
        }
        int id = widget.getId();
        Widgets ID = Widgets.toEnum(id);
        // The team is fetched once per click; without a team no clickSpeaker call is made in
        // either branch.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        switch (ID) {
            case imgBGIntercom:
                // The idle button is refused with a toast while the network is unavailable or an
                // upload is running; all other states pass the click on.
                switch (currInterPhoneState) {
                    case NET_UNAVAILABLE:
                        CldToast.showToast(getContext(), "网络不可用");
                        break;
                    case UPLOADING:
                        CldToast.showToast(getContext(), "上传中，不可操作");
                        break;
                    default:
                        String groupid = null;
                        if (myTeam != null) {
                            groupid = myTeam.groupid;
                        }
                        // The null default is never sent, because the call also needs a team.
                        if (iInterPhoneInput != null && myTeam != null) {
                            iInterPhoneInput.clickSpeaker(groupid);
                        }
                        break;
                }
                break;
            // The talk button on the recording layer sends clickSpeaker without checking the
            // current state.
            case imgBGTalkback:
                if (iInterPhoneInput != null && myTeam != null) {
                    iInterPhoneInput.clickSpeaker(myTeam.groupid);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClickMask(View view) {
        // Removing the mask and relaying the layout comes first, then the same clickSpeaker call
        // as the talk buttons is sent, guarded by the same input and team checks.
        setModuleWithMask(false);
        requestLayoutGroup();
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        String groupid = null;
        if(myTeam != null){
            groupid = myTeam.groupid;
        }
        if(iInterPhoneInput != null && myTeam != null){
            iInterPhoneInput.clickSpeaker(groupid);
        }
    }
    
}
