// Stand-in for ShareSDK (not served; sharing needs the other apps and Mob's servers): hands out the share targets by name.
package cn.sharesdk.framework;

public class ShareSDK {

    /**
     * The name is ignored and a new Platform comes back on each call, whereas ShareSDK returns the
     * platform registered under that name.
     */
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
