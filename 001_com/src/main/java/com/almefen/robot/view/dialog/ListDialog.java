/*
 * Shows a selectable list in a dialog whose header reads a hint text followed by "current/total"
 * pages, and passes item clicks to a listener supplied by the caller. Subclass constructors must
 * set mContentParent, mListView, mAdapter and mTotalPage before calling init(), which binds the
 * header, the click handler and the scroll listener. The page size is learned while the list
 * scrolls, and the header is recomputed on each scroll callback. pageUp and pageDown move the
 * selection by roughly one screen.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cld.voice.robot.R;

import com.almefen.robot.manager.StatisticsManager;

/**
 * 语音列表选择项弹框
 */
public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	protected static final String TAG = "ListDialog";
	protected ListView mListView = null;
	protected TextView mHeaderTextView;
	protected BaseAdapter mAdapter = null;
	protected AdapterView.OnItemClickListener mItemClickListener = null;
	/**
	 * Starts at 10000 so the first real visible count replaces it, and after that it only shrinks
	 * to the smallest nonzero visibleItemCount seen. Subclass constructors read it before any
	 * scrolling, so mTotalPage starts at 1 for a non-empty list and 0 for an empty one.
	 */
	int PAGE_ITME_COUNT = 10000;//假设默认一页放10000个item
	protected int mCurPage;
	protected int mTotalPage;
	protected String mHeaderText;

	public ListDialog(Context context, AdapterView.OnItemClickListener listener) {
		super(context);
		mItemClickListener = listener;
		mHeaderText = context.getResources().getString(R.string.robot_list_dialog_select_hint);
		// Pages are numbered from 1.
		mCurPage = 1;
	}
	
	// 返回内容视图
	@Override
	public ViewGroup getContentView() {
		return mContentParent;
	}
	
	@Override
	public void pageDown(){
		// itemCount is last - first, which is one less than the number of visible rows. dest is
		// the row after the last visible one, capped so the final screen stays full. With rows 0–4
		// visible and 20 rows, dest is 5. With rows 14–18 visible, 19 is capped to 16. getCount
		// includes any footer views.
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		int itemCount = last - first;
		int totalCount = mListView.getCount();
		int dest=last+1;
		if (dest>totalCount-itemCount)
		{
			dest=totalCount-itemCount;
		}
		mListView.setSelection(dest);
	}
	
	@Override
	public void pageUp(){
		// Moves back by last - first rows and clamps at 0. With rows 8–12 visible, dest is 4.
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		int itemCount = last - first;
		int dest= first-itemCount;
		if (dest<0)
		{
			dest = 0;
		}
		mListView.setSelection(dest);
	}
	
	protected void init(){
		// Needs mContentParent and mListView to be set first. The first header text uses the
		// mTotalPage that the subclass computed with the page size of 10000.
		mHeaderTextView = (TextView)mContentParent.findViewById(R.id.id_list_header_text);
		mHeaderTextView.setText(mHeaderText + Integer.toString(mCurPage) + "/" + Integer.toString(mTotalPage));
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d(TAG,"onScrollStateChanged");
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				Log.d(TAG,"onScroll firstVisibleItem = " + firstVisibleItem + ",visibleItemCount = " + visibleItemCount 
						+ ",totalItemCount = " + totalItemCount);
				// A visible count of 0 is ignored, because no rows are laid out yet.
				if(visibleItemCount != 0 && visibleItemCount < PAGE_ITME_COUNT){
					PAGE_ITME_COUNT = visibleItemCount;
				}
				// Total pages is the ceiling of totalItemCount / page size: 23 items at 5 per page
				// give 27/5 = 5. The current page is ceil(first / size) + 1, so first 0 gives 1,
				// first 5 gives 2 and first 6 gives 3.
				int totalPage = (PAGE_ITME_COUNT + totalItemCount - 1) / PAGE_ITME_COUNT;
				int curPage = (PAGE_ITME_COUNT + firstVisibleItem - 1) / PAGE_ITME_COUNT + 1;
				Log.d(TAG,"mTotalPage = " + mTotalPage + ",curPage = " + curPage);
				// The header text is set only when the page or the total changes, not on every
				// scroll callback.
				if(mCurPage != curPage || mTotalPage != totalPage){
					mCurPage = curPage;
					mTotalPage = totalPage;
					mHeaderTextView.setText(mHeaderText + Integer.toString(mCurPage) + "/" + Integer.toString(mTotalPage));
				}
			}
		});
	}

	// listView条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener may be null. The statistics event below is recorded on every click either
		// way, after the listener returns.
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
		StatisticsManager.event(100003, 0, 0, 115025);
	}
}
