/*
 * Shows a swipeable set of POI detail pages built from the inherited result list mResults, with a
 * row of indicator dots beneath them. onActive rebuilds the pager and the dots on every
 * activation. It also reads the activation arguments into the parking, sub-POI and POI-type
 * fields, then posts a message that may open a first-use guide popup. Selecting a page updates the
 * shared focus index and the selected POI; a maintenance POI with no category data triggers a
 * detail search whose listener writes the fetched spec back into mResults and refreshes that page.
 * Map hotspot taps move the pager, and map presses replace this module with MDDynamicPoiDetail.
 */
package com.belbetra.cc.scene.search.poidetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIViewPager;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.poi.CldPoiDetailOption;
import com.belbetra.nv.api.search.poi.CldPoiDetailSearch;
import com.belbetra.nv.api.search.poi.OnPoiDetailSearchtListener;
import com.belbetra.nv.ime.sdk.PopupWindow;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.List;

public class MDPoiDetails extends BaseMDPoiDetail {

    /** 默认点个数 */
    private static final int DEFAULT_POINT_NUM      = 10;

    /** ViewPager容器 */
    HMIViewPager             vp                     = null;
    /**
     * Recreated together with vp by createViewPager on every activation, so it is null before the
     * first activation.
     */
    ViewPagerAdapter         adapter                = null;
    ViewPagerChangeListener  viewPagerChangeListener = null;
    /**
     * Set in onBindCtrl; the dot view reads its wanted width and the guide popup is anchored to
     * it.
     */
    HMILayer                 pageLayer              = null;
    /**
     * Created only when there is more than one page; with fewer pages any dot view kept from an
     * earlier activation is hidden, not removed.
     */
    View                     linePointView          = null;

    /**
     * Index of the dot drawn highlighted; reset to 0 on activation and set by onPageSelected,
     * which also copies it into the inherited defaultPos.
     */
    int                      focusedPos             = 0;
    boolean                  isParkPush             = false;
    
    //显示引导提示框
    private final int MSG_SHOW_GUIDE = CldMsgId.getAutoMsgID();

    public MDPoiDetails(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        // The page layer reference is kept for the dot view and the guide popup, which need it
        // after binding has finished.
        if (layer.getName().equals(Layers.PageLayer.name())) {
            pageLayer = layer;
        }

    }

