// Stand-in for the content SDK's open book of the reader.
package com.bytedance.sdk.djx.proguard2.z;

public class d {
    private final f book;

    public d(f book) {
        this.book = book;
    }

    public f b() {
        return book;
    }
}
