/*
 * A paged list dialog of installed apps, each row showing a 1-based number and the app name. The
 * constructor works out the page count, inflates the dialog layout, attaches the adapter to its
 * list view and only then calls the parent's init. refresh swaps the adapter's list in place, and
 * item clicks go to the parent's handler.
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

import com.almefen.robot.apps.AppInfo;

import java.util.List;

/**
 * 类描述：显示APP列表的对话框
 */
public class AppListDialog extends ListDialog {

	public AppListDialog(Context context, List<AppInfo> appInfos,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, itemClickListener);
		// Ceiling division: with 11 apps and a page size of 5, (11 + 4) / 5 = 3 pages.
		mTotalPage = (appInfos.size() + PAGE_ITME_COUNT - 1) / PAGE_ITME_COUNT;

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) layoutInflater.inflate(
				R.layout.app_list_dialog, null, false);
		mListView = (ListView) mContentParent.findViewById(R.id.id_app_list);

		mAdapter = new ListAdapter(appInfos);
		mListView.setAdapter(mAdapter);

		// Called last, once mContentParent, mListView and mAdapter are all set.
		init();
	}

	/**
	 * Only the rows change; mTotalPage keeps the value the constructor computed.
	 */
	public void refresh(List<AppInfo> appInfos) {
		((ListAdapter) mAdapter).setList(appInfos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public ViewGroup getContentView() {
		return mContentParent;
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		List<AppInfo> mAppInfos;

		public ListAdapter(List<AppInfo> appInfos) {
			mAppInfos = appInfos;
		}

		public void setList(List<AppInfo> appInfos) {
			mAppInfos = appInfos;
			// Makes the list view rebuild its rows from the new list.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// A new row is inflated only when no recycled view is passed in; otherwise the old
				// row is refilled.
				convertView = mInflater.inflate(R.layout.app_list_item, null);
			}

			AppInfo appInfo = mAppInfos.get(position);

			TextView sequenceView = (TextView) convertView
					.findViewById(R.id.app_item_sequence);
			TextView appNameView = (TextView) convertView
					.findViewById(R.id.app_item_name);

			// Numbering is 1-based, so position 0 shows "1.".
			sequenceView.setText(Integer.toString(position + 1) + ".");
			appNameView.setText(appInfo.getAppName());

			return convertView;
		}
	}
}
