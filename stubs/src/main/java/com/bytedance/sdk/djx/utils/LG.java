// Stand-in for the content SDK's logger.
package com.bytedance.sdk.djx.utils;

import android.util.Log;

public final class LG {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
