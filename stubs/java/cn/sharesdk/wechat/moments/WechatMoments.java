// Stand-in for ShareSDK (not served): the WechatMoments share target's name.
package cn.sharesdk.wechat.moments;

/**
 * ShareSDK's WechatMoments is itself a Platform subclass, while this class only carries NAME.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
