// Stand-in for the content SDK's book.
package com.bytedance.sdk.djx.proguard2.z;

public class f {
    private final String title;

    public f(String title) {
        this.title = title;
    }

    public String c() {
        return title;
    }
}
