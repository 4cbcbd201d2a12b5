/*
 * Hosts popup content views above the map. showPopup copies the scene root view's padding, so the
 * added content sits inside the scene area. It then applies or clears an animation and adds the
 * view. dismiss does the same with the animation and then removes the view. onSizeChanged rescales
 * the input-method keyboard with the current mode's X and Y scale factors.
 */
package com.belbetra.cc.scene.extralayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.nv.ime.InputMethodManager;

public class ImeContentLayer extends FrameLayout implements IMapExtraLayer {
    private View sceneRootView;
    public ImeContentLayer(Context context,View sceneRootView) {
        super(context);
        this.sceneRootView=sceneRootView;
    }
    
    @Override
    public void initExtraLayer() {
    }

    @Override
    public void onSizeChanged(int new_W, int new_H) {
        // The keyboard can be null, and in that case the resize is skipped.
        if(InputMethodManager.getInstance(getContext()).getKeyboard()!=null){
            InputMethodManager.getInstance(getContext()).getKeyboard().onSizeChange(
            HFModesManager.getCurrentMode().getXScaleFactor(),HFModesManager.getCurrentMode().getYScaleFactor());
        }
    }
    
    public void showPopup(View contentView,ViewGroup.LayoutParams lp,int index,int animid){
        // Padding is re-read on every show, so a change in the scene root's padding applies to the
        // next popup.
        setPadding(sceneRootView.getPaddingLeft(), sceneRootView.getPaddingTop(), sceneRootView.getPaddingRight(), sceneRootView.getPaddingBottom());
        // Drops views that are still playing a removal animation from an earlier dismiss, so they
        // do not overlap the new content.
        clearDisappearingChildren();
        // A positive animid is loaded as an animation resource; zero or a negative value clears
        // any animation left on the view.
        if(animid>0){
            contentView.setAnimation(
                    AnimationUtils.loadAnimation(contentView.getContext(), animid));
        }else{
            contentView.clearAnimation();
        }
        addView(contentView,index,lp);
    }
    
    /**
     * Android keeps a view that still has an animation set as a disappearing child after
     * removeView until the animation ends, which is what showPopup clears.
     */
    public void dismiss(View view,int animid){
        if(animid>0){
            view.setAnimation(
                    AnimationUtils.loadAnimation(view.getContext(), animid));
        }else{
            view.clearAnimation();
        }
        removeView(view);
    }
    
}
