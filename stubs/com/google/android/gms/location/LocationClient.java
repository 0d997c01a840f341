// Stand-in for Play services' LocationClient: hands on to Android's LocationManager GPS provider.
// connect() reports onConnected (or onConnectionFailed when there is no GPS provider) on the main
// looper; requestLocationUpdates registers with GPS_PROVIDER on the main looper and delivers each
// fix to the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
    private static final String TAG = "LocationClient";

    /** Error code reported when the device has no GPS provider. */
    private static final int ERROR_NO_GPS_PROVIDER = 1;
    /** Error code reported when Android refuses the registration (no location permission). */
    private static final int ERROR_NOT_PERMITTED = 2;

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> mRegistered =
            new HashMap<>();

    private boolean mConnecting;
    private boolean mConnected;

    public LocationClient(Context context, ConnectionCallbacks callbacks,
            OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /** Connects once; later calls while connecting or connected do nothing. */
    @Override
    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                LocationManager lm = locationManager();
                if (lm == null || !lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    fail(ERROR_NO_GPS_PROVIDER);
                    return;
                }
                mConnected = true;
                if (mCallbacks != null) {
                    mCallbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Registers the listener with the GPS provider, the request's interval as minimum time. A
     * listener registered again replaces its earlier registration.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
        LocationManager lm = locationManager();
        android.location.LocationListener old = mRegistered.remove(listener);
        if (old != null) {
            lm.removeUpdates(old);
        }
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                    forward, Looper.getMainLooper());
            mRegistered.put(listener, forward);
        } catch (SecurityException e) {
            Log.w(TAG, "GPS updates refused", e);
            mConnected = false;
            fail(ERROR_NOT_PERMITTED);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private void fail(int errorCode) {
        if (mFailedListener != null) {
            mFailedListener.onConnectionFailed(new ConnectionResult(errorCode));
        }
    }
}
