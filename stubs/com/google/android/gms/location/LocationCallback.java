// Stand-in for Google Play services' fused location provider: the callback that receives fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
