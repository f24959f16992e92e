// Stand-in for the content SDK's novel callback.
package com.bytedance.sdk.nov.api;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

public interface INovCallback {
    void onSuccess(Object result, DJXOthers others);

    void onError(DJXError error);
}
