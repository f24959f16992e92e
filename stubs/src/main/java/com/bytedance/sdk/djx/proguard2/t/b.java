// Stand-in for the content SDK's reader model: the open book, its chapters and the settings.
package com.bytedance.sdk.djx.proguard2.t;

import com.bytedance.sdk.djx.proguard2.w.k_2;
import com.bytedance.sdk.djx.proguard2.z.c;
import com.bytedance.sdk.djx.proguard2.z.d;

public class b {
    private final d book;
    private final c chapters;
    private final k_2 settings;

    public b(d book, c chapters, k_2 settings) {
        this.book = book;
        this.chapters = chapters;
        this.settings = settings;
    }

    public k_2 a() {
        return settings;
    }

    public c b() {
        return chapters;
    }

    public d d() {
        return book;
    }
}
