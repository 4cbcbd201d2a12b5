/*
 * Keeps an in-memory list of local audio files read once from MediaStore and answers artist/title
 * substring searches against it. The constructor starts a background thread that loads the list 10
 * ms later and then quits its looper. The list is shared between that thread and callers, and
 * every access locks on it, so a search made before loading finishes sees only the rows added so
 * far.
 */
package com.almefen.robot.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    private final static String TAG = "MediaManager";
	List<AudioInfo> mAllAudioInfos = new ArrayList<AudioInfo>();
	private Context mContext;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private Looper mLooper;
	
	/**
	 * The handler thread exists only for the single delayed load posted below.
	 */
	public MediaManager(Context context){
		mContext = context;
		mHandlerThread = new HandlerThread("robot_media_manager");
		mHandlerThread.start();
		mLooper = mHandlerThread.getLooper();
		mHandler = new Handler(mLooper);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAudioFromDatabase(mContext);
				// Quits after one load, so nothing further can be posted to this handler.
				mLooper.quit();
			}
		},10);
	}

	public void destroy(){
		synchronized (mAllAudioInfos) { mAllAudioInfos.clear(); }
		mLooper.quit();
		mLooper = null;
		mHandler=null;
	}

	/**
	 * Returns a new list of matches and leaves the shared list unchanged.
	 */
	public List<AudioInfo> searchAudioInfos(String artist, String track){
		List<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
		synchronized (mAllAudioInfos) {
		for (AudioInfo audioInfo : mAllAudioInfos) {
			// With no artist, a non-empty track must be found in the title; with an artist, the
			// artist must match and the title must also match if a track is given. For example,
			// artist "A" and track "" return every item whose artist contains "A", while both
			// empty return nothing.
			if(artist == null || artist.length()==0) {
                if(track != null && track.length()!=0){
                    if(audioInfo.mTitle.contains(track)){
                        audioInfos.add(audioInfo);
                    }
                }
			}else{
				if(audioInfo.mArtist.contains(artist)){
					if(track != null && track.length()!=0){
						if(audioInfo.mTitle.contains(track)){
							audioInfos.add(audioInfo);
						}
					}else{
						audioInfos.add(audioInfo);
					}
				}
			}
		}
		}
		return audioInfos;
	}
	
	/**
	 * 从数据库读取歌曲信息
	 *
	 * @param context
	 * @return
	 */
	public boolean loadAudioFromDatabase(Context context) {
		// True when the cursor had at least one row, even if every row was filtered out; false
		// when the query returned null or no rows.
		boolean result = false;
		Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Audio.AudioColumns._ID,
				"_display_name", "_data", "_size", "is_music",
				MediaStore.Audio.AudioColumns.TITLE,
				MediaStore.Audio.AudioColumns.ALBUM,
				MediaStore.Audio.AudioColumns.ARTIST,
				MediaStore.Audio.AudioColumns.DURATION,
				MediaStore.Audio.AudioColumns.BOOKMARK};
		// Excludes any file whose path contains "asr".
		String selection = MediaStore.Audio.Media.DATA+ " not like '%asr%'"; //屏蔽语音录音的存储文件
		String[] selectionArgs = null;
		String sortOrder = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(baseUri, projection, selection, selectionArgs, sortOrder);
		if (cur == null)
			return result;
		if (cur.moveToFirst()) {
			int i;
			for (i = 0; i < cur.getCount(); i++) {
				AudioInfo mp3Info = new AudioInfo();
				mp3Info.mId = cur.getInt(cur.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
				mp3Info.mName = cur.getString(cur.getColumnIndex("_display_name"));
				mp3Info.mPath = cur.getString(cur.getColumnIndex("_data"));
				mp3Info.mSize = cur.getLong(cur.getColumnIndex("_size"));
				mp3Info.mTitle = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
				mp3Info.mAlbum = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
				mp3Info.mArtist = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
				mp3Info.mDuration = cur.getInt(cur.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
				mp3Info.mBookMark=cur.getInt(cur.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK)) ;
				//自己对文件进行过滤的原则
				if (mp3Info.mSize >= (1024 * 800)){
					// Only rows of at least 1024 * 800 = 819200 bytes reach this point. Rows are
					// appended without clearing the list, so a second load adds every kept row
					// again.
					Log.d(TAG, "audioInfo.mSize = " + mp3Info.mSize);
					synchronized (mAllAudioInfos) { mAllAudioInfos.add(mp3Info); }
				}
				cur.moveToNext();
			}
			result = true;
		}
		cur.close();
		return result;
	}
}
