// Stand-in for the content SDK's service interface: only its result callback is used.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

public interface IDJXService {
    interface IDJXCallback {
        void onSuccess(Object result, DJXOthers others);

        void onError(DJXError error);
    }
}