    @Override
    public String getLayFileName() {
        return "POIDetails.lay";
    }

    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(name, layerAttr);
        if (name.equals(Layers.ModeLayer.name())) {
            layerAttr.setShadowEffect(true);
        }
    }

    @Override
    public void onLoadChildLayer() {
        // The pager is later placed into FullLayer and the dot view into PageLayer, so both layers
        // must be loaded here.
        addChildLayer(Layers.ModeLayer.name());
        addChildLayer(Layers.TitleLayer.name());
        addChildLayer(Layers.SetLayer.name());
        addChildLayer(Layers.FullLayer.name());
        addChildLayer(Layers.PageLayer.name());
        addChildLayer(Layers.MarkLayer.name());
    }
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // A new pager and adapter replace whatever FullLayer held, and the focus returns to the
        // first page before the data is set.
        createViewPager();
        focusedPos = 0;
        // The adapter keeps the same list object as mResults, so in-place replacements made by the
        // detail search listener are also seen by the adapter.
        adapter.setData(mResults);
        adapter.notifyDataSetChanged();

        if (adapter.getCount() > 1) { // 只在给定poi个数大于1时才显示点
            createLinePointView();
            linePointView.setVisibility(View.VISIBLE);
        } else {
            if (linePointView != null) {
                linePointView.setVisibility(View.INVISIBLE);
            }
        }
        // getParams is cast to SomeArgs without a type check, so activation expects SomeArgs:
        // argi2 marks parking push, arg4 is an optional Boolean sub-POI flag, and arg6 with argi6
        // is an optional typed list.
        Object params = getParams();
        SomeArgs arg = (SomeArgs) params;
        if (MDParkingPush.PARKING_PUSH_MARK == arg.argi2) {
            // 停车是否显示车位的标识
            isParkingPush = true;
        } else {
            isParkingPush = false;
        }

        if (arg.arg4 != null && (arg.arg4 instanceof Boolean)) {
            isSubPoi = (Boolean) arg.arg4;
        } else {
            isSubPoi = false;
        }
        
        // Type 1 stores arg6 as the priced list and type 2 as the charging list; any other argi6
        // leaves both lists as they were. The type is then overridden to 3, 4 or 5 when defaultPoi
        // has the deep type park, maintenance or siwei, compared without regard to case.
        mPoiType = 0;
        if(arg.arg6 != null) {
            mPoiType = arg.argi6;
            if(mPoiType == 1) {
                mResultWithPrice =  (List) arg.arg6;
            } else if(mPoiType == 2) {
                mResultCharge =  (List) arg.arg6;
            }
        }
        if (null != defaultPoi) {
            if ("park".equalsIgnoreCase(defaultPoi.getDeepInfo().getDeepType())) {
                mPoiType = 3;
            } else if ("maintenance".equalsIgnoreCase(defaultPoi.getDeepInfo().getDeepType())) {
                mPoiType = 4;
            } else if ("siwei".equalsIgnoreCase(defaultPoi.getDeepInfo().getDeepType())) {
                mPoiType = 5;
            }
        }
        
        // On re-entry the markers are redrawn inside the last cached map rectangle, and the pager
        // returns to defaultPos, the page last selected in onPageSelected.
        if (activeType == TypeActive.ON_REENTER) {
            displayPoiMarkOnMap(cachedMapRect);
            vp.setCurrentItem(defaultPos);
        }
        //显示引导提示框
        HFModesManager.sendMessage(null, MSG_SHOW_GUIDE , null, null);
    }

    /**
     * Caches the latest maximum map rectangle so that re-entry and manual updates can place the
     * markers inside it.
     */
    public boolean onMaxMapRectChanged(Rect maxRect) {
        cachedMapRect = maxRect;
        return super.onMaxMapRectChanged(maxRect);
    }

    public void onReciveMsg(int msgId, Object param) {
        super.onReciveMsg(msgId, param);
        if (msgId == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {
            if (null != param) {
                // The hotspot payload is a list of tapped markers, and the largest marker id is
                // used as the page index. Example: ids 2 and 5 select page 5; an empty list keeps
                // -1 and leaves the page unchanged.
                int lastPosition = -1;
                List<CldPoiMarker> arrPoi = (ArrayList<CldPoiMarker>) param;
                for (CldPoiMarker poiMark : arrPoi) {
                    if (poiMark.getID() > lastPosition) {
                        lastPosition = poiMark.getID();
                    }
                }
                if (lastPosition != -1) {
                    vp.setCurrentItem(lastPosition);
                }
            }

        } else if (msgId == CldModeHome.MSG_ID_PRESS_NONPOI || 
                msgId == CldModeHome.MSG_ID_PRESS_POI) {
            // A press on the map, on a POI or elsewhere, swaps this module for MDDynamicPoiDetail,
            // passing the message id in arg5 and the payload in arg6.
            if (null != param) {
                SomeArgs someArgs = new SomeArgs();
                someArgs.arg5 = msgId;
                someArgs.arg6 = param;
                mModuleMgr.replaceModule(new Class[] { getClass() },
                        MDDynamicPoiDetail.class, someArgs);
            }
        } else if(msgId == MSG_SHOW_GUIDE){
            // The guide opens only when there is more than one page and the Use5 setting is still
            // false; its dismiss callback does nothing.
            if (pageLayer != null && mResults != null
                    && mResults.size() > 1) {
                if (!CldSetting.getBoolean("Use5", false)) {
                    UsePopupWindowManager.getPopupWindow("Use5",
                            pageLayer, new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                }
            }
        }
    }
    

    @Override
    public void onUpdate(int type) {
        // A manual update redraws the markers and re-selects defaultPos before the base class
        // handles the update.
        if (type == TypeUpdate.ON_MANUAL_CALL) {
            displayPoiMarkOnMap(cachedMapRect);
            vp.setCurrentItem(defaultPos);
        }
        super.onUpdate(type);
    }

    private void createViewPager() {
        // Without FullLayer nothing is built, and vp and adapter keep the values they already had.
        HMILayer full = findLayerByName(Layers.FullLayer.name());
        if (full == null) {
            return;
        }
        HFWidgetBound bound = full.getBound();
        vp = new HMIViewPager(getContext());
        // The pager fills the whole bound of FullLayer from its top-left corner, and
        // removeAllViews first drops the pager from any earlier activation.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), 0, 0);
        full.removeAllViews();
        full.addView(vp, params);
        adapter = new ViewPagerAdapter();
        viewPagerChangeListener = new ViewPagerChangeListener();
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(viewPagerChangeListener);

    }

    private void createLinePointView() {
        // Replaces any earlier dot view in PageLayer with a new one and makes the layer visible.
        HMILayer dotLayer = findLayerByName(Layers.PageLayer.name());
        if (dotLayer == null) {
            return;
        }
        linePointView = new PointLineView(getContext());
        dotLayer.removeAllViews();
        dotLayer.addView(linePointView);
        dotLayer.setVisible(true);
    }

    /**
     * Draws one dot per adapter page, using the s_point bitmap for focusedPos and n_point for
     * every other page.
     */
    class PointLineView extends View {
        public PointLineView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            HMILayer full = findLayerByName(Layers.FullLayer.name());
            if (adapter != null & pageLayer != null & full != null) {
                int lineLeft = 0;
                int lineTop = 0;
                // The layer's wanted width is split into DEFAULT_POINT_NUM slots, and the row
                // starts after half of the unused slots. Example: a width of 200 with 4 pages
                // gives (10 - 4) * 200 / 20 = 60.
                int linewidth = pageLayer.getLayerAttr().getWidthSizeWant();
                // The smaller base scale is used for both axes so each dot keeps its aspect ratio.
                float scaleX = Math.min(getModuleAttr().getBaseScaleX(),
                        getModuleAttr().getBaseScaleY());
                int count = adapter.getCount();
                int startOffset = (DEFAULT_POINT_NUM - count) * linewidth / (DEFAULT_POINT_NUM * 2);

                for (int i = 0; i < count; i++) {
                    Bitmap bg = null;
                    if (i == focusedPos) {
                        bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.s_point))
                                .getBitmap();
                    } else {
                        bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.n_point))
                                .getBitmap();
                    }
                    // Each dot sits 19.2 scaled units after the previous one and is scaled about
                    // its own left edge; save and restore keep one dot's scale from affecting the
                    // next. Example: at scale 1, dot 2 is drawn at startOffset + 38.4.
                    if (bg != null && !bg.isRecycled()) {
                        canvas.save();
                        canvas.scale(scaleX, scaleX, (startOffset + (19.2F * scaleX
                                * i)), lineTop);
                        canvas.drawBitmap(bg, lineLeft + startOffset + (19.2F * scaleX * i),
                                lineTop, null);
                        canvas.restore();
                    }
                }
            }
            super.onDraw(canvas);
        }
    }

    /** 描述：ViewPager的Adapter内部类 */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * The list reference passed to setData, normally mResults; while it is null the pager
         * reports zero pages.
         */
        private List<Spec.PoiSpec> list;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Each page is a new ViewPagerContent tagged with its position, so onPageSelected and
            // the search listener can find it again with findViewWithTag.
            View childPagerView = null;
            childPagerView = new ViewPagerContent(container.getContext(), mFragment, container,
                    position);

            childPagerView.setTag(position);
            container.addView(childPagerView, 0);
            ViewPagerContent vpc = (ViewPagerContent) childPagerView;
            vpc.slideLayer.updateUI(list.get(position));
            return childPagerView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every live page as changed, so
            // notifyDataSetChanged destroys and rebuilds all of them instead of keeping stale
            // pages.
            return POSITION_NONE; // 这里需要设为父类描述的这个值，不知为何
        }

        void setData(List<Spec.PoiSpec> data) {
            list = data;
        }
    }

    /**
     * 描述：ViewPager Page选择监听内部类，只有选择了或移动到新的页上，才记录下新页的index
     */
    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int poistion) {
            // The focus index and defaultPos are updated before the base-class hooks run and
            // before the dot view is invalidated, so the redraw highlights the new page.
            UsePopupWindowManager.hidePopupWindow();
            focusedPos = poistion;
            defaultPos = poistion;
            Spec.PoiSpec spec = mResults.get(poistion);
            setSelectedPoi(mResults.get(poistion));
            updateFocused(mResults.get(poistion), poistion, true);
            updateSomeThing();
            if (linePointView != null) {
                linePointView.invalidate();
            }
            boolean hasMaintanceCategory;
            // A maintenance POI whose four category flags are all different from 1 gets a detail
            // search with a cancellable toast; cancelling sets the search listener to null.
            boolean isMaintance = "maintenance".equalsIgnoreCase(spec.getDeepInfo().getDeepType());
            if (spec.getDeepDetail().getMaintenanceInfo().getMaintenanceCategoty1() == 1
                    || spec.getDeepDetail().getMaintenanceInfo().getMaintenanceCategoty2() == 1
                    || spec.getDeepDetail().getMaintenanceInfo().getMaintenanceCategoty3() == 1
                    || spec.getDeepDetail().getMaintenanceInfo().getMaintenanceCategoty4() == 1) {
                hasMaintanceCategory = true;
            } else {
                hasMaintanceCategory = false;
            }

            if (isMaintance && !hasMaintanceCategory) {
                SyncToast.show(getContext(), "正在获取详情", new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldPoiDetailSearch.getInstance().setPoiDetailSearchListner(null);
                    }
                });
                CldPoiDetailOption option = new CldPoiDetailOption();
                option.poiName = spec.getName();
                option.poiId = spec.getId();
                option.address = spec.getAddress();
                option.x = spec.getXy().getX();
                option.y = spec.getXy().getY();
                // Besides the identifying fields, the option carries the spec itself and the
                // current map centre.
                option.poiInstance = spec;
                option.centerPoint = CldMapApi.getNMapCenter();
                option.typecode = spec.getTypeCode();
                option.searchFrom = Search.SearchFrom.FROM_RESULT_LIST;
                CldPoiDetailSearch.getInstance().getDetail(option, poiDetailSearchtListener);

            } else {
                // For any other POI, the page at this position is refreshed with the spec if the
                // pager still holds it.
                ViewPagerContent childPagerView = (ViewPagerContent) vp
                        .findViewWithTag(poistion);
                if (null != childPagerView) {
                    childPagerView.slideLayer.updateUI(spec);
                }
            }

        }

    }

    private PoiDetailSearchtListener poiDetailSearchtListener = new PoiDetailSearchtListener();

    class PoiDetailSearchtListener extends OnPoiDetailSearchtListener {
        @Override
        public void onSearchSucess(CldPoiDetailOption oriOption, Spec.PoiSpec poiSpec) {
            SyncToast.dismiss();
            for(int i = 0; i < mResults.size(); i++) {
                Spec.PoiSpec spec = mResults.get(i);
                if(spec.getId().equals(poiSpec.getId())){
                    mResults.set(i, poiSpec);
                    ViewPagerContent childPagerView = (ViewPagerContent) vp.findViewWithTag(i);
                    if (null != childPagerView) {
                        childPagerView.slideLayer.updateUI(poiSpec);
                    }
                    break;
                }
            }
        }
    }

    /**
     * One pager page: a dynamic layer group that loads the same layout file and binds its
     * SlideLayer child to a SlideLayer helper built from mResults at the page position.
     */
    private class ViewPagerContent extends HMIDynLayerGroup implements HMIViewPager.ViewPagerContentInterface {

        SlideLayer slideLayer;

        public ViewPagerContent(Context context, HMIModuleFragment fragment, View parent, int pos) {
            super(context, fragment, parent);
            slideLayer = new SlideLayer(mResults.get(pos));
            if (mPoiType == 1
                    || mPoiType == 2) {
                // 低价和充电站页使用传入的布局
                slideLayer.setConvertView(parent);
            }
            // slideLayer is created and filled before init is called, and onBindCtrl uses it
            // without a null check.
            slideLayer.updateData(mResults.get(pos), pos, true);
            init();
        }

        @Override
        public String getLayFileName() {
            return "POIDetails.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer("SlideLayer", 0, true, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            if (layer.getName().equals("SlideLayer")) {
                slideLayer.bindSlideLayer(layer);
            }

        }

        @Override
        public void onUpdate() {

        }

        @Override
        public void onVPDayChange(View item, boolean isDay) {
            // HMIViewPager passes the page view as item; day/night and size changes are forwarded
            // to that page's helper, while null and other view types are ignored.
            if (item != null && item instanceof MDPoiDetails.ViewPagerContent) {
                ViewPagerContent content = (ViewPagerContent) item;
                if (content.slideLayer != null) {
                    content.slideLayer.updateDayNightAttribute(isDay);
                }
            }

        }

        @Override
        public void onVPSizeChanged(View item) {
            if (item != null && item instanceof MDPoiDetails.ViewPagerContent) {
                ViewPagerContent content = (ViewPagerContent) item;
                if (content.slideLayer != null) {
                    content.slideLayer.updateSizeAttribute();
                }
            }
        }
    }
}
