/*
 * Stand-in for Baidu Location SDK com.baidu.location.LocationClient. It reports the location that
 * Android's LocationManager holds (last known fix of the GPS provider when the option opens GPS,
 * else of the network and passive providers), with the address from android.location.Geocoder when
 * the option asks for it ("all"). Coordinates stay as the LocationManager gives them (WGS-84).
 * Reports go to the registered listeners on the main thread: once per requestLocation, and every
 * scanSpan ms while started when scanSpan is 1000 or more.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private HandlerThread mThread;
    private Handler mWorker;
    private boolean mStarted = false;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            final BDLocation location = locate();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(location);
                }
            });
            Handler worker = mWorker;
            if (worker != null && mOption.scanSpan >= 1000) {
                worker.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mThread = new HandlerThread("LocationClient");
        mThread.start();
        mWorker = new Handler(mThread.getLooper());
        mStarted = true;
        if (mOption.scanSpan >= 1000) {
            mWorker.post(mLocate);
        }
    }

    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mWorker.removeCallbacksAndMessages(null);
        mWorker = null;
        mThread.quit();
        mThread = null;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    /** 0 when a report was scheduled, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mWorker.removeCallbacks(mLocate);
        mWorker.post(mLocate);
        return 0;
    }

    private void deliver(BDLocation location) {
        List<BDLocationListener> copy;
        synchronized (mListeners) {
            copy = new ArrayList<BDLocationListener>(mListeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location fix = lastKnown();
        if (fix == null) {
            // When no provider holds a fix, listeners still get a location with zero coordinates
            // and null address fields, with nothing that marks it as failed; the Baidu SDK instead
            // reports such a failure through the location type code of BDLocation.
            return result;
        }
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
        if ("all".equals(mOption.addrType) && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.district = a.getSubLocality();
                    result.street = a.getThoroughfare();
                    result.streetNumber = a.getSubThoroughfare();
                    result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return result;
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        List<String> providers = new ArrayList<String>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        Location best = null;
        for (String provider : providers) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            } catch (IllegalArgumentException e) {
                // provider not present
            }
        }
        return best;
    }
}
