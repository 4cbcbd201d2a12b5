/*
 * Connects common dialogs to the scene dialog queue by tracking their state. A new dialog is
 * eUnDisplay, becomes eDisplaying when the manager calls showDlg, and becomes eDead on dismiss,
 * after which displaySceneDlg purges it.
 */
package com.belbetra.cc.scene.dlg;

import com.belbetra.cc.scene.dlg.CldSceneDlgMgr.ISceneDlg;
import com.belbetra.cc.scene.dlg.CldSceneDlgMgr.SceneDlgState;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public abstract class BaseSceneDialog extends BaseCommonDialog implements 
		ISceneDlg {
	private SceneDlgState state;
	
	public BaseSceneDialog(HMIModuleFragment mFragment, String layFile,
			String layerName, String[] btnNames) {
		super(mFragment, layFile, layerName, btnNames);
		this.state = SceneDlgState.eUnDisplay;
	}
	
	/**
	 * This constructor leaves state null, so the manager sees the dialog as neither displaying nor
	 * dead until showDlg runs.
	 */
	public BaseSceneDialog(HMIModuleFragment mFragment) {
		super(mFragment);
	}
	
	@Override
	public void showDlg() {
		// The state is set before show(), so a displaySceneDlg call made during showing already
		// sees eDisplaying.
		this.state = SceneDlgState.eDisplaying;
		show();
	}

	@Override
	public SceneDlgState getDlgState() {
		return this.state;
	}
	
	@Override
	public void dismiss() {
		this.state = SceneDlgState.eDead;
		super.dismiss();
	}
	
	
}
