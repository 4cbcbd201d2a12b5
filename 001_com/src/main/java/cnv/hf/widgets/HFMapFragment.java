/*
 * Keeps one map fragment per process, whose view is a layer that holds the map widget. The layer
 * and map widget are built on the first onCreateView. Later calls reuse them after detaching the
 * layer from its old parent. Resume and pause are forwarded to the map widget.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class HFMapFragment extends Fragment {
	private static final String	HF_MAPVIEW_NAME = "MapView";
	
	private static HFMapFragment mMapFragment = null;
	
	private HFMapWidget 	mMapWidget	= null;
	private HFLayerWidget 	mLayerMap	= null;
	
	public static HFMapFragment getInstance() {
		if (mMapFragment == null) {
			mMapFragment	= new HFMapFragment();
		}
		
		return mMapFragment;
	}
	
	/**
	 * The context must be an HFMapActivity. The map and its layer are sized to the full default
	 * display, so 1080 by 1920 gives bounds of 0, 0, 1080, 1920.
	 */
	protected void init(Context context) {
		HFMapActivity mode = (HFMapActivity)context;
		
		int width	= mode.getWindowManager().getDefaultDisplay().getWidth();
		int height	= mode.getWindowManager().getDefaultDisplay().getHeight();
		
		HFWidgetStorage.HFBaseStorage data = new HFWidgetStorage.HFBaseStorage();
		data.setName(HF_MAPVIEW_NAME);
		data.setBound(0, 0, width, height);
		// widget type of a map view
		data.setType((short)21);
		
		mMapWidget		= new HFMapWidget(context, data);
		mLayerMap		= new HFLayerWidget(context);
		
		mLayerMap.setBound(new HFWidgetBound(0, 0, width, height));
		mLayerMap.addWidget(mMapWidget, -1, -1);
	}
	
	public HFMapWidget getMapWidget() {
		return mMapWidget;
	}
	
	/**
	 * Detaches the layer before handing it out. An Android view can have only one parent, and
	 * adding it elsewhere while it is still attached throws.
	 */
	public HFLayerWidget getMapLayer() {
		if (mLayerMap != null) {
			removeParent();
		}
		return mLayerMap;
	}
	
	protected void removeParent() {
		ViewParent parent = mLayerMap.getParent();
		if (parent!=null && parent instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)parent;
			vg.removeView(mLayerMap);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Builds only once. Every later call returns the same layer, freed from the container it
		// was attached to before.
		if (mLayerMap == null) {
			init(getActivity());
		} else {
			removeParent();
		}
		
		return mLayerMap;
	}
	
	@Override
	public void onResume() {
		// Null before the first onCreateView, so these calls are skipped until the view exists.
		if (mMapWidget != null) {
			mMapWidget.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (mMapWidget != null) {
			mMapWidget.onPause();
		}
		super.onPause();
	}
	
	public String getName() {
		return HF_MAPVIEW_NAME;
	}
}
