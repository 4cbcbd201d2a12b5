/*
 * Shows a list of places as pages in a ViewPager, each page with its own slide layer, and draws a
 * row of dots that marks the current page. On entry it reads the button text, start page, result
 * list and parent place from the params and picks defaultPoi; every activation then hands mResults
 * to the adapter, calls displayPoiMarkOnMap and moves to defaultPos. Choosing a page updates
 * focusedPos, the selected place and the focus, then redraws the dots. The pager and the dot view
 * are created on first use inside the full layer, while the hidden page layer only gives the dots
 * their position. A tap on the map markers moves to a page, and a press elsewhere on the map
 * replaces this module with MDDynamicPoiDetail.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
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

public class MDOftenUsedSetUps extends BaseMDOftenUsedSetUp {

	/**
	 * Number of dots the indicator row is centred for; the offset in the dot view shifts shorter
	 * rows toward the middle.
	 */
	private final static int DEFAULT_POINT_NUM = 10;

    protected HMIViewPager vp = null;
    protected ViewPagerAdapter adapter = null;
    protected ViewPagerChangeListener viewPagerChangeListener = null;
    HMILayer pageLayer = null;
    View linePointView = null;
    /**
     * Index of the current page, drawn as the selected dot; onPageSelected keeps it up to date.
     */
    int focusedPos = 0;
    /**
     * Page shown on each activation, taken from arg2 on entry; it stays 0 until an entry supplies
     * one.
     */
    protected int defaultPos = 0;
    protected Spec.PoiSpec defaultPoi = null;

    public MDOftenUsedSetUps(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "SetUp";
    }

    @Override
    public void onSetChildLayerAttr(String ctrlName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(ctrlName, layerAttr);
        if(ctrlName.equals(BaseMDOftenUsedSetUp.Layers.ModeLayer.name())) {
            layerAttr.setShadowEffect(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        if(activeType == TypeActive.ON_ENTER) {
            Object oData = getParams();
            if(oData != null) {
                lblTitle.setText("详情");
                SomeArgs args = (SomeArgs) oData;
                btnDetermine.setText((String)args.arg1);
                // arg2 must be an Integer here, since unboxing a null throws a
                // NullPointerException.
                defaultPos = (Integer)args.arg2;
                mResults = (List<Spec.PoiSpec>) args.arg3;
                if(args.arg4 != null)
                	motherPoi = (Spec.PoiSpec)args.arg4;
                // An out-of-range index falls back to the first place for defaultPoi: with
                // defaultPos 5 and 3 results, index 0 is chosen, while setCurrentItem below still
                // receives 5.
                defaultPoi = mResults.get((defaultPos<mResults.size())?defaultPos:0);
                mGetPoiInfoState = 2;
            }
        }
        // Pager and dot view are built once, on the first activation, and reused afterwards; both
        // are created only when the full layer is found.
        if(vp == null) {
            createViewPager();
        }
        if(linePointView == null) {
            createLinePointView();
        }
        // This runs for every activation type, not only on entry, so each activation rebuilds the
        // pages from the current mResults.
        adapter.setData(mResults);
        adapter.notifyDataSetChanged();
        displayPoiMarkOnMap();
        vp.setCurrentItem(defaultPos);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        // The page layer is kept only as a position reference for the dots and is hidden so it
        // never shows itself.
        if(layer.getName().equals(Layers.PageLayer.name())) {
            pageLayer = layer;
            layer.setVisible(false);
        }
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer(Layers.ModeLayer.name());
        addChildLayer(Layers.TitleLayer.name());
        addChildLayer(Layers.FullLayer.name());
        addChildLayer(Layers.PageLayer.name());
        addChildLayer(Layers.DetermineLayer.name());
    }

    protected void createViewPager() {
		HMILayer layer = findLayerByName(Layers.FullLayer.name());
		if(layer != null) {
			HFWidgetBound bound = layer.getBound();
			vp = new HMIViewPager(getContext());
            AbsoluteLayout.LayoutParams sl = null;
            // The pager fills the whole full layer, placed at its top-left corner.
            sl = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), 0, 0);
            layer.addView(vp, sl);
            adapter = new ViewPagerAdapter();
            viewPagerChangeListener = new ViewPagerChangeListener();
            vp.setAdapter(adapter);
            vp.setOnPageChangeListener(viewPagerChangeListener);
		}
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
		HMILayer layer = findLayerByName(Layers.FullLayer.name());
		// Only the pager is resized here; the dot view takes its position from the page layer each
		// time it draws.
		if(layer != null && vp != null) {
			HFWidgetBound bound = layer.getBound();
            AbsoluteLayout.LayoutParams sl = null;
            sl = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), 0, 0);
            vp.setLayoutParams(sl);
		}
    }

    private void createLinePointView() {
		HMILayer layer = findLayerByName(Layers.FullLayer.name());
		if(layer != null) {
			// The dot view is added after the pager in the same layer, so it is drawn on top of
			// it.
			linePointView = new PointLineView(getContext());
			layer.addView(linePointView);
		}
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReciveMsg(int msgID, Object param) {
        super.onReciveMsg(msgID, param);
        if(msgID == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {
            if(param != null) {
                // jump to the page of the marker with the highest id
                List<CldPoiMarker> list = (ArrayList<CldPoiMarker>) param;
                // The highest marker id is used directly as the page index: markers with ids 2 and
                // 4 move the pager to page 4, and an empty list leaves -1 and moves nothing.
                int maxId = -1;
                for(CldPoiMarker poiMark : list) {
                    if(poiMark.getID() > maxId) {
                        maxId = poiMark.getID();
                    }
                }
                if(maxId != -1) {
                    vp.setCurrentItem(maxId);
                }
            }
        } else if((msgID == CldModeHome.MSG_ID_PRESS_NONPOI || msgID == CldModeHome.MSG_ID_PRESS_POI) && param != null) {
            // arg5 carries the message id and arg6 the press data, for the module that takes this
            // one's place.
            SomeArgs args = new SomeArgs();
            args.arg5 = msgID;
            args.arg6 = param;
            mModuleMgr.replaceModule(new Class[]{getClass()}, MDDynamicPoiDetail.class, args);
        }
    }

    class PointLineView extends View{
		public PointLineView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			HMILayer layer = findLayerByName(Layers.FullLayer.name());
			// The dots are placed at the page layer's top-left corner, measured relative to the
			// full layer.
			if(adapter != null & pageLayer != null) {
				HFWidgetBound bound = layer.getBound();
				int x = pageLayer.getLayerAttr().getDestLeft()-bound.getLeft();
				int y = pageLayer.getLayerAttr().getDestTop()-bound.getTop();
				int w = pageLayer.getLayerAttr().getWidthSizeWant();
                float scaleXY = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
				int count = adapter.getCount();
				// Each dot missing from the ten shifts the row by w/20: with w 400 and 4 pages, x
				// grows by 6*400/20 = 120.
				x += (DEFAULT_POINT_NUM-count)*w/20;
				for(int i=0; i<count; i++) {
					Drawable d = null;
					if(i == focusedPos) {
						// The focused page gets the selected drawable; every other page gets the
						// normal one.
						d = getResources().getDrawable(R.drawable.s_point);
					} else {
						d = getResources().getDrawable(R.drawable.n_point);
					}
					Bitmap bmp = ((BitmapDrawable)d).getBitmap();
					if(bmp != null && !bmp.isRecycled()) {
						canvas.save();
						// Dots sit 19.2 units apart times the scale, and scaling around each dot's
						// own corner keeps it in place while it resizes: with scaleXY 1.5 the step
						// is 28.8 pixels.
						canvas.scale(scaleXY, scaleXY, x+i*19.2f*scaleXY, y);
						canvas.drawBitmap(bmp, x+i*19.2f*scaleXY, y, null);
						canvas.restore();
					}
				}
			}
			super.onDraw(canvas);
		}
    }

	public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			// focusedPos is stored first so that the redraw at the end highlights the new page.
			focusedPos = position;
	        setSelectedPoi(mResults.get(position));
            updateFocused(mResults.get(position), position);

			if(linePointView != null)
				linePointView.invalidate();
		}

	}

    /**
     * One page of the pager; its slide layer is filled from mResults at its own position when the
     * page is built, so that entry must exist by then.
     */
    public class ViewPagerContent extends HMIDynLayerGroup implements HMIViewPager.ViewPagerContentInterface {
        protected int position;
        public SlideLayer slideLayer;

        public ViewPagerContent(Context context, HMIModuleFragment fragment, View parent, int position) {
            super(context, fragment, parent);
            this.position = position;
            slideLayer = new SlideLayer();
            slideLayer.updateData(mResults.get(position), position, true);
            init();
        }

        @Override
        public void onUpdate() {
        	slideLayer.updateUI();
        }

        @Override
        public String getLayFileName() {
            return "SetUp";
        }

    	@Override
    	public void onLoadChildLayer() {
            // The page loads a single child layer, SlideLayer, which onBindCtrl hands to the
            // page's slide layer.
            addChildLayer("SlideLayer", 0, true, null);
    	}

    	@Override
    	public void onBindCtrl(HMILayer layer) {
    		if(layer.getName().equals("SlideLayer")) {
    			slideLayer.bindSlideLayer(layer);
    		}
    	}

		@Override
		public void onVPDayChange(View view, boolean isDay) {
			if(view != null) {
				if(view instanceof ViewPagerContent) {
					ViewPagerContent vContent = (ViewPagerContent)view;
					if (vContent.slideLayer != null) {
						vContent.slideLayer.updateDayNightAttribute(isDay);
					}
				}
			}
		}

		@Override
		public void onVPSizeChanged(View view) {
			if(view != null) {
				if(view instanceof ViewPagerContent) {
					ViewPagerContent vContent = (ViewPagerContent)view;
					if (vContent.slideLayer != null) {
						// The new base scale is applied to the page before its slide layer
						// refreshes its size attributes.
						vContent.setSizeChange(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
						vContent.slideLayer.updateSizeAttribute();
					}
				}
			}
		}
    }

	/**
	 * Keeps the list it was given by setData as its own reference; a null list gives zero pages.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<Spec.PoiSpec> list;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list!=null?list.size():0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            ViewPagerContent v = new ViewPagerContent(view.getContext(),
            		mFragment, view, position);
            ((ViewPager) view).addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager rebuild every page on
            // notifyDataSetChanged, so new data always reaches pages that were already built.
            return POSITION_NONE;
        }

        void setData(List<Spec.PoiSpec> list) {
            this.list = list;
        }
    }

	/**
	 * A ViewPager subclass that adds nothing beyond its constructor.
	 */
	public class PoiDetailViewPager extends ViewPager {
		public PoiDetailViewPager(Context context) {
			super(context);
		}

	}
}
