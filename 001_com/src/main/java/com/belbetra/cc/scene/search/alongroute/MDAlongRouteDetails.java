/*
 * Details page for a single along-route POI, built on the often-used set-up screen. onActive reads
 * the pass type and a completion callback from the SomeArgs params, then relabels the confirm
 * button. Pressing that button turns the selected POI into an HMIRPPosition and hands it to
 * CldDriveRouteUtil.setPass. Route-plan messages show or dismiss a progress toast. A successful
 * plan is written to the histories and ends the module, and exitModule then runs the callback. The
 * view pager shows one AlongRouteViewPagerContent page per entry of mResults.
 */
package com.belbetra.cc.scene.search.alongroute;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.oftenused.BaseMDOftenUsedSetUp;
import com.belbetra.cc.scene.search.oftenused.MDOftenUsedSetUps;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIViewPager;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.history.CldAddrCacheInFile;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;

/**
 * Relies on inherited state (btnDetermine, vp, adapter, mResults, selectedPoi, mGetPoiInfoState)
 * and overrides only the pager, the message handling, the confirm action and exit.
 */
public class MDAlongRouteDetails extends MDOftenUsedSetUps {

    public MDAlongRouteDetails(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * Pass type written into every HMIRPPosition that onDetermineBtn builds; it keeps this default
     * unless the params supply argi1.
     */
    protected int mResultType = 18700;
    
    /**
     * Callback taken from arg6 of the params and run after exitModule; when it is null, exiting
     * does nothing extra.
     */
    protected Runnable mWhenStartNavi = null;

    @Override
    public void onActive(int activeType) {
        // Base activation runs first; params, when present, then replace both the pass type and
        // the callback on each activation.
        super.onActive(activeType);
        Object o = getParams();
        if (o != null) {
            SomeArgs someArgs = (SomeArgs) o;
            mResultType = someArgs.argi1;
            mWhenStartNavi = (Runnable) someArgs.arg6;
        }
        // Set after super.onActive on every activation, so the confirm button always carries this
        // label on this page.
        btnDetermine.setText("设为经由地");
    }

    @Override
    protected void createViewPager() {
        // The pager fills the FullLayer bound; if the layout has no FullLayer, no pager, adapter
        // or page listener is created.
        HMILayer layer = findLayerByName("FullLayer");
        if (layer != null) {
            HFWidgetBound bound = layer.getBound();
            vp = new HMIViewPager(getContext());
            // AbsoluteLayout params take width and height first, then the left and top offsets of
            // the layer.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(),
                    bound.getLeft(), bound.getTop());
            this.addView(vp, lp);

            // Uses the along-route adapter so that every page is an AlongRouteViewPagerContent.
            adapter = new AlongRouteViewPagerAdapter();
            viewPagerChangeListener = new ViewPagerChangeListener();

            vp.setAdapter(adapter);
            vp.setOnPageChangeListener(viewPagerChangeListener);
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object msgParam) {
        super.onReciveMsg(msgId, msgParam);
        switch (msgId) {
            case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS:
                SyncToast.dismiss();
                // If no alternative route has been chosen yet but alternatives exist, route 1 is
                // selected before the plan parameters are read.
                if (!CldRoute.isSelectMulRoute() && CldRoute.getNumOfMulRoute() > 0) {
                    CldRoute.selectMulRoute(1);
                }
                CldRoute.RoutePlanParam routeInputInfo = CldRoute.getLastRoutePlanParam();

                // The same last plan parameters go to destination history, route-point history and
                // the file address cache.
                DestinationHistory.add(routeInputInfo);
                RoutePointHistory.add(routeInputInfo);
                CldAddrCacheInFile.getInstance().add(routeInputInfo);

                // 开启自动同步时，更新云端数据
                if (CldFavoritesSync.getInstance().isAutomaticSynch()) {
                    // The cloud update is handed to CldTask.execute rather than run inside the
                    // message handler.
                    CldTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            CldNvBaseEnv.getHpSysEnv().getCommonAPI().updateKCloud(4);
                        }
                    });
                }
                // exitModule here also runs mWhenStartNavi, so a successful plan both closes this
                // page and fires the callback.
                exitModule();
                break;
            case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
                SyncToast.dismiss();
                // The progress toast is dismissed before the failure toast, which is built from
                // msgParam.
                CldDriveRouteUtil.toastPlanFailure(mContext, msgParam);
                break;
            case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_START:
                // Cancelling the progress toast cancels the route plan that is in progress.
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                        new SyncToast.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CldRoute.cancelRoutePlan();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDetermineBtn() {
        // POI data must be fully fetched (state 2) before a pass point can be set; in any other
        // state only a toast is shown.
        if (mGetPoiInfoState != 2) {
            CldToast.showToast(getContext(), "正在获取数据...");
            return;
        }
        // The pass point copies the selected POI's coordinates, name and address and is tagged
        // with mResultType.
        HMIRPPosition mPass = new HMIRPPosition();
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.setX(selectedPoi.getXy().getX());
        point.setY(selectedPoi.getXy().getY());
        mPass.setPoint(point);
        mPass.setName(selectedPoi.getName());
        mPass.setAddress(selectedPoi.getAddress());
        mPass.setPassType(mResultType);
        CldDriveRouteUtil.setPass(mPass);
    }
    
