/*
 * Shows a WeChat upgrade notice whose only action is a return button. The activation parameters
 * decide how many modules that button pops: argument 1 means two, 2 means three, and anything else
 * means one. The count is cleared after each return so later activations without parameters return
 * a single step.
 */
package com.belbetra.cc.scene.mine.wechat;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.SomeArgs;

/**
 * 微信升级提示
 */
public class MDWeChatUpgrade extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public static final String STR_MODULE_NAME = "WeChatUpgrade";
    /**
     * Number of modules to pop on return; only 2 and 3 have special handling and any other value,
     * 0 included, pops one.
     */
    protected int returnCnt = 0;

    enum Widgets implements IWidgetsEnum {
        none,
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack,
        Max;

        public int id() {
            return ordinal();
        }

        public static Widgets toEnum(int val) {
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }
    }

    public MDWeChatUpgrade(HMIModuleFragment fragment) {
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
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("TitleLayer")) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
        }
    }

    @Override
    public void onActive(int vtype) {
        super.onActive(vtype);
        Object obj = getParams();
        // Params that are absent or not SomeArgs leave returnCnt unchanged; it is 0 unless an
        // earlier activation set it and no return click cleared it.
        if (obj != null && obj instanceof SomeArgs) {
            SomeArgs args = (SomeArgs) obj;
            if (1 == args.argi1) {
                returnCnt = 2;
                return;
            } else if (2 == args.argi1) {
                returnCnt = 3;
                return;
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        if (hfBaseWidget != null) {
            int lCtrlID = hfBaseWidget.getId();
            // Decodes with MDWeChatUnLink's enum; its btnReturn also has ordinal 1, matching the
            // id bound in onBindCtrl.
            MDWeChatUnLink.Widgets widget = MDWeChatUnLink.Widgets.toEnum(lCtrlID);
            switch (widget) {
                case btnReturn:
                    if (2 == returnCnt) {
                        mModuleMgr.returnModule();
                        mModuleMgr.returnModule();
                    } else if (3 == returnCnt) {
                        mModuleMgr.returnModule();
                        mModuleMgr.returnModule();
                        mModuleMgr.returnModule();
                    } else {
                        mModuleMgr.returnModule();
                    }
                    // Reset so the next return pops one module unless activation sets a count
                    // again.
                    returnCnt = 0;
                    break;
            }
        }
    }
}
