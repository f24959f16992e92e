// Stand-in for the content SDK's book of a story.
package com.bytedance.sdk.djx.proguard2.p;

import com.bytedance.sdk.nov.api.model.NovStory;

public class a_2 extends com.bytedance.sdk.djx.proguard2.z.f {
    private final NovStory story;

    public a_2(NovStory story) {
        super(story.title);
        this.story = story;
    }

    public NovStory a() {
        return story;
    }
}
