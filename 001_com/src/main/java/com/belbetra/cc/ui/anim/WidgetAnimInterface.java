package com.belbetra.cc.ui.anim;

/**
 * widget可以设置出现或消失时使用的动画。 进场动画
 * 
 */
public interface WidgetAnimInterface {

}
