// Stand-in for Play services' client interface: its connection callbacks, which the
// LocationClient stand-in calls.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Unlike the Play services interface, this one declares no connect, disconnect or isConnected.
 */
public interface GooglePlayServicesClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
