/*
 * Fragment for the along-route search scene: initModule looks up the object DataTransHelper holds
 * for this fragment and, only when one exists, creates MDAlongRouteSearchResult with it as its
 * SomeArgs.
 */
package com.belbetra.cc.scene.search.alongroute;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;

public class CldModeAlongRoute extends HMIModuleFragment {

    /* 获取模块名称 */
    @Override
    public String getSceneName() {
        return CldModeAlongRoute.class.getSimpleName();
    }

    @Override
    public void initModule() {
        Object obj = DataTransHelper.getInstance().get(this);
        if (obj != null) {
            ModuleFactory.createModule(this, MDAlongRouteSearchResult.class, true, (SomeArgs) obj);
        }
    }
}
