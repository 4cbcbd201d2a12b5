/*
 * Lists remote tracks in a ListView as numbered rows of title and nickname, relying on ListDialog
 * for click handling. The constructor works out the page count, inflates the layout, attaches the
 * adapter and then calls init. refresh hands the adapter a new list, which redraws the rows.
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

import cld.fm.service.aidl.RemoteTrack;
import cld.voice.robot.R;

import java.util.List;

public class XmlyAudioListDialog extends ListDialog {
    public XmlyAudioListDialog(Context context, List<RemoteTrack> remotecTracks, AdapterView.OnItemClickListener l) {
        super(context, l);
         
        // Rounds up: with a page size of 5, 23 tracks give (23 + 4) / 5 = 5 pages, and 0 tracks
        // give 0.
        mTotalPage = (remotecTracks.size() + PAGE_ITME_COUNT - 1) / PAGE_ITME_COUNT;
        
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentParent = (ViewGroup) mInflater.inflate(
                R.layout.audio_list_dialog, null, false);
        
        // mListView and mAdapter are assigned before init is called.
        mListView = (ListView) mContentParent.findViewById(R.id.id_audio_list);

        mAdapter = new ListAdapter(remotecTracks);
        mListView.setAdapter(mAdapter);
        
        init();
    }
    
    public void refresh(List<RemoteTrack> remotecTracks) {
        ((ListAdapter)mAdapter).setList(remotecTracks);
    }
    
    /**
     * Adds nothing to the parent's handling.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }
    
    @Override
    public ViewGroup getContentView() {
        return mContentParent;
    }
    
    class ListAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        
        List<RemoteTrack> mRemoteTracks;
        public ListAdapter(List<RemoteTrack> remotecTracks) {
            this.mRemoteTracks = remotecTracks;
        }
        
        /**
         * Replaces the list reference and then notifies the ListView, which redraws the rows from
         * the new list.
         */
        public void setList(List<RemoteTrack> remotecTracks) {
            this.mRemoteTracks = remotecTracks;
            notifyDataSetChanged();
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
            // Inflates a row only when no recycled view is given; the text views are looked up
            // again on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.audio_list_item, null);
            }
            
            RemoteTrack remoteTrack = mRemoteTracks.get(position);
            
            TextView seq = (TextView) convertView.findViewById(R.id.audio_item_sequence);
            TextView name = (TextView) convertView.findViewById(R.id.audio_item_name);
            TextView artist = (TextView) convertView.findViewById(R.id.audio_item_artist);
            
            // Numbers from 1, so position 0 shows "1. ".
            seq.setText(Integer.toString(position + 1) + ". ");
            name.setText(remoteTrack.mTrackTitle);
            artist.setText(remoteTrack.mNickname);
            
            return convertView;
        }
    }
}
