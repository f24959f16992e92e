/*
 * Flattens a story or drama into a string-keyed map so a codec can carry it. Both forms share the
 * keys id and title.
 */
package models

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.nov.api.model.NovStory

/** A model as the map the engine receives. */
class ModelMap : HashMap<String, Any?> {
    constructor(story: NovStory) : super() {
        put("id", story.id)
        put("title", story.title)
        put("chapterCount", story.chapterCount)
        // The flag is stored under "favorite", not "isFavorite".
        put("favorite", story.isFavorite)
    }

    constructor(drama: DJXDrama) : super() {
        // Drama maps carry only id and title.
        put("id", drama.id)
        put("title", drama.title)
    }
}
