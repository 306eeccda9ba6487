// Stand-in for ShareSDK (not served; sharing needs the other apps and Mob's servers): a share target whose client app is never installed here.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里没有任何客户端：isClientValid 为 false，share 不发送
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    /**
     * ShareSDK's Platform checks here whether the platform's client app is installed, and its
     * share sends the params on.
     */
    public boolean isClientValid() {
        return false;
    }

    public void share(ShareParams params) {
    }

    public static class ShareParams {
        private final Map<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
