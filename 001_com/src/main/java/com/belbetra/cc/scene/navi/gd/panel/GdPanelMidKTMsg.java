/*
 * Message panel with a sender label and a content label of up to three lines. onActive clears both
 * labels and fetches the bottom KT panel, which receives any touch on the layer.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;

/**
 * 接收的消息信息面板
 *
 */
public class GdPanelMidKTMsg extends BasePanel {
	enum Widgets {
		lblMessageGo, lblPOIGo
	}

	protected HFLabelWidget lblMessage;
	protected HFLabelWidget lblContent;
	protected GdPanelBottomKT mPanelBottomKT;

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		super.onBindCtrl(hmiLayer);
		lblMessage = hmiLayer.getLabel(Widgets.lblMessageGo.name());
		lblContent = hmiLayer.getLabel(Widgets.lblPOIGo.name());
		lblContent.setEllipsize(3);
		((TextView)lblContent.getObject()).setSingleLine(false);
		((TextView)lblContent.getObject()).setMaxLines(3);
		hmiLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPanelBottomKT.onTouched();
				// Returning true consumes the touch, so it goes no further than this handler.
				return true;
			}
		});
	}

	@Override
	public void onActive() {
		String sendUser = "";
		String msgContent = "";
		// The bottom panel is looked up on each activation, and the touch handler uses this
		// reference.
		mPanelBottomKT = (GdPanelBottomKT) mHolder.getPanel(PanelLayer.BottomKT);
		lblMessage.setText(sendUser);
		lblContent.setText(msgContent);
	}

	@Override
	public void onInActive() {
		super.onInActive();
	}
}
