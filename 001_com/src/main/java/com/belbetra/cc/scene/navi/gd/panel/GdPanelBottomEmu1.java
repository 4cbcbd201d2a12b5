/*
 * A second emulator control panel with the same speed cycle and pause toggle, bound to a layout
 * whose widgets have other names: btnClose1 ends guidance, btnExit2 is the pause/resume button and
 * imgStart holds its icon. Unlike the other emulator panel, it sets no exit or pause text, redraws
 * the image lists as well as the buttons, and asks CldModeUtils to update the map after a pause
 * toggle. updateUI caches the last applied image ids and touches widgets only when an id changes.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldNaviEmulator;

public class GdPanelBottomEmu1 extends BasePanel {

    enum Widgets implements IWidgetsEnum {
    	btnClose1, btnSpeed, btnExit2, imgExit1, imgSpeed, imgStart;
        public int id(){
            // btnClose1 is 100, btnSpeed 101 and btnExit2 102, the values onClick compares
            // against.
            return this.ordinal()+100;
        }
    }
    
	private static final int IMG_ID_TO_PAUSE = 41040;

	private static final int IMG_ID_TO_RESUME = 41030;
	private static final int IMG_ID_SLOWEST = 41050;
	private static final int IMG_ID_NORMAL = 41060;
	private static final int IMG_ID_FASTEST = 41070;

	protected HFImageListWidget imgListSpeed = null;
	protected HFImageListWidget imgListStartPause = null;
	
	protected HFButtonWidget btnExit = null;
	protected HFButtonWidget btnSpeed = null;
	protected HFButtonWidget btnStartPause = null;

	protected int mLastSpeedImg = 0;
	protected int mLastStatusImg = 0;
	
    protected CldNaviEmulator mEmuApi = CldNaviEmulator.getInstance();

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        
        layer.bindWidgetListener(Widgets.btnClose1.name(), Widgets.btnClose1.id(), this);
        layer.bindWidgetListener(Widgets.btnSpeed.name(), Widgets.btnSpeed.id(), this);
        layer.bindWidgetListener(Widgets.btnExit2.name(), Widgets.btnExit2.id(), this);

        imgListSpeed = layer.getImageList(Widgets.imgSpeed.name());
        imgListStartPause = layer.getImageList(Widgets.imgStart.name());
        
		btnExit = layer.getButton(Widgets.btnClose1.name());
		btnSpeed = layer.getButton(Widgets.btnSpeed.name());
		// btnExit2 acts as the start/pause button, so it is stored as btnStartPause.
		btnStartPause = layer.getButton(Widgets.btnExit2.name());
    }
    
    @Override
    public void onActive() {
        super.onActive();

        updateUI();
    }
    
    @Override
    public void onClick(HFBaseWidget pWidget) {
        int id = pWidget.getId();
        if(Widgets.btnClose1.id() == id ) {
        	CldLog.d("DEST--","onClick");
        	mHolder.gdEnd(false, true);
        	
        } else if(Widgets.btnSpeed.id() == id ){
			// At level 2 the loop steps down until 0, so a click from 2 returns to the slowest
			// level; lower levels step up by one.
			if (mEmuApi.getCurLevel() < 2) {
				mEmuApi.increaseLevel();
			} else if (mEmuApi.getCurLevel() == 2) {
				while (mEmuApi.getCurLevel() != 0) {
					mEmuApi.decreaseLevel();
				}
			}
			
			updateUI();
        } else if(Widgets.btnExit2.id() == id ){
			// Status 2 resumes and anything else pauses; the map refresh runs after the icons are
			// updated.
			if (mEmuApi.getCurEmuStatus() == 2) {
				mEmuApi.resume();
			} else {
				mEmuApi.pause();
			}
			
			updateUI();
			
			CldModeUtils.updateMap();
		}
    }
    
    protected void updateUI() {
		//更新速度图标
		String strTxt = "";
		int imgId = 0;
		if (mEmuApi.getCurLevel() == 2) {
			imgId = IMG_ID_FASTEST;
			strTxt = "\u9ad8\u901f";
		} else if (mEmuApi.getCurLevel() == 0) {
			imgId = IMG_ID_SLOWEST;
			strTxt = "\u4f4e\u901f";
		} else {
			imgId = IMG_ID_NORMAL;
			strTxt = "\u4e2d\u901f";
		}
		// The cached ids start at 0, which matches no image id, so the first updateUI applies both
		// icons and the speed label.
		if(mLastSpeedImg != imgId) {
			CldModeUtils.setWidgetDrawable(imgListSpeed, imgId);
			mLastSpeedImg = imgId;
			
			btnSpeed.setText(strTxt);
			btnSpeed.update();
			imgListSpeed.update();
		}
		
        //更新图标
        if (mEmuApi.getCurEmuStatus() == 2) {
            imgId = IMG_ID_TO_RESUME;
        } else {
            imgId = IMG_ID_TO_PAUSE;
        }
        
		if(mLastStatusImg != imgId) {
			CldModeUtils.setWidgetDrawable(imgListStartPause, imgId);
			mLastStatusImg = imgId;
			imgListStartPause.update();
			btnStartPause.update();
		}
	}

}
