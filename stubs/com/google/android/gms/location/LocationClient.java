// Stand-in for Play services' LocationClient: hands on to Android's LocationManager GPS provider.
// connect() reports onConnected (or onConnectionFailed when there is no GPS provider) on the main
// looper; requestLocationUpdates registers with GPS_PROVIDER on the main looper and delivers each
// fix to the listener, until removeLocationUpdates; disconnect drops the connection.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Unlike Play services, offers no getLastLocation and no PendingIntent form of
 * requestLocationUpdates.
 */
public class LocationClient implements GooglePlayServicesClient {
    /** Error code reported when the device has no GPS provider. */
    private static final int ERROR_NO_GPS_PROVIDER = 1;

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean mConnecting;
    private boolean mConnected;
    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    public LocationClient(Context context, ConnectionCallbacks callbacks,
            OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /** Connects once; later calls while connecting or connected do nothing. */
    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected meanwhile
                }
                mConnecting = false;
                LocationManager lm = locationManager();
                // Play services has no such failure, since its fused provider also works without
                // GPS, while here a LocationManager without a GPS provider ends in
                // onConnectionFailed.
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

    /** Registers the listener with the GPS provider, the request's interval as minimum time. */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
        android.location.LocationListener gps = new android.location.LocationListener() {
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
        mListeners.put(listener, gps);
        // Fixes come from GPS alone with no minimum distance, and only the interval is read, while
        // the fused provider also weighs the request's priority and fastest interval.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                0f, gps, Looper.getMainLooper());
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Unregisters the listener from the GPS provider. */
    public void removeLocationUpdates(LocationListener listener) {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
        android.location.LocationListener gps = mListeners.remove(listener);
        if (gps != null) {
            locationManager().removeUpdates(gps);
        }
    }

    /** Drops the connection, or a connect still pending. */
    public void disconnect() {
        mConnecting = false;
        mConnected = false;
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
