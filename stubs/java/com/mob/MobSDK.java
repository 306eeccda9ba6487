// Stand-in for MobSDK (not served; needs Mob's servers): keeps the application context, nothing else.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
