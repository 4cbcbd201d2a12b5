/*
 * Controls for the navigation emulator: exit, a speed button that cycles the CldNaviEmulator
 * level, and a start/pause toggle. Each click changes emulator state and then calls updateUI,
 * which also runs on activation, to derive icons and labels from the emulator's current level and
 * status. mLastSpeedImg and mLastStatusImg hold the image ids last applied, so drawables are
 * replaced only when they change. Both start at 0, which matches no image constant, so the first
 * updateUI applies both icons.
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

public class GdPanelBottomEmu extends BasePanel {

	enum Widgets implements IWidgetsEnum {
		btnExit1, btnSpeed, btnStartPause, imgExit1, imgSpeed, imgStartPause;

		public int id() {
			// Ids are the ordinal plus 100, so btnExit1 is 100, btnSpeed 101 and btnStartPause
			// 102.
			return this.ordinal() + 100;
		}
	}

	private static final int IMG_ID_TO_PAUSE = 41040;

	private static final int IMG_ID_TO_RESUME = 41030;
	private static final int IMG_ID_SLOWEST = 41050;
	private static final int IMG_ID_NORMAL = 41060;
	private static final int IMG_ID_FASTEST = 41070;

	private static final String EMU_EXIT = "\u9000 \u51fa";
	private static final String EMU_PAUSE = "\u6682 \u505c";
	private static final String EMU_RESUNE = "\u7ee7 \u7eed";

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

		layer.bindWidgetListener(Widgets.btnExit1.name(), Widgets.btnExit1.id(),
				this);
		layer.bindWidgetListener(Widgets.btnSpeed.name(), Widgets.btnSpeed.id(),
				this);
		layer.bindWidgetListener(Widgets.btnStartPause.name(),
				Widgets.btnStartPause.id(), this);

		imgListSpeed = layer.getImageList(Widgets.imgSpeed.name());
		imgListStartPause = layer.getImageList(Widgets.imgStartPause.name());

		btnExit = layer.getButton(Widgets.btnExit1.name());
		btnSpeed = layer.getButton(Widgets.btnSpeed.name());
		btnStartPause = layer.getButton(Widgets.btnStartPause.name());

		// The layout must provide these buttons, since setText is called on them directly.
		btnExit.setText(EMU_EXIT);
		btnStartPause.setText(EMU_PAUSE);
	}

	@Override
	public void onActive() {
		super.onActive();
		
		updateUI();
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		int id = pWidget.getId();

		if (Widgets.btnExit1.id() == id) {
			CldLog.d("DEST--", "onClick");
			mHolder.gdEnd(false, true);

		} else if (Widgets.btnSpeed.id() == id) {
			// Speed cycles 0, 1, 2 and back: below 2 it steps up one level; at 2 it steps down
			// until the level reads 0. From level 1 one click gives 2, and the next gives 0.
			if (mEmuApi.getCurLevel() < 2) {
				mEmuApi.increaseLevel();
			} else if (mEmuApi.getCurLevel() == 2) {
				while (mEmuApi.getCurLevel() != 0) {
					mEmuApi.decreaseLevel();
				}
			}
			
			updateUI();

		} else if (Widgets.btnStartPause.id() == id) {
			// Status 2 selects resume; any other status selects pause.
			if (mEmuApi.getCurEmuStatus() == 2) {
				mEmuApi.resume();
			} else {
				mEmuApi.pause();
			}
			
			updateUI();
		}
	}
	
	protected void updateUI() {
		//更新速度图标
		String strTxt = "";
		int imgId = 0;
		// Level 2 maps to IMG_ID_FASTEST, level 0 to IMG_ID_SLOWEST and any other level to
		// IMG_ID_NORMAL, each with its own speed label.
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
		// The label and drawable refresh only when the chosen image id differs from the last one
		// applied.
		if(mLastSpeedImg != imgId) {
			CldModeUtils.setWidgetDrawable(imgListSpeed, imgId);
			mLastSpeedImg = imgId;
			
			btnSpeed.setText(strTxt);
			btnSpeed.update();
		}
		
        //更新图标
        if (mEmuApi.getCurEmuStatus() == 2) {
            imgId = IMG_ID_TO_RESUME;
            // The start/pause text is set on every call, but the button is redrawn only when the
            // status icon id changes.
            btnStartPause.setText(EMU_RESUNE);
        } else {
            imgId = IMG_ID_TO_PAUSE;
            btnStartPause.setText(EMU_PAUSE);
        }
        
		if(mLastStatusImg != imgId) {
			CldModeUtils.setWidgetDrawable(imgListStartPause, imgId);
			mLastStatusImg = imgId;
			btnStartPause.update();
		}
	}

}
