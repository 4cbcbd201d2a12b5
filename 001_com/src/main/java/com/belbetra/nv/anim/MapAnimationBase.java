/*
 * Subclasses read the listener and the switch flag. Nothing here sets the flag, so it stays false,
 * and MoveMap passes 0 to setTitleSwitch while moving.
 */
package com.belbetra.nv.anim;

/**
 * Base of the map animations: holds the listener and whether map tiles keep switching while the
 * animation runs.
 */
public abstract class MapAnimationBase {

    private IMapAnimationListener mapAnimationListener;

    /** 动画过程中是否打开瓦片切换 */
    private boolean openTitleSwitch = false;

    public IMapAnimationListener getMapAnimationListener() {
        return mapAnimationListener;
    }

    public void setMapAnimationListener(IMapAnimationListener mapAnimationListener) {
        this.mapAnimationListener = mapAnimationListener;
    }

    public boolean isOpenTitleSwitch() {
        return openTitleSwitch;
    }
}
