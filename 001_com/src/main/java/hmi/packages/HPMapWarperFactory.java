/*
 * Keeps a static list of map views and hands out one per Context, matched by reference.
 * getInstance creates a missing view as an HPMapWarperNR when the system drawing mode is 0 and as
 * an HPMapWarperGL otherwise. It replaces a listed view whose getContext() is null, and marks
 * through HPMapAPI that a map view exists.
 */
package hmi.packages;

import android.content.Context;
import android.view.View;

import hmi.mapctrls.HPMapAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory
 * 
 */
public class HPMapWarperFactory {

    static List<View> mapViewList = new ArrayList<View>();

    public static View findInstance(Context context) {

        View instance = null;
        for (int i = 0; i < mapViewList.size(); i++)
        {
            instance = mapViewList.get(i);

            // Reference comparison, so a distinct Context object never matches, even if it is
            // equal.
            if (instance.getContext() == context)
            {
                return instance;
            }
        }

        instance = null;

        return instance;
    }

    public static void addInstance(View instance)
    {
        mapViewList.add(instance);
    }

    public static void removeInstance(View instance)
    {
        mapViewList.remove(instance);
    }

    public static int getNumOfMapView(){
        return mapViewList.size();
    }

    /**
     * Drops GL views whose GL thread is the calling thread, and when that empties the list,
     * unbinds the view just removed.
     */
    public static void removeInstance(){
        for(int i = 0; i < mapViewList.size(); i++) {
            View instance = mapViewList.get(i);
            if (instance instanceof HPMapWarperGL) {
                HPMapWarperGL mapWarpGL = (HPMapWarperGL)instance;
                if (mapWarpGL.getGLThread().getId() == Thread.currentThread().getId()){
                    mapViewList.remove(instance);
                    if (mapViewList.size() == 0)
                        ((HPMapWarper) instance).unbindMapView();
                }
            }
        }
    }

    public static View getInstance(Context context)
    {
        View instance = findInstance(context);

        if (instance == null)
        {
             HPSysEnv sysEnv = HPAppEnv.getSysEnv();
             if (sysEnv.getDrawingMode() == 0){
                 instance = HPMapWarperNR.getInstance(context);
             }else{
                 instance = HPMapWarperGL.getInstance(context);
             }
            addInstance(instance);
        }else{
            // A listed view that has lost its context has its thread destroyed and is replaced by
            // a newly created view of the same kind; the GL path also calls HPMapWarperGL.reset()
            // before creating it.
            if (instance.getContext() == null){
                if (instance instanceof  HPMapWarperGL){
                    ((HPMapWarperGL) instance).destroyThread();
                    removeInstance(instance);
                    HPMapWarperGL.reset();
                    instance = HPMapWarperGL.getInstance(context);

                }else if (instance instanceof  HPMapWarperNR){
                    ((HPMapWarperNR) instance).destroyThread();
                    removeInstance(instance);
                    instance = HPMapWarperNR.getInstance(context);
                }
            }
        }

        HPMapAPI.setContainMapView(true);

        return instance;
    }
}
