// Stand-in for the content SDK's reader parameters: the story to open.
package com.bytedance.sdk.nov.api.params;

import com.bytedance.sdk.nov.api.model.NovStory;

public class NovWidgetReaderParams {
    public NovStory story;

    public void setStoryInfo(NovStory value) {
        story = value;
    }
}
