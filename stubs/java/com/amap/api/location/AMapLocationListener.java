// Stand-in for the AMap location SDK (a device service, not here): receives a location.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
