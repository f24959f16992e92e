/*
 * Plays the engine against the real activity: each test builds MainActivity under Robolectric,
 * then sends method calls over its messenger through a throwaway Channel and reads the reply.
 * Answer records one reply, and call() wraps invoke so that each test line is a single request and
 * its answer. The tests cover connectivity, platform views and their errors, plugin channels, key
 * events and both call codecs. Some effects are asserted only after the main looper is idled,
 * because the activity does not apply them during the call.
 */
package app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import channels.ReplyResult
import helpers.Connector
import java.nio.ByteBuffer
import messaging.BinaryCallCodec
import messaging.CallCodec
import messaging.CallHandler
import messaging.Channel
import messaging.JsonCallCodec
import messaging.JsonMessageFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the engine gets back from a call: a value, an error list, or NOT_IMPLEMENTED. */
class Answer : ReplyResult {
    /**
     * The starting value differs from null and from NOT_IMPLEMENTED, so a test can tell a call
     * that got no reply from one that got success(null).
     */
    var value: Any? = "no answer"
    override fun success(result: Any?) { value = result }
    /**
     * An error reply is stored as a three-item list, so tests read the code at index 0 and the
     * message at index 1.
     */
    override fun error(code: String, message: String?, details: Any?) { value = listOf(code, message, details) }
    override fun notImplemented() { value = NOT_IMPLEMENTED }

    companion object {
        /**
         * This is compared by equality with what call() returns, so no real reply value may be
         * this same string.
         */
        const val NOT_IMPLEMENTED = "not implemented"
    }
}

