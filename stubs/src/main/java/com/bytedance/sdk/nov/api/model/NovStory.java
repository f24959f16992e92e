// Stand-in for the content SDK's story model.
package com.bytedance.sdk.nov.api.model;

public class NovStory {
    public final long id;
    public final String title;
    public final int chapterCount;
    private boolean favorite;

    public NovStory(long id, String title, int chapterCount) {
        this.id = id;
        this.title = title;
        this.chapterCount = chapterCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean value) {
        favorite = value;
    }
}
