/*
 * Holds the enums naming when a layer, module or list-item animation is set by the animation
 * interfaces.
 */
package com.belbetra.cc.ui.anim;

/**
 * 动画集合
 * 
 */
public class AnimationDef {

    public static enum LayerAnimWhen {
        trigger,
        visible,
        invisible
    }
    
    // 刷新时机
    public static enum ListItemAnimWhen {
        visible,
        invisible,
        scrollFirst, 
        scrollNormal, 
        scrollLast
    }

}
