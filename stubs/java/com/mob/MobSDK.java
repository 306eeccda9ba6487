// Stand-in for MobSDK (not served; needs Mob's servers): init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
