// Stand-in for the content SDK's holder of the host app's context.
package com.bytedance.sdk.djx.utils;

import android.content.Context;

public final class HostContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value;
    }
}
