/*
 * Hosts a set of POI results in a horizontally swiping pager and keeps the pager, the map markers
 * and a row of page-indicator dots pointing at the same result. Each activation rebuilds the pager
 * inside the "FullLayer" layer and feeds it the inherited mResults list. Page swipes, marker taps
 * and hotspot taps all end in a selected index that is pushed to setSelectedPoi/updateFocused and
 * mirrored in focusedPos and defaultPos. PointLineView reads focusedPos and the adapter count when
 * it draws, so it is invalidated whenever the selected page changes.
 */
package com.belbetra.cc.scene.route;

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

import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.search.poidetail.MDDynamicPoiDetail;
import com.belbetra.cc.ui.widgets.HMIViewPager;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;
import java.util.List;

public class MDDeleteThrough extends BaseMDDeleteThrough {
    /**
     * Layer named SlideLayer in the lay file, captured during binding and handed to a fresh
     * SlideLayer on every activation.
     */
    private HMILayer mLayer;
    /**
     * Null until the first onActive, which is why onDayChange and onSizeChanged check it.
     */
    SlideLayer slideLayer;
    
    ViewPager vp = null;
    ViewPagerAdapter adapter = null;
    ViewPagerChangeListener viewPagerChangeListener = null;
    /**
     * Captured in onBindCtrl and used by PointLineView for the width of the dot row.
     */
    HMILayer pageLayer = null;
    View linePointView = null;
    /**
     * Index of the page whose dot is drawn highlighted, updated from onPageSelected.
     */
    int focusedPos = 0;
    
    /**
     * Number of dot slots the page layer width is split into when the row is centred.
     */
    private static final int DEFAULT_POINT_NUM = 10;


    public MDDeleteThrough(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        if(layer.getName().equals(Layers.PageLayer.name())) {
            pageLayer = layer;
        } else if(layer.getName().equals(Layers.SlideLayer.name())) {
            mLayer = layer;
        }
    }

    @Override
    public String getLayFileName() {
        return "Through2.lay";
    }

