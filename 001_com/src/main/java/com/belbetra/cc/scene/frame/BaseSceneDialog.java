/*
 * Adds a display state to the common dialog. The four-argument constructor sets eUnDisplay,
 * showDlg sets eDisplaying before showing, and dismiss sets eDead before the base removal. The
 * one-argument constructor leaves the state null.
 */
package com.belbetra.cc.scene.frame;

import com.belbetra.cc.scene.navi.CldSceneDlgMgr.ISceneDlg;
import com.belbetra.cc.scene.navi.CldSceneDlgMgr.SceneDlgState;

/**
 * 
 * @ClassName: BaseSceneDialog
 * @Description:对话框基本类
 *
 */
public abstract class BaseSceneDialog extends BaseCommonDialog implements ISceneDlg {
    private SceneDlgState state;

    public BaseSceneDialog(HMIModuleFragment fragment) {
        super(fragment);
    }

    public BaseSceneDialog(HMIModuleFragment fragment, String layFile, String layerName,
            String[] btnNames) {
        super(fragment, layFile, layerName, btnNames);
        this.state = SceneDlgState.eUnDisplay;
    }

    @Override
    public void showDlg() {
        this.state = SceneDlgState.eDisplaying;
        show();
    }

    @Override
    public SceneDlgState getDlgState() {
        return this.state;
    }

    /**
     * The back key, MSG_ID_DISMISS_DLG and cancel() all call dismiss(), so each of them also marks
     * the dialog eDead.
     */
    @Override
    public void dismiss() {
        this.state = SceneDlgState.eDead;
        super.dismiss();
    }
}
