/*
 * A list dialog of help prompts, one text per row, with its own paging by moving the list's
 * selection one page at a time. The constructor works out the page count, inflates the layout,
 * binds the adapter and then calls the parent's init. Item clicks go straight to the caller's
 * listener when one is set.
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

import java.util.List;

/**
 * 类描述：显示帮助列表的对话框
 */
public class HelpListDialog extends ListDialog {

	public HelpListDialog(Context context, List<String> prompts,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, itemClickListener);
		// Rounds down, unlike the other list dialogs: 11 prompts with a page size of 5 give 2, so
		// a partly filled last page isn't counted.
		mTotalPage = prompts.size() / PAGE_ITME_COUNT;

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) layoutInflater.inflate(
				R.layout.help_list_dialog, null, false);
		mListView = (ListView) mContentParent.findViewById(R.id.id_help_list);
		mAdapter = new ListAdapter(prompts);
		mListView.setAdapter(mAdapter);

		init();
	}

	/**
	 * 往下翻一页
	 */
	public void pageDown() {
		// Moves one page on from the first visible row, capped so that a full page stays below.
		// With 20 rows, a page size of 5 and row 14 first visible, 19 is capped to 15.
		int firstVisibleItem = mListView.getFirstVisiblePosition();
		int totalItemCount = mListView.getCount();
		int desSelectWp = firstVisibleItem + PAGE_ITME_COUNT;
		if (desSelectWp > totalItemCount - PAGE_ITME_COUNT) {
			desSelectWp = totalItemCount - PAGE_ITME_COUNT;
		}

		mListView.setSelection(desSelectWp);
	}

	/**
	 * 往上翻一页
	 */
	public void pageUp() {
		int firstVisibleItem = mListView.getFirstVisiblePosition();
		int desSelectWp = firstVisibleItem - PAGE_ITME_COUNT;
		// Clamped at the top: with row 3 first visible and a page size of 5, 3 - 5 = -2 becomes 0.
		if (desSelectWp < 0) {
			desSelectWp = 0;
		}

		mListView.setSelection(desSelectWp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null listener makes clicks do nothing.
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	
	public ViewGroup getContentView() {
		return mContentParent;
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		List<String> mPrompts;

		/**
		 * Only keeps the list passed in; the rows show whatever that list holds when they are
		 * drawn.
		 */
		public ListAdapter(List<String> appInfos) {
			mPrompts = appInfos;
		}

		@Override
		public int getCount() {
			return mPrompts.size();
		}

		@Override
		public Object getItem(int position) {
			return mPrompts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Only a missing recycled row is inflated; otherwise the old row's text is
				// overwritten.
				convertView = mInflater.inflate(R.layout.help_list_item, null);
			}

			String prompt = mPrompts.get(position);

			TextView promptView = (TextView) convertView
					.findViewById(R.id.help_item_prompt);

			promptView.setText(prompt);

			return convertView;
		}
	}
}
