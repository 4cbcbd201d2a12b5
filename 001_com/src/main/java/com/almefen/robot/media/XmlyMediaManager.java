/*
 * Wraps a remote IFmCtrol service so callers can search and play tracks through it. The
 * constructor starts the bind, and the ServiceConnection sets mService when it completes and
 * clears it on disconnect. Each forwarding call does nothing while mService is null. Search
 * results come back on mListener, which logs them and relays them to the listener set by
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

import cld.fm.service.aidl.IFmCtrol;
import cld.fm.service.aidl.IFmCtrolCallBack;
import cld.fm.service.aidl.RemoteTrack;

import java.util.ArrayList;
import java.util.List;

public class XmlyMediaManager implements IFmCtrol{
    private static final String TAG = "XmlyMediaManager";
    private Context mContext;

    public static final int CTRL_STARTAPP = 1;
    public static final int CTRL_PLAYPAUSE = 2;
    public static final int CTRL_PRE = 3;
    public static final int CTRL_NEXT = 4;
    public static final int CTRL_PLAY = 5;
    public static final int CTRL_PAUSE = 6;
    public static final int VOICE_STARTAPP = 8;
    public static final int VOICE_STARTAPP_PLAY = 9;

    /**
     * Receives relayed search results; while registerListener has not been called it is null and
     * results are only logged.
     */
    IFmCtrolCallBack mXmlyListener;
    /**
     * Only the connection callbacks set this, so it stays null from construction until
     * onServiceConnected, even when the bind call returned true.
     */
    IFmCtrol mService = null;

    private ServiceConnection mConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IFmCtrol.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }      
    };

    IFmCtrolCallBack mListener = new IFmCtrolCallBack.Stub(){
        @Override
        public void oprateResult(String what) throws RemoteException {
            Log.d(TAG, "search get:" + what);
            if (mXmlyListener != null)
                mXmlyListener.oprateResult(what);
        }
    };

    public XmlyMediaManager(Context context){
        mContext = context;
        boolean ret = Utils.bindService(context, "cld.fm.fmcontrol", mConnection);
        Log.d(TAG, "bindService: ret = " + ret);
    }

    public void registerListener(IFmCtrolCallBack listener){
        mXmlyListener = listener;
    }

    public boolean isServiceConnected(){
        return (mService != null);
    }

    /**
     * Binds again only when no service is held; when already connected it returns true without
     * binding. A true bind result means binding started, not that mService is set, so
     * isServiceConnected can still be false right after.
     */
    public boolean connecteService(){
        boolean ret = true;
        if(mService == null){
            ret = Utils.bindService(mContext, "cld.fm.fmcontrol", mConnection);
            Log.d(TAG, "bindService : ret = " + ret);
        }
        return ret;
    }

    public void destroy(){
    }
    
    public List<AudioInfo> searchAudioInfos(String album, String key){
    	return new ArrayList<AudioInfo>();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public boolean serchTracks(String what, IFmCtrolCallBack back)
            throws RemoteException {
        // The back argument is not used: results always go through mListener to the registered
        // listener, and the method returns false whether or not the call was forwarded.
        if(mService != null){
            mService.serchTracks(what, mListener);
        }
        return false;
    }

    @Override
    public boolean playTrack(RemoteTrack track) throws RemoteException {
        if(mService != null){
            mService.playTrack(track);
        }
        return false;
    }
}