    @Override
    public void exitModule() {
        // Base exit runs before the callback.
        super.exitModule();
        if(mWhenStartNavi != null){
            mWhenStartNavi.run();
        }
    }

    class AlongRouteViewPagerAdapter extends ViewPagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new AlongRouteViewPagerContent for that position; it is inserted at
            // child index 0 of the pager and returned as the page's key object.
            View view = new AlongRouteViewPagerContent(container.getContext(), mFragment, container, position);

            ((ViewPager) container).addView(view, 0);
            return view;
        }

    }

    /**
     * One pager page: loads the SetUp layout with a single SlideLayer child and forwards day/night
     * and size changes to its slide layer.
     */
    protected class AlongRouteViewPagerContent extends HMIDynLayerGroup
            implements HMIViewPager.ViewPagerContentInterface {
        protected int position;
        protected AlongRouteSlideLayer slideLayer;

        public AlongRouteViewPagerContent(Context context, HMIModuleFragment fragment, View item, int position) {
            super(context, fragment, item);
            this.position = position;
            // slideLayer is created and filled before init() is called, and onBindCtrl uses it
            // without a null check.
            slideLayer = new AlongRouteSlideLayer();
            // The page shows the entry of mResults at the same position.
            slideLayer.updateData(MDAlongRouteDetails.this.mResults.get(position), position, true);
            init();
        }

        @Override
        public void onUpdate() {
            // Page refresh is delegated entirely to the slide layer.
            slideLayer.updateUI();
        }

        @Override
        public String getLayFileName() {
            return "SetUp";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer("SlideLayer", 0, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            // Only the layer named SlideLayer is bound; any other child layer is left unbound.
            if (layer.getName().equals("SlideLayer")) {
                slideLayer.bindSlideLayer(layer);
            }
        }

        @Override
        public void onVPDayChange(View currentItem, boolean isDay) {
            // Only AlongRouteViewPagerContent items carry a slideLayer, so other views and null are ignored.
            if (currentItem == null || !(currentItem instanceof AlongRouteViewPagerContent)) {
                return;
            }
            AlongRouteViewPagerContent vContent = (AlongRouteViewPagerContent) currentItem;
            if (vContent.slideLayer != null) {
                vContent.slideLayer.updateDayNightAttribute(isDay);
            }
        }

        @Override
        public void onVPSizeChanged(View currentItem) {
            // Same guard as the day/night handler: only AlongRouteViewPagerContent pages with a
            // slideLayer are resized.
            if (currentItem == null || !(currentItem instanceof AlongRouteViewPagerContent)) {
                return;
            }
            AlongRouteViewPagerContent vContent = (AlongRouteViewPagerContent) currentItem;
            if (vContent.slideLayer != null) {
                vContent.slideLayer.updateSizeAttribute();
            }
        }
    }

    /**
     * Only calls the base updateUI, so it behaves the same as the base SlideLayer.
     */
    class AlongRouteSlideLayer extends BaseMDOftenUsedSetUp.SlideLayer {
        
        @Override
        protected void updateUI() {
            super.updateUI();
        }
    }

}
