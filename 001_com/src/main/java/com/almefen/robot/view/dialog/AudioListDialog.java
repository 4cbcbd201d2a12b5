/*
 * A paged list dialog of audio tracks, each row showing a 1-based number, the title and the
 * artist. The constructor works out the page count, inflates the dialog layout, binds the adapter
 * to its list view and then calls the parent's init. Unlike the app list there is no way to
 * replace the list after construction, and item clicks go to the parent's handler.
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

import com.almefen.robot.media.AudioInfo;

import java.util.List;

/**
 * 类描述：显示音频列表的对话框
 */
public class AudioListDialog extends ListDialog {

	public AudioListDialog(Context context, List<AudioInfo> audioInfos,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, itemClickListener);
		// Ceiling division, so a partly filled last page still counts: 11 tracks with a page size
		// of 5 give 3 pages.
		mTotalPage = (audioInfos.size() + PAGE_ITME_COUNT - 1)
				/ PAGE_ITME_COUNT;

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) layoutInflater.inflate(
				R.layout.audio_list_dialog, null, false);
		mListView = (ListView) mContentParent.findViewById(R.id.id_audio_list);

		mAdapter = new ListAdapter(audioInfos);
		mListView.setAdapter(mAdapter);

		// Runs after the list view and adapter fields are set, since they are assigned just above.
		init();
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
		List<AudioInfo> mAudioInfos;

		public ListAdapter(List<AudioInfo> audioInfos) {
			mAudioInfos = audioInfos;
		}

		@Override
		public int getCount() {
			return mAudioInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAudioInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Recycled rows are reused as they are and only their texts are overwritten below.
				convertView = mInflater.inflate(R.layout.audio_list_item, null);
			}

			AudioInfo audioInfo = mAudioInfos.get(position);

			TextView sequenceView = (TextView) convertView
					.findViewById(R.id.audio_item_sequence);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.audio_item_name);
			TextView artistView = (TextView) convertView
					.findViewById(R.id.audio_item_artist);

			// The prefix is 1-based and followed by a space: position 2 shows "3. ".
			sequenceView.setText(Integer.toString(position + 1) + ". ");
			// Title and artist are read straight from the AudioInfo fields with no null check
			// here.
			titleView.setText(audioInfo.mTitle);
			artistView.setText(audioInfo.mArtist);

			return convertView;
		}
	}
}
