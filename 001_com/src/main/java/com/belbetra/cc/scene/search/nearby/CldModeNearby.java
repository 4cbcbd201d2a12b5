/*
 * Sets up the nearby-search scene and builds its modules. onInitScene registers a
 * connectivity-change receiver and sets the background map to view mode at angle 0, and onDestroy
 * unregisters that same receiver, so the two calls form a pair. initModule creates a search module
 * that receives a SomeArgs chain, a nearby module, and a suggest module created with false. The
 * arguments either come from DataTransHelper for this fragment or are built from the current
 * location and its city id.
 */
package com.belbetra.cc.scene.search.nearby;

import android.content.IntentFilter;

import com.belbetra.cc.broadcast.CldConnectionChangeReceiver;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;

public class CldModeNearby extends HMIModuleFragment {
    
    public static final String SCENENAME = "CldModeNearby";
    
    public static boolean isNearbyClickEvent = false;
    
    CldConnectionChangeReceiver networkReceiver;
    
    
    @Override
    public String getSceneName() {
        return SCENENAME;
    }
    
    @Override
    protected void onInitScene() {
        super.onInitScene();
        // 注册网络变化的广播接收器
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        networkReceiver = new CldConnectionChangeReceiver(getContext());
        getContext().registerReceiver(networkReceiver, filter);
        
        getMapParams().setBKMapProperty(HMIMapSceneParams.MapProperty.eMapViewMode);
        CldMapApi.setMapAngleView(0);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(networkReceiver);
    }
    
    @Override
    public void initModule() {
        // Arguments handed to this scene, if any; null means the scene was opened without them, so
        // defaults are built from the current location instead.
        Object obj = DataTransHelper.getInstance().get(this);
        if (obj == null) {
            CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator
                    .getLocationDistrictID());
            
            // arg1 holds the location position and arg2 the city id of the district the locator
            // reports; a second SomeArgs linked through next carries true in its arg1.
            SomeArgs args = new SomeArgs();
            args.arg1 = CldModeUtils.getLocPosition();
            args.arg2 = pcd.getCityId();
            SomeArgs temp = new SomeArgs();
            args.next = temp;
            temp.arg1 = true;
            ModuleFactory.createModule(this, MDNearbySearch.class, true, args);
            ModuleFactory.createModule(this, MDNearby.class, true);
            ModuleFactory.createModule(this, MDNearbySuggest.class, false);
        }else{
            // The passed object is cast to SomeArgs, which throws ClassCastException for any other
            // type. Its next link is replaced with a fresh SomeArgs carrying true, so whatever
            // next held before is dropped.
            SomeArgs temp = new SomeArgs();
            ((SomeArgs)obj).next = temp;
            temp.arg1 = true;
            ModuleFactory.createModule(this, MDNearbySearch.class, true, obj);
            ModuleFactory.createModule(this, MDNearby.class, true);
            ModuleFactory.createModule(this, MDNearbySuggest.class, false);
        }
    }
}
