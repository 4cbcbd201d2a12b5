/*
 * Base class for modal dialog modules built from a layout file, a layer name and button names.
 * When the named layer is bound, each button gets this object as its click listener and onInitDlg
 * runs. Later clicks are forwarded to onClickDlg. show() hides and removes any module of the same
 * class before adding this one. Activation and deactivation raise and lower the fragment's count
 * of visible dialogs, which isShow() reads. A static reference to the last dialog built with a
 * layout backs isShow() outside a fragment and cancel().
 */
package com.belbetra.cc.scene.dlg;

import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**场景模式自定义对话框基类，由layFile、layerName和btnNames加载对话框，子类需实现以下方法
 * {@link #onInitDlg(HMILayer)}：处理具体业务初始化
 * {@link #onClickDlg(HFBaseWidget)}：处理按钮响应
 * 
 */
public abstract class BaseCommonDialog extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
		HMIMaskBG.IClickMaskInterface {
	protected String layFile;
	protected String layerName;
	protected String[] btnNames;
	/**
	 * Only the four-argument constructor sets this, so the last such dialog built wins. Only a
	 * successful cancel() clears it.
	 */
	private static BaseCommonDialog instance;
	/**
	 * When false, the back key is still consumed but the dialog stays open.
	 */
	protected boolean responseKeyback = true; //是否响应返回键操作
	
	/**
	 * The id is allocated at runtime. When onReciveMsg receives it, the dialog dismisses itself.
	 */
	public final static int MSG_ID_DISMISS_DLG = CldMsgId.getAutoMsgID(); // 消息ID：关闭对话框
	public interface IPromptDialogListener {
		void onCancel();
		void onSure();
	}
	/**
	 * No-op adapter, so callers override only the callback they need.
	 */
	public static class PromptDialogListener implements IPromptDialogListener {
		@Override
		public void onSure() {}
		@Override
		public void onCancel() {}
	}
	/**
	 * 选项回调接口
	 */
	public interface CldListItemClickListener {
		/** 
		 *选项点击时的回调
		 */
		
		void onDialogItemClick(int index);
		
		/**
		 * 返回时操作回调
		 */
		void onBack();
		
	}
	/**
	 * This constructor leaves the layout, layer and buttons null. It does not set the top-module
	 * or mask flags and does not register the static instance.
	 */
	public BaseCommonDialog(HMIModuleFragment mFragment) {
		super(mFragment);
	}
	
	public BaseCommonDialog(HMIModuleFragment mFragment, String layFile,
			String layerName, String btnNames[]) {
		super(mFragment);
		this.layFile = layFile;
		this.layerName = layerName;
		this.btnNames = btnNames;
		setTopModule(true);
		setModuleWithMask(true);
		instance = this;
	}
	
	/**
	 * 返回layFile
	 */
	@Override
	public String getLayFileName(){
		return this.layFile;
	}
	
	/**
	 * 添加layerName图层
	 */
	@Override
	public void onLoadChildLayer(){
		this.addChildLayer(this.layerName);
	}
	
	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		super.onSetModuleAttr(attr);
		attr.setLayoutGravity(Gravity.CENTER); 
		attr.setForceSameScale(true);
	}

	public boolean isResponseKeyback() {
		return responseKeyback;
	}
	
	public void setResponseKeyback(boolean responseKeyback) {
		this.responseKeyback = responseKeyback;
	}

	@Override
	public void onBindCtrl(HMILayer layer){
		// Only the layer named layerName is wired. Other layers pass through without button
		// binding or onInitDlg.
		if(layer.getName().equals(this.layerName)){
			//将按钮与监听绑定
			if(null != this.btnNames){
				for(int i = 0;i < this.btnNames.length; i++){
					// The array position i is passed with each name, so the click handler can tell
					// buttons apart by index.
					bindWidgetListener(this.btnNames[i], i, this);
				}
			}
			onInitDlg(layer);
		}
	}
	
	/**
	 * 业务初始化
	 * @param layer
	 */
	public abstract void onInitDlg(HMILayer layer);
	
	/**
	 * 按钮响应
	 * @param mBaseWidget
	 */
	public abstract void onClickDlg(HFBaseWidget mBaseWidget);
	
	@Override
	public void onClick(HFBaseWidget mBaseWidget) {
		onClickDlg(mBaseWidget);
	}
	
	public void show() {
		//先移除对话框，再添加对话框
		HMIModule md = mModuleMgr.getModule(getClass());
		if(null != md) {
			 mModuleMgr.setModuleVisible(md, false, null);
			 mModuleMgr.remove(md);
		}
		//对话框显示之前处理场景模式业务
		mFragment.onDlgShowBefore(this);
		mModuleMgr.add(this);
	}
	
	public void dismiss() {
		mModuleMgr.setModuleVisible(this, false, null);
		mModuleMgr.remove(this);
	}

	@Override
	public void onClickMask(View v) {
	}

	@Override
	public void onActive(int showStyle) {
		super.onActive(showStyle);
		// This pairs with removeCommonDlg in onInActive. The count is the one that isShow()
		// checks.
		mFragment.getSceneParams().addCommonDlg();
		
	}

	@Override
	public void onInActive() {
		super.onInActive();
		mFragment.getSceneParams().removeCommonDlg();
	}

	@Override
	public boolean onKeyBack() {
		if (isResponseKeyback()) {
			dismiss();
		}
		// Returning true consumes the back key whether or not the dialog was dismissed.
		return true;
	}
	
	/**
	 * 对话框处于显示状态
	 * @return
	 */
	public static boolean isShow() {
		// When the current mode is a module fragment, the answer comes only from its
		// visible-dialog count. Otherwise it comes from whether the static instance's class is
		// visible.
		boolean isShow = true;
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if(mode instanceof HMIModuleFragment){
			HMIModuleFragment tmFragment = (HMIModuleFragment) mode;
			if(tmFragment.getSceneParams().getVisibleDlgNum() <= 0){
				isShow = false;
			}
		} else {
			if (instance == null || instance.mModuleMgr == null || 
					!instance.mModuleMgr.getModuleVisible(instance.getClass())){
				isShow = false;
			}
		}
		return isShow;
	}
	/**
	 * 取消显示
	 */
	public static void cancel() {
		// cancel() acts only when the static instance is visible. Otherwise the reference is left
		// as it is.
		if (instance != null && instance.mModuleMgr != null
				&& instance.mModuleMgr.getModuleVisible(instance.getClass())) {
			instance.dismiss();
			instance = null;
		}
	}

	@Override
	public void onReciveMsg(int msgId, Object param) {
		if(msgId == MSG_ID_DISMISS_DLG) {
			dismiss();
		} else {
			super.onReciveMsg(msgId, param);
		}
	}
}