/** Starts the app as its host does and plays the engine on the start's messenger. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // setup() takes the activity through create, start and resume, so the channels registered
        // at start-up are live before any test sends a call.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Binary is the default codec, and the codec must match the one the receiving side decodes
     * with. The scribe channel is called with JsonCallCodec. A new Channel is built on each call,
     * and the reply is read as soon as invoke returns, which assumes the handler answers
     * synchronously.
     */
    private fun call(channel: String, method: String, args: Any?, codec: CallCodec = BinaryCallCodec.INSTANCE): Any? {
        val answer = Answer()
        Channel(activity.messenger, channel, codec, null).invoke(method, args, answer)
        return answer.value
    }

    @Test
    fun connectivityCheckAnswersTransportsOfActiveNetwork() {
        // The transports are set on the shadowed manager's active network, which is the network
        // the check reads.
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // Two transport types give two names in the order wifi, vpn.
        assertEquals(listOf("wifi", "vpn"), call("connectivity", "check", null))
        // Capabilities with no transport give the single entry "none" instead of an empty list.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertEquals(listOf("none"), call("connectivity", "check", null))
        // The handler answers notImplemented for a method it does not know, instead of raising an
        // error.
        assertEquals(Answer.NOT_IMPLEMENTED, call("connectivity", "wifiName", null))
    }

    @Test
    fun platformViewsAreCreatedDrivenAndDisposed() {
        val channel = "flutter/platform_views"
        // A null answer here means success(null), since Answer would otherwise still hold its
        // starting value. Direction 0 leaves the default layout direction.
        assertEquals(null, call(channel, "create", mapOf("id" to 7, "viewType" to "web", "direction" to 0)))
        // Direction 1 is expected to end up as RTL, and params are passed as raw bytes.
        assertEquals(null, call(channel, "create", mapOf("id" to 8, "viewType" to "web", "direction" to 1, "params" to byteArrayOf(1))))
        // Each create adds one child to the container, in creation order, so child 1 is view 8.
        assertEquals(2, activity.container.childCount)
        // The layout direction is checked only after the main looper has idled.
        shadowOf(activity.mainLooper).idle()
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.container.getChildAt(1).layoutDirection)
        // setDirection on view 7 changes child 0, again seen only after the next idle.
        assertEquals(null, call(channel, "setDirection", mapOf("id" to 7, "direction" to 1)))
        shadowOf(activity.mainLooper).idle()
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.container.getChildAt(0).layoutDirection)
        var touched = -1
        // The listener returns true and stores the action it is given, so the test can tell which
        // action reached the view.
        activity.container.getChildAt(0).setOnTouchListener { _, event -> touched = event.action; true }
        // The list follows the positional touch layout: the view id 7 comes first, then times, the
        // action 0, a pointer count of 1, one pointer's properties and one pointer's coordinates,
        // and after them the remaining event fields.
        val touch = listOf(7, 1L, 2L, 0, 1, listOf(listOf(0, 1)), listOf(listOf(3.0, 4.0)), 0, 0, 1.0, 1.0, 0, 0, 4098, 0, 9)
        assertEquals(null, call(channel, "touch", touch))
        // The action the view received is the 0 given in the list, which shows the event was built
        // and dispatched to view 7.
        assertEquals(0, touched)
        assertEquals(null, call(channel, "clearFocus", 7))
        // The activity reports that surface control is turned off.
        assertEquals(false, call(channel, "isSurfaceControlEnabled", null))
        assertEquals(null, call(channel, "dispose", mapOf("id" to 7)))
        // Disposing view 7 removes its child and leaves only view 8.
        assertEquals(1, activity.container.childCount)
        // resize is not handled, so it answers notImplemented instead of an error.
        assertEquals(Answer.NOT_IMPLEMENTED, call(channel, "resize", mapOf("id" to 8)))
    }

    @Test
    fun platformViewErrorsComeBackWithTheStackTrace() {
        val channel = "flutter/platform_views"
        // View 1 is created first so that the next create of the same id fails.
        call(channel, "create", mapOf("id" to 1, "viewType" to "web", "direction" to 0))
        // A duplicate id and the dispose of an id that was never created both produce error
        // replies.
        for (error in listOf(call(channel, "create", mapOf("id" to 1, "viewType" to "web", "direction" to 0)),
                call(channel, "dispose", mapOf("id" to 5)))) {
            val list = error as List<*>
            assertEquals("error", list[0])
            // The message is passed as the assertion text, so a failure prints the whole error.
            // The test expects the exception name inside the error message.
            assertTrue(list[1] as String, (list[1] as String).contains("IllegalStateException"))
        }
    }

    @Test
    fun pluginChannelsReachThePluginsHandler() {
        // This echo handler answers with the method and the arguments it received, which shows the
        // call reached the handler unchanged.
        val echo = object : CallHandler {
            override fun onMethodCall(call: messaging.ChannelCall, result: messaging.ChannelResult) =
                result.success(listOf(call.method, call.arguments))
        }
        // The scribe channel uses the JSON codec. Before a target is set, both plugin channels
        // answer notImplemented.
        assertEquals(Answer.NOT_IMPLEMENTED, call("flutter/scribe", "isFeatureAvailable", null, JsonCallCodec.INSTANCE))
        assertEquals(Answer.NOT_IMPLEMENTED, call("flutter/spellcheck", "check", null))
        // Setting the target on each plugin holder reroutes its channel's calls to the echo
        // handler without registering the channel again.
        activity.scribe.target = echo
        activity.spellcheck.target = echo
        activity.mouseCursor.target = echo
        // The int 1 survives the JSON round trip as 1.
        assertEquals(listOf("isFeatureAvailable", 1), call("flutter/scribe", "isFeatureAvailable", 1, JsonCallCodec.INSTANCE))
        assertEquals(listOf("check", listOf("en", "teh")), call("flutter/spellcheck", "check", listOf("en", "teh")))
        assertEquals(listOf("activateSystemCursor", mapOf("kind" to "click")),
            call("flutter/mousecursor", "activateSystemCursor", mapOf("kind" to "click")))
    }

    @Test
    fun keyEventsGoToTheEngineOnlyWhenSent() {
        val received = ArrayList<Any?>()
        // This handler stands in for the engine side of the key event channel. It decodes each
        // message as JSON and replies handled=true.
        activity.messenger.setMessageHandler("flutter/keyevent") { message, reply ->
            received.add(JsonMessageFormat.INSTANCE.decode(message))
            reply(JsonMessageFormat.INSTANCE.encode(mapOf("handled" to true)))
        }
        // Nothing is sent to the engine before the test sends a key event.
        assertTrue(received.isEmpty())
        var handled: Any? = null
        (activity.keyEvents.target as Connector).send(mapOf("type" to "keydown", "keyCode" to 29)) { handled = it }
        // The map arrives once and unchanged, so send encodes it as JSON on the key event channel.
        assertEquals(listOf(mapOf("type" to "keydown", "keyCode" to 29)), received)
        assertEquals(mapOf("handled" to true), handled)
    }

    @Test
    fun codecsRoundTripWhatCallsCarry() {
        // Every value type a call carries is covered, including a null entry and nested
        // collections. The long exceeds the Int range, so it must come back as a Long.
        val values = mapOf("s" to "text", "i" to 3, "l" to 5_000_000_000L, "d" to 1.5, "b" to true, "n" to null,
            "list" to listOf(1, "two"), "map" to mapOf("k" to false))
        assertEquals(values, JsonCallCodec.INSTANCE.decode(JsonCallCodec.INSTANCE.encode(values)))
        // The same map must survive the binary codec, which keeps the Int and Long types apart.
        assertEquals(values, BinaryCallCodec.INSTANCE.decode(BinaryCallCodec.INSTANCE.encode(values)))
        // Byte arrays have identity equality, so they are compared with assertArrayEquals. The
        // value -2 checks that signed bytes survive the round trip.
        val bytes = BinaryCallCodec.INSTANCE.decode(BinaryCallCodec.INSTANCE.encode(byteArrayOf(1, -2))) as ByteArray
        assertArrayEquals(byteArrayOf(1, -2), bytes)
        // JSON numbers that fit an Int decode as Int, so 254 is not read as a signed byte.
        assertEquals(listOf(1, 254), JsonMessageFormat.INSTANCE.decode(ByteBuffer.wrap("[1,254]".toByteArray())))
    }
}
