// Stand-in for TalkingData analytics (not served; needs TalkingData's servers): page visits go to the log, nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    /**
     * appId and context go unused here; TalkingData's init uses both.
     */
    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init channel=" + channelId);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
