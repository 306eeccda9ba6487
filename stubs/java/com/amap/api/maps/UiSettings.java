// Stand-in for the AMap 3D map SDK (native renderer, not here): map control settings, kept; the stand-in draws no controls.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int logoPosition;

    UiSettings() {
    }

    /**
     * The settings are stored but never read, so no control or logo changes, whereas AMap's
     * UiSettings shows or moves them on the map.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
