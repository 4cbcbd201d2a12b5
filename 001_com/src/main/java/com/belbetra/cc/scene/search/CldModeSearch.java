/*
 * Builds the search scene by choosing which modules to create from the fragment arguments.
 * onInitScene installs a SearchSceneMapMessageListener and puts the background map in view mode.
 * On the first onResume only, the map angle view is reset to 0 on the current Activity's UI
 * thread. initModule reads "dest_module" and takes one of three setups: the search screen
 * (MDSearch, MDHistory, MDSuggest) seeded with the current position and city, a nearby-result list
 * for a keyword, or the favorites list shown through MDSearchResult. Any other value creates no
 * module.
 */
package com.belbetra.cc.scene.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.cc.util.search.SearchSceneMapMessageListener;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;

public class CldModeSearch extends HMIModuleFragment {
    public static final String SCENE_NAME = "CldModeSearch";
    public static final String EXTRA_DEST_MODULE = "dest_module";
    // 目的模块：搜索列表
    public static final int DEST_MODULE_SEARCH = 1;
    // 目的模块：周边搜索结果
    public static final int DEST_MODULE_NEARRESULT = 2;
    // 目的模块：收藏夹
    public static final int DEST_MODULE_COLLECTIONS = 3;
    /**
     * 附近搜索关键词
     */
    public static final String EXTRA_RESULT_KEYWORD = "near_keyword";

    public static final int NETWORK_CHANGED_ID = CldMsgId.getAutoMsgID();
    /**
     * True until the first onResume runs, so the map angle reset happens once per fragment
     * instance and later resumes keep whatever angle the user set.
     */
    boolean isResume4Create = true;

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    protected void onInitScene() {
        setOnMessageListener(new SearchSceneMapMessageListener());
        getMapParams().setBKMapProperty(HMIMapSceneParams.MapProperty.eMapViewMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isResume4Create) {
            isResume4Create = false;
            Context naviContext = HFModesManager.getCurrentContext();
            ((Activity) naviContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CldMapApi.setMapAngleView(0);
                }
            });
        }
    }

    @Override
    public void initModule() {
        int destModule = DEST_MODULE_SEARCH;
        Bundle extra = getArguments();
        if (extra != null) {
            // Missing arguments, or a bundle without the key, fall back to the search screen.
            destModule = getArguments().getInt(EXTRA_DEST_MODULE, DEST_MODULE_SEARCH);
        }
        if (destModule == DEST_MODULE_SEARCH) {
            // The district of the current location gives the city id. arg1 carries the position
            // and arg2 the city id to MDSearch.
            CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
            SomeArgs args = new SomeArgs();
            args.arg1 = CldModeUtils.getLocPosition();
            args.arg2 = pcd.getCityId();
            ModuleFactory.createModule(this, MDSearch.class, args);
            ModuleFactory.createModule(this, MDHistory.class);
            ModuleFactory.createModule(this, MDSuggest.class, false);
        } else if (destModule == DEST_MODULE_NEARRESULT) {
            SomeArgs args = new SomeArgs();
            args.arg1 = getArguments().getString(EXTRA_RESULT_KEYWORD);
            // The nearby list takes whatever DataTransHelper holds for this fragment, next to the
            // keyword from the arguments and the near search type.
            args.arg2 = DataTransHelper.getInstance().get(this);
            args.arg3 = CldSearchType.CST_NEAR;
            ModuleFactory.createModule(this, MDSearchResult.class, args);
        } else if (destModule == DEST_MODULE_COLLECTIONS) {
            SomeArgs args = new SomeArgs();
            Class<? extends HMIModule> destClass = MDSearchResult.class;
            CldPoiUtil.FavoritePageHelper pageHelper = CldPoiUtil.FavoritePageHelper.getInstance();
            // Every stored favorite is loaded into the shared page helper, and only its current
            // page list is handed to the result module as arg2.
            pageHelper.init(CldAddrFavorites.getAll(), 10, 0);
            args.arg1 = "我的收藏";
            args.arg2 = pageHelper.getCurrentPageList();
            args.arg3 = CldSearchType.CST_FARORITE;
            // arg4 is set to true only in this favorites branch, next to the title in arg1 and the
            // favorite search type in arg3.
            args.arg4 = true;
            getModuleMgr().replaceModule(new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class}, destClass, args);
        }
    }
}
