/*
 * MoveMap calls onStart, then onComplete(0) after its last step or when a point is missing.
 */
package com.belbetra.nv.anim;

/**
 * Start and end callbacks of a map animation.
 */
public interface IMapAnimationListener {

    void onStart();

    /**
     * @param animStatus 0 表示正常结束
     */
    void onComplete(int animStatus);
}