    @Override
    public void onSetChildLayerAttr(String tag, HMILayerAttr attr) {
        super.onSetChildLayerAttr(tag, attr);
        if (tag.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Order matters: the pager and adapter must exist before setData, and the adapter count
     * decides whether the dot row is built or hidden.
     */
    @Override
    public void onActive(int firstActive) {
        super.onActive(firstActive);
        // The adapter is only assigned when "FullLayer" is found, so the calls that follow depend
        // on that layer being present.
        createViewPager();
        focusedPos = 0;
        adapter.setData(mResults);
        adapter.notifyDataSetChanged();
        // A single result needs no indicator, so with a count of 0 or 1 an existing dot view is
        // hidden instead of being rebuilt.
        if(adapter.getCount() > 1) {
            createLinePointView();
            linePointView.setVisibility(View.VISIBLE);
        } else {
            if(linePointView != null) {
                linePointView.setVisibility(View.INVISIBLE);
            }
        }
        // Activation code 2 restores the page last stored in defaultPos instead of starting at
        // page 0.
        if(firstActive == 2) {
            vp.setCurrentItem(defaultPos);
        }
        slideLayer = new SlideLayer();
        slideLayer.bindSlideLayer(mLayer);
    }
    
    @Override
    public boolean onMaxMapRectChanged(Rect rect) {
        cachedMapRect = rect;
        return super.onMaxMapRectChanged(rect);
    }

    @Override
    public void onReciveMsg(int msgId, Object msgObj) {
        super.onReciveMsg(msgId, msgObj);
        // Several markers can share a hotspot, and the highest ID is chosen: IDs 2, 5 and 3 select
        // page 5. An empty list leaves -1, so the page does not move.
        if (msgId == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {
            if(msgObj != null) {
                List<CldPoiMarker> tempMarks = (ArrayList<CldPoiMarker>) msgObj; 
                int markerId = -1;
                for (CldPoiMarker marker : tempMarks) {
                    if(marker.getID() > markerId) {
                        markerId = marker.getID();
                    }
                }
                if(markerId != -1) {
                    vp.setCurrentItem(markerId);
                }
            }
        } else if (msgId == CldModeHome.MSG_ID_PRESS_NONPOI || msgId == CldModeHome.MSG_ID_PRESS_POI) {
            if (msgObj != null) {
                // 处理地图点击查询，直接跳转到动态POI详情界面
                SomeArgs args = new SomeArgs();
                args.arg5 = msgId;
                args.arg6 = msgObj;
                mModuleMgr.replaceModule(new Class[] { this.getClass() }, MDDynamicPoiDetail.class, args);
            }
        } else if (msgId == MSG_ID_GET_POI_INFO) {
            setSelectedPoi(mResults.get(defaultPos));
            adapter.notifyDataSetChanged();
        } else if (msgId == CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS) {
            // msgObj is the result index itself and is used both to index mResults and as the
            // pager page.
            int markerID = (Integer)msgObj;
            setSelectedPoi(mResults.get(markerID));
                        
            updateFocused(mResults.get(markerID), markerID, true);
            adapter.notifyDataSetChanged();
            // If this page differs from the current one, moving the pager also fires
            // onPageSelected, which repeats the selection and redraws the dots.
            vp.setCurrentItem(markerID);
                        
        }
    }

    @Override
    public void onUpdate(int firstActive) {
        // Activation code 4 returns the pager to defaultPos before the base class runs its own
        // update.
        if(firstActive == 4) {
            vp.setCurrentItem(defaultPos);
        }
        
        super.onUpdate(firstActive);
    }

    /**
     * Any earlier pager is removed from "FullLayer" so only one pager lives there, sized to the
     * layer's full bound at its top-left corner.
     */
    private void createViewPager() {
        HMILayer fullLayer = findLayerByName("FullLayer");
        if (fullLayer != null) {
            HFWidgetBound fullBound = fullLayer.getBound();
            vp = new HMIViewPager(getContext());
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(fullBound.getWidth(), fullBound.getHeight(), 0, 0);
            fullLayer.removeAllViews();
            fullLayer.addView(vp, param);
            adapter = new ViewPagerAdapter();
            viewPagerChangeListener = new ViewPagerChangeListener();
            vp.setAdapter(adapter);
            vp.setOnPageChangeListener(viewPagerChangeListener);
        }
    }
    
    /**
     * A local lookup is used here, so the field pageLayer captured in onBindCtrl is left as it is.
     */
    private void createLinePointView() {
        HMILayer pageLayer = findLayerByName(Layers.PageLayer.name());
        if (pageLayer != null) {
            linePointView = new PointLineView(getContext());
            pageLayer.removeAllViews();
            pageLayer.addView(linePointView);
            pageLayer.setVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CldWaterManager.removeAllWaters();
    }

    /**
     * Adapter over the POI list, with one ViewPagerContent page per entry.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<Spec.PoiSpec> list;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * A null list counts as zero pages, so the pager shows nothing until setData is called.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds its own layer group for this position and loads its content from
            // mResults.get(position).
            ViewPagerContent vpc = new ViewPagerContent(container.getContext(), mFragment, container, position);
            ((ViewPager) container).addView(vpc, 0);
            vpc.slideLayer.updateUI();
            return vpc;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
         * so they are rebuilt from the current data.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        void setData(List<Spec.PoiSpec> list) {
            this.list = list;
        }
    }

    /**
     * One pager page that loads "POIDetails.lay" and fills its SlideLayer with a single result.
     */
    private class ViewPagerContent extends HMIDynLayerGroup {

        public ViewPagerContent(Context context, HMIModuleFragment hmiActivity, View parentView, int position) {
            super(context, hmiActivity, parentView);
           // The slideLayer field initialiser runs as soon as the super constructor returns, so
           // the field is already set here, before init() runs.
           slideLayer.updateData(mResults.get(position), position);
           init();
        }
        
        /**
         * Each page owns a separate SlideLayer, apart from the outer class's slideLayer.
         */
        SlideLayer slideLayer = new SlideLayer();

        @Override
        public String getLayFileName() {
            return "POIDetails.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer("SlideLayer", 0, true, null);
        }

        /**
         * Only the "SlideLayer" child is bound, and it is attached to this page's own SlideLayer.
         */
        @Override
        public void onBindCtrl(HMILayer layer) {
            if(layer.getName().equals("SlideLayer")) {
                slideLayer.bindSlideLayer(layer);
            }
        }

        @Override
        public void onUpdate() {

        }
    }
    
    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }

        /**
         * The chosen page becomes both the highlighted dot and defaultPos, so activation codes 2
         * and 4 reopen on it later.
         */
        @Override
        public void onPageSelected(int pos) {
            focusedPos = pos;
            defaultPos = pos;
            
            setSelectedPoi(mResults.get(pos));
            updateFocused(mResults.get(pos), pos, true);
            updateSomeThing();
            if(linePointView != null) {
                linePointView.invalidate();
            }
        }
    }
    
    /**
     * Draws one dot per page, using the s_point drawable for the focused page and n_point for the
     * rest.
     */
    class PointLineView extends View {
        
        public PointLineView(Context context) {
            super(context);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            
            HMILayer fullLayer = findLayerByName("FullLayer");
            
            // Nothing is drawn until the adapter, the bound page layer and "FullLayer" all exist.
            if((adapter != null) & (pageLayer != null) && fullLayer != null) {
                int pageLayerLeft = 0;
                int pageLayerTop = 0;
                int pLwidth = pageLayer.getLayerAttr().getWidthSizeWant();
                float baseScale = getModuleAttr().getBaseScaleX();
                
                int count = adapter.getCount();
                // Center the row of page indicator points within the page layer
                int startX = pageLayerLeft + (DEFAULT_POINT_NUM - count)*pLwidth/(DEFAULT_POINT_NUM * 2);
                
                for(int i = 0; i< count; i++) {
                    Bitmap point = null;
                    if(i == focusedPos){
                        point = ((BitmapDrawable) getResources().getDrawable(R.drawable.s_point)).getBitmap();
                    } else {
                        point = ((BitmapDrawable) getResources().getDrawable(R.drawable.n_point)).getBitmap();   
                    }
                    if (point != null && !point.isRecycled()) {
                        canvas.save();
                        // Each dot sits 24 * 0.8 * baseScale px after the previous one, 19.2 px at
                        // scale 1. Scaling about the dot's own origin keeps its top-left on that
                        // spot while the bitmap grows by baseScale.
                        canvas.scale(baseScale, baseScale, startX + 24 * 0.8f * baseScale * i, pageLayerTop);
                        canvas.drawBitmap(point, startX + 24 * 0.8f * baseScale * i, pageLayerTop, null);
                        canvas.restore();
                    }
                }
            }
            super.onDraw(canvas);
        }
    }
    
    /**
     * Only the activation-level SlideLayer gets day/night changes; the SlideLayers of the pages
     * are not reached from here.
     */
    @Override
    public void onDayChange(final boolean isDay) {
        super.onDayChange(isDay);
        if (slideLayer != null) {
            slideLayer.updateDayNightAttribute(isDay);
        }
    }
    
    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        if (slideLayer != null) {
            slideLayer.updateSizeAttribute();
        }
    }
    
}
