// Stand-in for the content SDK's API callback.
package com.bytedance.sdk.djx.net.api;

import com.bytedance.sdk.djx.model.DJXError;

public interface IApiCallback {
    void onApiFailure(DJXError error, Object response);

    void onApiSuccess(Object response);
}
