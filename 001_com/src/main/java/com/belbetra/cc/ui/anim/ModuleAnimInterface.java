package com.belbetra.cc.ui.anim;

import com.belbetra.cc.scene.frame.HMIModule;

/**
 * module可以设置出现或消失时使用的动画。 进场动画
 * 
 */
public interface ModuleAnimInterface {

    /**
     * 状态发生变化时设置楼层动画
     * 
     * @return true-使用了默认动画，false-默认动画不存在或设置失败
     */
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen when, HMIModule module);
}
