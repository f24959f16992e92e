// Stand-in for the content SDK's reader-side actions of the reading menu; the reader implements it.
package com.bytedance.sdk.djx.proguard2.ah;

public interface b {
    /** Opens the catalog. */
    void a();

    /** Moves to the chapter at the index. */
    void a(int index);
}
