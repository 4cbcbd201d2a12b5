package com.belbetra.cc.ui.anim;

import com.belbetra.cc.scene.frame.HMILayer;

/**
 * layer可以设置出现或消失时使用的动画。 进场动画
 * 
 */
public interface LayerAnimInterface {

    /**
     * 状态发生变化时设置楼层动画
     * 
     * @return true-使用了默认动画，false-默认动画不存在或设置失败
     */
    public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen when, HMILayer layer);
}
