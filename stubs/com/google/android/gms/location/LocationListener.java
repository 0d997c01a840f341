// Stand-in for Play services' location listener: receives each fix the LocationClient stand-in
// gets from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
