// Stand-in for the content SDK's response of an API call.
package com.bytedance.sdk.djx.net.api;

public class BaseRsp<T> {
    public final T data;

    public BaseRsp(T data) {
        this.data = data;
    }
}
