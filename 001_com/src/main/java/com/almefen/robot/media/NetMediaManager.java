/*
 * Acts as a local proxy for a remote music-control service bound by the "cld.music.musiccontrol"
 * name. The connection callback sets mService on connect and clears it on disconnect, and each
 * control call forwards to it only when it is set; otherwise the call does nothing. Search results
 * come back through the inner mListener stub, which passes them on to the listener given to
 * registerListener.
 */
package com.almefen.robot.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.almefen.robot.utils.Utils;

import cld.music.service.aidl.IMusicCtrol;
import cld.music.service.aidl.IMusicCtrolCallBack;
import cld.music.service.aidl.RemoteTrack;

import java.util.List;

public class NetMediaManager implements IMusicCtrol {

    private static final String TAG = "NetMediaManager";

	private Context mContext;
	
	/**
	 * 本地数据查询服务
	 */
	IMusicCtrol mService=null;
	
	/**
	 * Receives search results relayed by mListener; it may be null, in which case results are only
	 * logged.
	 */
	IMusicCtrolCallBack  mMusicListener;


	public void registerListener(IMusicCtrolCallBack listener){
		mMusicListener=listener;
	}

	/**
	 * 连接成功
	 */
	private ServiceConnection mConnection=new ServiceConnection() {		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService=null;
		}		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the remote binder, after which the forwarding methods start reaching the
			// service.
			mService=IMusicCtrol.Stub.asInterface(service);
		}
	};

	public NetMediaManager(Context context){
		mContext=context;
		boolean ret=Utils.bindService(context, "cld.music.musiccontrol", mConnection);
		Log.d(TAG, "bindService: ret = " + ret);
	}
	
	public boolean isServiceConnected(){
		return (mService != null);
	}
	
	/**
	 * Binds again only when there is no service; returns true without binding when already
	 * connected.
	 */
	public boolean connecteService(){
		boolean ret = true;
        if (mService == null) {
        	ret = Utils.bindService(mContext, "cld.music.musiccontrol", mConnection);
            Log.d(TAG, "bindService : " + "ret = " + ret);
        }
        return ret;
	}

	public void destroy(){
		
	}
	@Override
	public IBinder asBinder() {
		// This proxy is not a binder itself; it only delegates to mService.
		return null;
	}


    @Override
    public boolean playTrack(RemoteTrack track) throws RemoteException {
        // The return value is false whether or not the call was forwarded; the remote result is
        // not passed back.
        if(mService != null) {
            mService.playTrack(track);
        }
        return false;
    }

    @Override
    public boolean searchTracks(String album, String singer, String song, IMusicCtrolCallBack callback) throws RemoteException {
        if(mService != null) {
            // The callback argument is not forwarded; the service gets mListener, which passes
            // results to the registered mMusicListener.
            mService.searchTracks(album, singer, song, mListener);
        }
        return false;
    }

    IMusicCtrolCallBack mListener = new IMusicCtrolCallBack.Stub(){
        @Override
        public void oprateResult(List<RemoteTrack> result) throws RemoteException {
            Log.d(TAG, "search get:" + result);
            if(mMusicListener != null){
                mMusicListener.oprateResult(result);
            }
        }
    };
	/**
	 * Int codes for playback control and play modes; playCtrol passes its argument to the service
	 * unchanged.
	 */
	public static final int CTRL_STARTAPP = 1;
	public static final int CTRL_PLAYPAUSE = 2;
	public static final int CTRL_PRE = 3;
	public static final int CTRL_NEXT = 4;
	public static final int CTRL_PLAY = 5;
	public static final int CTRL_PAUSE = 6;
	public static final int VOICE_STARTAPP = 8;
	public static final int VOICE_STARTAPP_PLAY=9;
	/**单曲循环*/
	public static final  int MODE_SINGLE_CIRCLE=10;
	/**单曲播放*/
	public static final  int MODE_SINGLE_PLAY=11;
	/**列表循环*/
	public static final  int MODE_ALL_CIRCLE=13;
	/**列表播放*/
	public static final  int MODE_ALL_ORDER=12;
	/**随机播放*/
	public static final  int MODE_ALL_RANDOM=14;

	@Override
	public boolean playCtrol(int oprate) throws RemoteException{
		if(mService != null){
			mService.playCtrol(oprate);
		}
		return false;
	}
}
