/*
 * Shows places of interest in a list dialog. Each row has a 1-based number, a name, an address and
 * a distance. The constructor inflates the layout, attaches a footer layout if the app defines
 * one, binds the adapter and then calls init(). refresh swaps the backing list without rebuilding
 * the dialog.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cld.voice.robot.R;

import com.almefen.robot.navi.Poi;
import com.almefen.robot.view.MarqueeText;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 语音列表选择项弹框
 */
public class NaviListDialog extends ListDialog {
	protected static final String TAG = "NaviListDialog";

	public NaviListDialog(Context context, List<Poi> pois, AdapterView.OnItemClickListener listener) {
		super(context,listener);
		// PAGE_ITME_COUNT is still 10000 here, so this is 1 for any non-empty list. The scroll
		// listener corrects it once rows are shown.
		mTotalPage = (pois.size() + PAGE_ITME_COUNT - 1) / PAGE_ITME_COUNT;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) inflater.inflate(R.layout.navi_list_dialog,
				null, false);
		mListView = (ListView) mContentParent.findViewById(R.id.id_navi_list);
		// 可选的列表尾部布局
		int id = context.getResources().getIdentifier("navi_list_footer","layout",context.getPackageName());
		if(id!=0) {
			View footViewer = inflater.inflate(id,null);
			if(footViewer!=null){
				// The footer is added before setAdapter, which older Android versions require.
				mListView.addFooterView(footViewer);
			}
		}
		
		mAdapter = new ListAdapter(pois);
		mListView.setAdapter(mAdapter);
		// Must run last, because init() reads mContentParent and mListView.
		init();
	}

	/**
	 * Keeps the same adapter and view. mTotalPage is not recomputed here; the header follows on
	 * the next scroll callback.
	 */
	public void refresh(List<Poi> pois) {
		((ListAdapter) mAdapter).setList(pois);
	}
	
	//返回内容视图
	@Override
	public ViewGroup getContentView() {
		return mContentParent;
	}

	/**
	 * getView加载适配器
	 */
	class ListAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list reference. getCount and getItem read it directly.
		 */
		List<Poi> mPois;
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		public ListAdapter(List<Poi> pois) {
			mPois = pois;
		}

		public void setList(List<Poi> pois) {
			mPois = pois;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mPois.size();
		}

		@Override
		public Object getItem(int position) {
			return mPois.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 打气筒：将XML对象转换为View对象
			if (convertView == null) {
				// Inflates only when no recycled row is given. Every field below is rewritten, so
				// reused rows show no stale data.
				convertView = mInflater.inflate(R.layout.navi_list_item, null);
			}
			Poi poi = mPois.get(position);
			TextView sequenceView = (TextView) convertView
					.findViewById(R.id.navi_item_sequence);
			TextView poiNameView = (TextView) convertView
					.findViewById(R.id.navi_item_poi_name);
			MarqueeText poiAddresstView = (MarqueeText) convertView
					.findViewById(R.id.navi_item_poi_address);
			TextView distanceView = (TextView) convertView
					.findViewById(R.id.navi_item_distance);
			// If the layout hides the sequence column, the number is put in front of the name
			// instead: position 2 becomes "3.Name".
			if(sequenceView.getVisibility()==View.GONE) {
				poiNameView.setText(Integer.toString(position + 1)+"."+poi.getPoiName());
			}else {
				sequenceView.setText(Integer.toString(position + 1));
				poiNameView.setText(poi.getPoiName());
			}
			poiAddresstView.setText(poi.getPoiAddressDetial());
			// Two decimals plus "km", so 1.5 becomes "1.50km".
			DecimalFormat df = new DecimalFormat("0.00");
			String distance = df.format(poi.getPoiDistance()) + "km";
			distanceView.setText(distance);
			return convertView;
		}

	}
}
