/*
 * Shows broadcast messages as a scrolling marquee centred at the top of the map. On activation it
 * joins the broadcast details from the module params into one line and listens to the marquee.
 * After two complete scrolls the module hides; if scrolling fails, a delayed MSG_ID_AUTO_CLOSE
 * hides it later. Deactivation resets the counter, the text and the listener before the next
 * showing.
 */
package com.belbetra.cc.scene.navi;

import android.view.Gravity;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.ols.broadcast.CldBroadcastParam;

/**
 * 播报信息跑马灯
 */
public class MDRoamingTmc extends HMIModule {
	public static final int MSG_ID_AUTO_CLOSE = CldMsgId.getAutoMsgID();
	
	private HMILabelWidget lblDisplay;
    
	/**
	 * Number of finished marquee runs in the current activation; reset on both activation and
	 * deactivation.
	 */
	private int repeatCount;
	public MDRoamingTmc(HMIModuleFragment hmimodulefragment) {
		super(hmimodulefragment);
        setPosReferMap(true); // 设定layer相对地图作scale和移动偏移以动态显示或隐藏
	}

	@Override
	public String getLayFileName() {
		return "Broadcast";
	}
	
	@Override
	public void onLoadChildLayer() {
		addChildLayer("Broadcast");
	}
	
	@Override
	public void onBindCtrl(HMILayer baseLayer) {
	    if (baseLayer.getName().equals("Broadcast")) {
            lblDisplay = baseLayer.getHMILabel("lblBroadcast");
            // Horizontal padding of half the label height on each side, and no vertical padding.
            lblDisplay.getObject().setPadding(lblDisplay.getBound().getHeight() / 2, 0, lblDisplay.getBound().getHeight() / 2, 0);
            lblDisplay.startMarquee();
	    } 
	}
	
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP);
    }
    
    @Override
    public void onActive(int step) {
        super.onActive(step);
        repeatCount = 0;
        // The label exists only after the "Broadcast" layer is bound; before that, activation sets
        // no text.
        if (lblDisplay != null) {
            CldBroadcastParam.CldBroadcastInfo info =  (CldBroadcastParam.CldBroadcastInfo) getParams();
            StringBuilder sb = new StringBuilder();
            // Nothing is joined unless the params hold broadcast info with a positive play count;
            // in that case the label is set to an empty string.
            if (info != null && info.getPlayNum() > 0) {
                for (CldBroadcastParam.CldBroadcastDetail detail : info.getBroadcastList()) {
                    sb.append(detail.getContent());
                    sb.append("; ");
                }
                // Removes the trailing "; ", so details "A" and "B" read "A; B".
                if(sb.length()>0) {
                	//删除最后两个字符
                    sb.delete(sb.length() - 2, sb.length());
                }
            }
            lblDisplay.setText(sb.toString());
                    
            lblDisplay.setMarqueeCompleteListener(new HMILabelWidget.MarqueeTextListener() {
                
                // The close message is sent 10000 ms later and handled in onReciveMsg of this
                // module.
                @Override
                public void onMarqueeFailed() {
                    // 跑马灯失败时延后自动关闭
                    HFModesManager.sendMessageDelayed(null, MSG_ID_AUTO_CLOSE, null, null, 10000L);
                }
                
                @Override
                public void onMarqueeComplete() {
                    repeatCount++;
                    // The module hides on the second completed run, so the text scrolls through
                    // twice.
                    if(repeatCount >= 2){
                        mModuleMgr.setModuleVisible( MDRoamingTmc.this , false ) ;
                    }
                }
            });
        }
    }
    
    @Override
    public void onInActive() {
        super.onInActive();
        repeatCount = 0;
        if (lblDisplay != null) {
            lblDisplay.setText("");
            // With the listener detached, marquee completions on this label no longer count toward
            // or hide a later showing.
            lblDisplay.setMarqueeCompleteListener(null);
        } 
    }
    
	@Override
	public void onReciveMsg(int msg, Object p) {
		super.onReciveMsg(msg, p);
		// The base class handles the message first; the auto-close message then hides this module,
		// even if it was shown again after the message was scheduled.
		if(msg == MSG_ID_AUTO_CLOSE) {
			mModuleMgr.setModuleVisible(MDRoamingTmc.this, false);
	    }
	}
}
