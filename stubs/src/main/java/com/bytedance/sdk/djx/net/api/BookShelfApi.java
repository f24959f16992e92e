// Stand-in for the content SDK's book shelf API: the shelf is kept in memory, not on a server.
package com.bytedance.sdk.djx.net.api;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.nov.api.model.NovStory;

import java.util.HashSet;
import java.util.Set;

public final class BookShelfApi {
    private static final Set<Long> SHELF = new HashSet<>();

    /** Adds the book; a book already on the shelf fails. */
    public static void add(NovStory story, IApiCallback callback) {
        if (SHELF.add(story.id)) {
            callback.onApiSuccess(new BaseRsp<>(story));
        } else {
            callback.onApiFailure(new DJXError(-1, "already on the shelf"), null);
        }
    }
}
