/*
 * Confirmation dialog for sending a shared point of interest to one contact. When activated with
 * flag 1, `onActive` copies the recipient and a tag from the `SomeArgs` parameters, and takes the
 * point from `CldShareUtil.cldSharePoi` when the tag is "share_poi". `onUpdate` then fills the
 * labels bound in `onBindCtrl`. Pressing Send shows a cancellable toast and returns from modules.
 * It then sends the point to the recipient's kuid and stores the recipient as a recent contact
 * under the current account.
 */
package com.belbetra.cc.scene.share;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.cc.util.share.CldShareBean;
import com.belbetra.cc.util.share.CldShareKUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.ols.api.CldKAccountAPI;

/**
 * 发送
 * 
 */
public class MDShareTo extends BaseCommonDialog implements HFBaseWidget.HFOnWidgetClickInterface {
	/**
	 * Filled only when the layer named "ModeLayer" is bound, and written by `onUpdate`.
	 */
	private HFLabelWidget lblShare, lblTipName, lblTipKCode, lblTipDist;
	private String tagParams = "";
	private String cur_KuName = "";
	/**
	 * Recipient number from arg3; unlike the other fields it has no initial value and is null
	 * until `onActive` reads `SomeArgs`.
	 */
	private String cur_KuNum;
	private long cur_Kuid = 0;
	private String curName = "";

	/** 分享的位置 */
	private CldShareBean.CldPoiInfo cldSharePos;

	public MDShareTo(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
		setModuleWithMask(true);
	}

	@Override
	public String getLayFileName() {
		return "ShareTo";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Every widget name is registered on every layer with its enum ordinal as the id, which is
		// what lets `Widgets.toEnum` turn a clicked id back into the enum.
		for (Widgets widgetIdx : Widgets.values()) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
		}
		if (layer.getName().equals("ModeLayer")) {
			lblShare = layer.getLabel("lblShare");
			lblTipName = layer.getLabel("lblTip4");
			lblTipKCode = layer.getLabel("lblTip5");
			lblTipDist = layer.getLabel("lblTip6");
		}
	}

	@Override
	public void onInitDlg(HMILayer dlgLayer) {
		
	}
	
	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		super.onSetModuleAttr(attr);
		attr.setLayoutGravity(Gravity.CENTER);
	}
	
	@Override
	public void onUpdate(int updateType) {
		super.onUpdate(updateType);
		// Until a "share_poi" activation supplies the point, the labels keep whatever text the
		// layout gave them.
		if(cldSharePos!=null){
			lblShare.setText("分享给:"+curName);
			lblTipName.setText(cldSharePos.getPoiName());
			
			// The point is first converted to a K code, and that code is then cut down by
			// `getKCodeSubString` before display.
			String kCode = CldShareUtil.cld2Kcode(cldSharePos);
			kCode = CldShareUtil.getKCodeSubString(kCode);
	        lblTipKCode.setText(kCode);
	        
	        // The district name may wrap to two lines and ends with an ellipsis if it is longer.
	        TextView tv = (TextView) lblTipDist.getObject();    
	        tv.setEllipsize(TextUtils.TruncateAt.END);
	        tv.setMaxLines(2);
	        lblTipDist.setText(cldSharePos.getDistrictName());
		}
	}

	@Override
	public void onActive(int flag) {
		
		super.onActive(flag);

		// Only activation flag 1 reloads the parameters; any other flag keeps the values from the
		// previous activation.
		if (flag != 1) {
			return;
		}
		if (getParams() instanceof SomeArgs) {
			tagParams = (String) ((SomeArgs) getParams()).arg1;
			cur_KuName = (String) ((SomeArgs) getParams()).arg2;
			cur_KuNum = (String) ((SomeArgs) getParams()).arg3;
			curName = (String) ((SomeArgs) getParams()).arg4;
			cur_Kuid = ((SomeArgs) getParams()).argi1;
			
			// For any other tag, `cldSharePos` keeps its earlier value, which may be null.
			if ("share_poi".equals(tagParams)) {
				cldSharePos = CldShareUtil.cldSharePoi;
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int lCtrlID = widget.getId();
		Widgets w = Widgets.toEnum(lCtrlID);
		switch (w) {
		case btnCancel:
			mModuleMgr.returnModule();
			break;
		case btnSend:{
			SyncToast.show(HFModesManager.getContext(), "正在发送中...", new SyncToast.OnCancelListener() {
				
				@Override
				public void onCancel() {
					SyncToast.dismiss();
				}
			});
			
			// `returnModule` is called twice before the message is sent, so two module levels are
			// left.
			mModuleMgr.returnModule();
			mModuleMgr.returnModule();
			CldShareKUtil.sendMsg2KFriend(cldSharePos,cur_Kuid);
			
			// The recipient's entry for the current account is deleted and then saved again, keyed
			// by both the recipient kuid and the logged-in kuid.
			CldContactDB.deletRecentlyContacts(cur_Kuid,CldKAccountAPI.getInstance().getKuid());
			CldContactDB.saveRecentlyContacts(cur_KuNum, cur_KuName, cur_Kuid, CldKAccountAPI.getInstance().getKuid());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickDlg(HFBaseWidget widget) {
		
	}

	enum Widgets {
		btnSend, btnCancel;
		
		/**
		 * Indexes `values()` by the id given to `bindWidgetListener`; an id outside 0..1 throws
		 * `ArrayIndexOutOfBoundsException`.
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}
}
