// Stand-in for the AMap location SDK (a device service, not here): location options, without effect on the one answer the stand-in gives.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    /**
     * Both setters drop their argument, and the mode enum lacks AMap's Hight_Accuracy and
     * Device_Sensors, whereas AMap's option keeps these settings to steer locating.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        return this;
    }
}
