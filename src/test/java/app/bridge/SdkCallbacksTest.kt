/*
 * Calls the content SDK's callbacks on the app's MultiRoleHandler adapters, the way the SDK would
 * after the app has started. Each test builds the real MainActivity, wraps a target in
 * MultiRoleHandler together with a number, and calls the callback methods directly. The story-list
 * test sends its request over the messenger, so the SDK's answer comes back as the engine would
 * see it. The other tests check where a callback's data ends up: in another callback, on a feed
 * channel, in a started activity or in the reader's views.
 */
package app.bridge

import android.content.Intent
import app.Answer
import app.MainActivity
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.bytedance.sdk.nov.api.INovCallback
import com.bytedance.sdk.nov.api.model.NovStory
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams
import com.bytedance.sdk.nov.core.reader.NovReaderActivity
import com.bytedance.sdk.nov.core.reader.end.NovEndPageActivity
import messaging.BinaryCallCodec
import messaging.CallHandler
import messaging.Channel
import messaging.ChannelCall
import messaging.ChannelResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widgets.DrawWidget

/** The content SDK's callbacks, called as the SDK would after the start. */
@RunWith(RobolectricTestRunner::class)
class SdkCallbacksTest {
    private lateinit var start: MainActivity

    @Before
    fun start() {
        start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The engine asks for stories on a channel whose handler hands its result to the SDK request. */
    private fun storyList(sdk: (MultiRoleHandler) -> Unit): Any? {
        // Two Channel objects share the name "novel". The first registers the handler, and the
        // second sends the call, so the lambda alone decides the reply.
        Channel(start.messenger, "novel", BinaryCallCodec.INSTANCE, null).setHandler(object : CallHandler {
            override fun onMethodCall(call: ChannelCall, result: ChannelResult) = sdk(MultiRoleHandler(result, 3))
        })
        val answer = Answer()
        // The reply is read right after invoke, which relies on the handler answering
        // synchronously.
        Channel(start.messenger, "novel", BinaryCallCodec.INSTANCE, null).invoke("stories", null, answer)
        return answer.value
    }

    @Test
    fun storyListAnswersModelMapsAndNullOnError() {
        val stories = listOf(NovStory(1, "A", 3), NovStory(2, "B", 5))
        // The story models are expected to arrive as maps, in the given order.
        val list = storyList { it.onSuccess(stories, DJXOthers()) } as List<*>
        // The ids come back as Long values, so they are compared with 1L and 2L.
        assertEquals(listOf(1L, 2L), list.map { (it as Map<*, *>)["id"] })
        assertEquals("B", (list[1] as Map<*, *>)["title"])
        // Null differs from Answer's starting value, so an SDK error is answered with
        // success(null) rather than with an error reply.
        assertNull(storyList { it.onError(DJXError(1, "down")) })
    }

    @Test
    fun userCallbackForwardsToTheTargetsCallback() {
        val seen = ArrayList<Any?>()
        val callback = object : INovCallback {
            // Records the success result as it is.
            override fun onSuccess(result: Any?, others: DJXOthers?) { seen.add(result) }
            // Records only the error's msg, so the expected list mixes the user object with a
            // string.
            override fun onError(error: DJXError?) { seen.add(error?.msg) }
        }
        val user = DJXUser()
        // The same user object, and not a copy, reaches the target callback.
        MultiRoleHandler(callback, 5).onSuccess(user, null)
        MultiRoleHandler(callback, 5).onError(DJXError(2, "no user"))
        assertEquals(listOf(user, "no user"), seen)
        // With a null target, neither callback may throw. These two lines have no assertion,
        // because getting past them is the check.
        MultiRoleHandler(null, 5).onSuccess(user, null)
        MultiRoleHandler(null, 5).onError(null)
    }

    @Test
    fun dramaFeedEntrySendsOpenDetailToTheEngine() {
        val received = ArrayList<Any?>()
        start.messenger.setMessageHandler("drama_feed/1") { message, reply ->
            received.add(BinaryCallCodec.INSTANCE.decode(message!!))
            reply(null)
        }
        // The 42 is stored in an Int field and is expected to come back as 42L.
        val drama = DJXDrama().apply { id = 42; title = "Drama" }
        val widget = DrawWidget("DrawWidget", Channel(start.messenger, "drama_feed/1", BinaryCallCodec.INSTANCE, null))
        MultiRoleHandler(widget, 6).onEnter(start, drama, 0)
        // The entry is sent as one map that holds the method name and an args map. Only the id and
        // the title are carried.
        assertEquals(listOf(mapOf("method" to "onOpenDetail", "args" to mapOf("id" to 42L, "title" to "Drama"))), received)
    }

    @Test
    fun endPageOpensTheReaderWithTheClickedStory() {
        val endPage = Robolectric.buildActivity(NovEndPageActivity::class.java).setup().get()
        val handler = MultiRoleHandler(endPage, 7)
        // Before r0 is set, a click on a story leaves the end page open.
        handler.onItemClick(null, NovStory(9, "Next", 2), null, 0)
        assertFalse(endPage.isFinishing)
        endPage.r0 = NovWidgetReaderParams()
        // An item that is not a NovStory is ignored, even with r0 set.
        handler.onItemClick(null, "not a story", null, 0)
        assertFalse(endPage.isFinishing)
        val story = NovStory(9, "Next", 2)
        // A story click with r0 set starts NovReaderActivity and then finishes the end page.
        handler.onItemClick(null, story, null, 0)
        val intent: Intent = shadowOf(start.application).nextStartedActivity
        assertEquals(NovReaderActivity::class.java.name, intent.component!!.className)
        // key_from is expected to be 2, and the 0 default shows that the extra was really written.
        assertEquals(2, intent.getIntExtra("key_from", 0))
        // The clicked story is expected in NovReaderActivity.q0 after the click.
        assertEquals(story, NovReaderActivity.q0.story)
        assertTrue(endPage.isFinishing)
        // A long click reports that it consumed the event.
        assertTrue(handler.onItemLongClick(null, story, null, 0))
    }

    @Test
    fun readerLoadedEndsTheRequestAndAppliesTheConfig() {
        NovReaderActivity.q0 = NovWidgetReaderParams().apply { setStoryInfo(NovStory(3, "Book", 4)) }
        val reader = Robolectric.buildActivity(NovReaderActivity::class.java).setup().get()
        // The 24 given here and the flag on the next line are checked against the reader's views
        // after onComplete.
        reader.Z.readerConfig.a().a(24)
        reader.Z.readerConfig.a().k(true)
        // onComplete both marks the request as successful and applies the config values to the
        // reader.
        MultiRoleHandler(reader, 8).onComplete()
        assertEquals(true, reader.p0.success)
        // textSize is in pixels, so dividing by scaledDensity gives back the 24 in sp, within
        // 0.01.
        assertEquals(24f, reader.i0.textSize / reader.resources.displayMetrics.scaledDensity, 0.01f)
        assertEquals(reader.Z.readerConfig.a().o(), reader.i0.currentTextColor)
    }
}
