/*
 * Shows online music tracks in a list dialog. Each row has a 1-based number, the song name and the
 * singer name. It follows the same build order as the other list dialogs: inflate, find the list,
 * bind the adapter, then init(). Clicks go through the base class, and refresh swaps the track
 * list.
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

import cld.music.service.aidl.RemoteTrack;
import cld.voice.robot.R;

import java.util.List;

/**
 * 在线音乐列表选择项弹框
 */
public class NetMediaListDialog extends ListDialog {

	public NetMediaListDialog(Context context, List<RemoteTrack> remoteTracks,AdapterView.OnItemClickListener listener) {
		super(context,listener);
		// Computed with the initial page size of 10000, so this is 1 for a non-empty list until
		// scrolling refines it.
		mTotalPage = (remoteTracks.size() + PAGE_ITME_COUNT - 1) / PAGE_ITME_COUNT;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) inflater.inflate(R.layout.audio_list_dialog, 
				null, false);
		mListView = (ListView) mContentParent
				.findViewById(R.id.id_audio_list);
		mAdapter = new ListAdapter(remoteTracks);
		mListView.setAdapter(mAdapter);
		init();
	}

	/**
	 * Replaces the adapter's list in place. The page count updates on the next scroll callback.
	 */
	public void refresh(List<RemoteTrack> remoteTracks) {
		((ListAdapter) mAdapter).setList(remoteTracks);
	}

	// listView条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only delegates, so the caller's listener and the statistics event both still run.
		super.onItemClick(parent, view, position, id);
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
		 * Holds the caller's list reference, not a copy.
		 */
		List<RemoteTrack> mRemoteTracks;
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		public ListAdapter(List<RemoteTrack> remoteTrack) {
			mRemoteTracks = remoteTrack;
		}

		public void setList(List<RemoteTrack> remoteTracks) {
			mRemoteTracks = remoteTracks;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRemoteTracks.size();
		}

		@Override
		public Object getItem(int position) {
			return mRemoteTracks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 打气筒：将XML对象转换为View对象
			if (convertView == null) {
				// Recycled rows are reused, and all three text views are overwritten below.
				convertView = mInflater.inflate(R.layout.audio_list_item, null);
			}
			RemoteTrack remoteTrack = mRemoteTracks.get(position);
			TextView sequenceView = (TextView) convertView
					.findViewById(R.id.audio_item_sequence);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.audio_item_name);
			TextView artistView = (TextView) convertView
					.findViewById(R.id.audio_item_artist);
			// Position 0 shows as "1. ".
			sequenceView.setText(Integer.toString(position + 1) + ". ");
			titleView.setText(remoteTrack.songName);
			artistView.setText(remoteTrack.singerName);
			return convertView;
		}

	}
}
