// Stand-in for ShareSDK (not served): the SinaWeibo share target's name.
package cn.sharesdk.sina.weibo;

/**
 * ShareSDK's SinaWeibo is itself a Platform subclass, while this class only carries NAME.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
