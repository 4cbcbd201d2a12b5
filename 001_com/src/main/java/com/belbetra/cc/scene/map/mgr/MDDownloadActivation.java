/*
 * Shows a QR code holding the text used to buy a license. On activation with type 1, the text is
 * built from the project info and the upper-cased map download version. QRDrawner renders it into
 * imgQRcode each time that widget draws. The return button goes back to the previous module, and
 * the loading image stays hidden.
 */
package com.belbetra.cc.scene.map.mgr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.mapmgr.CnvMapMgr;
import com.google.zxing.WriterException;

//显示激活码二维码
public class MDDownloadActivation extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	private final String STR_MODULE_NAME = "ActivationCode";
	   HFImageWidget imgQRcode,imgLoading;
	   String strQRcodeValue="";

	    enum Widgets {
	        none,
	        btnReturn,
	        imgQRcode,
	        imgLoading,
	        Max;

	        /**
	         * Indexes values() directly, so an id outside 0 to 4 throws instead of returning a
	         * value.
	         */
	        public static Widgets toEnum(int val) { return Widgets.values()[val]; }
	    }

	    public void onClick(HFBaseWidget hfBaseWidget) {
	        int lCtrlID = hfBaseWidget.getId();
	        // Widget ids are the enum ordinals passed to bindWidgetListener in onBindCtrl.
	        Widgets widgetId = Widgets.toEnum(lCtrlID);
	        switch (widgetId) {
	            case btnReturn:
	                mModuleMgr.returnModule();
	                break;
	        }
	    }

	    /**
	     * 构造函数
	     */
	    public MDDownloadActivation(HMIModuleFragment fragment) {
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

	    @Override
	    public void onBindCtrl(HMILayer hmiLayer) {
	        if (hmiLayer.getName().equals("ModeLayer")) {
	        	imgQRcode = hmiLayer.getImage(Widgets.imgQRcode.name());
	        	imgQRcode.setOnDrawListener(new QRDrawner());
	        	// Clicks on the QR image reach onClick, but only btnReturn has a case.
	        	hmiLayer.bindWidgetListener(Widgets.imgQRcode.name(), Widgets.imgQRcode.ordinal(), this);
	        	
	        	//转圈
	        	imgLoading=hmiLayer.getImage(Widgets.imgLoading.name());
	        	imgLoading.setVisible(false);
	        } else if (hmiLayer.getName().equals("TitleLayer")) {
	        	//标题
	            hmiLayer.bindWidgetListener(Widgets.btnReturn.name(),Widgets.btnReturn.ordinal(), this);
	           
	        }
	    }
	    @Override
		public void onActive(int type) {
			super.onActive(type);
			if (type == 1) {
				//二维码写入项目信息和地图版本
				String project =  CldAppUtilJni.getProjectInfoEx()+"-"+CnvMapMgr.getInstance().getDownloadVer().toUpperCase();
				strQRcodeValue = CldOemUpgradeOnlineAPI.getInstance().createBuyLicenseQRCodeText(project);
			}
		}
	    
	    class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface{

			@Override
			public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
				// Nothing is drawn, and false is returned, until onActive has set the text.
				if(widget == null || strQRcodeValue == null || strQRcodeValue.length() == 0){
					return false;
				}
				HFWidgetBound bound = widget.getBound();
				Bitmap bitmap = null;
				try {
					// The bitmap is rebuilt on every draw, sized to the widget width. If the
					// encoder throws, the bitmap stays null: nothing is drawn, but true is still
					// returned.
					bitmap = HMIQRCode.createQRCode(strQRcodeValue,bound.getWidth());
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if(bitmap != null){
					canvas.save();
					Paint paint = new Paint();
					canvas.drawBitmap(bitmap, 0, 0, paint);
					canvas.restore();
				}
				return true;
			}
	    }


}
