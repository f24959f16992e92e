// Stand-in for the content SDK's event tracker: it keeps the events it was given.
package com.bytedance.sdk.djx.proguard2.f;

import com.bytedance.sdk.nov.api.model.NovStory;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static final c a = new c();
    public final List<String> events = new ArrayList<>();

    /** Records a click on the story from the named page. */
    public void a(NovStory story, String page) {
        events.add(page + ":" + story.id);
    }
}
