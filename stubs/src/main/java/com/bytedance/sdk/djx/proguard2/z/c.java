// Stand-in for the content SDK's chapter list with the current chapter.
package com.bytedance.sdk.djx.proguard2.z;

import java.util.List;

public class c {
    private final List<o_2> chapters;
    private int current;

    public c(List<o_2> chapters) {
        this.chapters = chapters;
    }

    public int d() {
        return chapters.size();
    }

    public o_2 c() {
        return chapters.get(current);
    }

    /** The index of the chapter with the id, or -1. */
    public int c(String id) {
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).a().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public o_2 b(int index) {
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    public void a(int index) {
        current = index;
    }
}
