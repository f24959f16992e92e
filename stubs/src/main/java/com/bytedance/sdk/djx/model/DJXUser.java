// Stand-in for the content SDK's user model.
package com.bytedance.sdk.djx.model;

public class DJXUser {
    public String id;
}
