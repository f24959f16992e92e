// Stand-in for the content SDK's chapter: its id and title.
package com.bytedance.sdk.djx.proguard2.z;

public class o_2 {
    private final String id;
    private final String title;

    public o_2(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String a() {
        return id;
    }

    public String e() {
        return title;
    }
}
