// Stand-in for the AMap search SDK (AMap's server, not here): an input tip; nothing here produces tips.
package com.amap.api.services.help;

/**
 * Nothing here sets these fields, so every getter gives null; the SDK's Tip comes filled from its
 * input-tip search.
 */
public class Tip {
    private String name;
    private String district;
    private String address;

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
