// Stand-in for the content SDK's drama model.
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
}
