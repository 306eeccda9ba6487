// Stand-in for ShareSDK (not served; sharing needs the other apps and Mob's servers): told when a share fails.
package cn.sharesdk.framework;

public interface PlatformActionListener {
    void onError(Platform platform, int action, Throwable t);
}
