/*
 * Bottom panel offering end or continue navigation. Activation shows the MDContinueNavi module and
 * hides MDRoadName through the holder fragment's module manager. A click either ends guidance
 * through the holder or replaces the holder module with MDHobbySetting, passing eNavi as arg1 of a
 * SomeArgs.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDContinueNavi;
import com.belbetra.cc.scene.route.MDHobbySetting;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;

public class GdPanelBottomContinueNew extends BasePanel {

    enum Widgets implements IWidgetsEnum {
    	btnEndNavigation,
    	btnContinueNavigation;
        public int id(){
            // Ids are the ordinal plus 100: btnEndNavigation is 100 and btnContinueNavigation is
            // 101, which onClick compares against.
            return this.ordinal()+100;
        }
    }
    
    public GdPanelBottomContinueNew() {
    }


    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        //结束导航
        layer.bindWidgetListener(Widgets.btnEndNavigation.name(), Widgets.btnEndNavigation.id(), this);
        //继续导航
        layer.bindWidgetListener(Widgets.btnContinueNavigation.name(), Widgets.btnContinueNavigation.id(), this);
    }
    
    @Override
    public void onClick(HFBaseWidget pWidget) {
        int id = pWidget.getId();
        getParams();
        if(id == Widgets.btnEndNavigation.id()) {
        	CldLog.d("DEST--","onClick111");
        	// gdEnd gets false and true, the same arguments the emulator panels pass on exit.
        	mHolder.gdEnd(false, true);
        } else if(id == Widgets.btnContinueNavigation.id()) {
            SomeArgs param = new SomeArgs();
            param.arg1 = CldModeHome.NaviMode.eNavi;
            // The holder module is swapped for MDHobbySetting rather than opened on top of it.
            mHolder.mFragment.getModuleMgr().replaceModule(mHolder, MDHobbySetting.class, param);
        }
    }

	@Override
	public void onActive() {
		super.onActive();
        mHolder.mFragment.getModuleMgr().setModuleVisible(
        		MDContinueNavi.class, true);
        mHolder.mFragment.getModuleMgr().setModuleVisible(
                MDRoadName.class, false);
	}
   
}
