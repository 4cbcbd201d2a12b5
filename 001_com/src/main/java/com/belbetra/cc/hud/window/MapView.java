/*
 * Keeps one shared ImageView, built on the application context and stretched with FIT_XY, plus a
 * flag that callers set and read to record whether it has been added to a layout. The window
 * callbacks do nothing.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.widget.ImageView;

public class MapView extends ImageView implements IWinCustomUI {

    private static MapView mapView;
    private boolean  isAddLayout = false;
    private Context mContext;

    /**
     * Only this overload creates the instance. The no-argument getMapView returns null until it
     * has run.
     */
    public static MapView getMapView(Context context) {
        if(mapView == null){
            mapView = new MapView(context.getApplicationContext());
            mapView.setScaleType(ScaleType.FIT_XY);
        }
        return mapView;
    }

    private MapView(Context context) {
        super(context);
        mContext = context;
    }
    
    public static MapView getMapView() {
        return mapView;
    }

    public boolean isAddLayout() {
        return isAddLayout;
    }

    public void setAddLayout(boolean isAddLayout) {
        this.isAddLayout = isAddLayout;
    }

    @Override
    public void setSizeChange(float scaleX, float scaleY) {
        
    }

    @Override
    public void onSizeChange() {
        
    }

    @Override
    public void onDayChange(boolean dayChange) {
        
    }

    
}
