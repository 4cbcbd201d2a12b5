/*
 * Stacks two full-size extra layers over the map scene. init builds ScenePaddingBG and then
 * ImeContentLayer, binds both to the activity's scene root view, and runs each one's
 * initExtraLayer before adding it. Because the IME layer is added second, it draws above the
 * padding mask. onSizeChanged forwards size changes to every child that implements IMapExtraLayer,
 * so it reaches nothing until init has run.
 */
package com.belbetra.cc.scene.extralayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.belbetra.cc.ui.base.BaseHFMapActivity;

public class HMIMapExtraLayerGroup extends FrameLayout{
    public ScenePaddingBG scenePaddingBG;
    public ImeContentLayer imeContentLayer;
    public HMIMapExtraLayerGroup(Context context) {
        super(context);
    }
    
    /**
     * Calling init twice adds a second pair of layers, and the two fields then point only at the
     * newer pair.
     */
    public void init(BaseHFMapActivity act){
        View sceneRootUI=act.getSceneRootUI();
        scenePaddingBG=new ScenePaddingBG(act, sceneRootUI);
        scenePaddingBG.initExtraLayer();
        addView(scenePaddingBG,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        imeContentLayer=new ImeContentLayer(act, sceneRootUI);
        imeContentLayer.initExtraLayer();
        addView(imeContentLayer,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
    }
    /**
     * Both specs are rebuilt as EXACTLY with the offered size, so the group fills whatever size
     * its parent passes, even under AT_MOST or UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.EXACTLY);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * This two-argument method is not View's four-argument onSizeChanged, so a caller must invoke
     * it; ScenePaddingBG's version is empty, so only the IME layer reacts.
     */
    public void onSizeChanged(int new_W, int new_H) {
        for (int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof IMapExtraLayer){
                ((IMapExtraLayer)getChildAt(i)).onSizeChanged(new_W, new_H);
            }
        }
    }
    
}
