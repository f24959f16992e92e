/*
 * Calls small adapters through MultiRoleHandler the way their callers would, each over real
 * objects. It uses an OkHttp call and an endpoint for route planning, an EventStream for a stream
 * listener, and a tracker context for screen properties. It also uses simple sinks for the result,
 * print, JSON, handler-posting and image-picker callbacks. Each test builds its own objects, so no
 * state is shared between tests other than the Robolectric application.
 */
package routing

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import app.Answer
import app.bridge.MultiRoleHandler
import events.EventStream
import http.Endpoint
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import logging.Logger
import messaging.EventSinkTarget
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.StreamWrapper
import tracking.EventPayload
import tracking.GeoLocation
import tracking.TrackerConfig
import tracking.TrackerContext

/** Routing, the event stream and the small callbacks, called as their callers would. */
@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun plansComePendingFirstThenByAddressUntilNoneIsLeft() {
        val url = "https://books.test:8443/list".toHttpUrl()
        val call = OkHttpClient().newCall(Request.Builder().url(url).build())
        // The endpoint lists two addresses, and planning is expected to use them in this order.
        val endpoint = Endpoint(url, listOf(InetSocketAddress("127.0.0.1", 8443), InetSocketAddress("127.0.0.2", 8443)))
        val planner = MultiRoleHandler(HttpCallHolder(call, endpoint))
        val retry = HttpResponseHolder(endpoint, InetSocketAddress("127.0.0.3", 8443))
        // A plan added to the pending list is handed out before any address.
        planner.pendingPlans().add(retry)
        assertSame(retry, planner.nextPlan())
        assertEquals("127.0.0.1", planner.nextPlan().address.hostString)
        // hasNext stays true while an address is left, and turns false after the last one.
        assertTrue(planner.hasNext(null))
        assertEquals("127.0.0.2", planner.nextPlan().address.hostString)
        assertFalse(planner.hasNext(null))
        try {
            // Once nothing is left, nextPlan throws an IOException instead of returning null.
            planner.nextPlan()
            fail()
        } catch (expected: IOException) {
        }
        // The same host on the same port matches. The URL without a port uses 443, so it does not
        // match 8443.
        assertTrue(planner.isSameHost("https://books.test:8443/other".toHttpUrl()))
        assertFalse(planner.isSameHost("https://books.test/list".toHttpUrl()))
        assertSame(endpoint, planner.endpoint())
        assertFalse(planner.isCanceled())
        call.cancel()
        // isCanceled follows the wrapped call's state and is not a copy taken earlier.
        assertTrue(planner.isCanceled())
    }

    @Test
    fun queuedEventsReachTheSinkOnListenAndStayQueuedAfterCancel() {
        val stream = EventStream()
        val listener = MultiRoleHandler(StreamWrapper(stream))
        val received = ArrayList<Any?>()
        val sink = object : EventSinkTarget {
            override fun success(event: Any?) { received.add(event) }
        }
        // An event added before anyone listens is queued.
        stream.add("first")
        // Listening delivers the queued "first" to the sink right away.
        listener.onListen(null, sink)
        assertEquals(listOf("first"), received)
        listener.onCancel()
        stream.add("second")
        // After onCancel, "second" stays queued even when the stream is flushed.
        stream.flush()
        assertEquals(listOf("first"), received)
        // Listening again delivers only the event that was still queued, and "first" is not sent
        // twice.
        listener.onListen(null, sink)
        assertEquals(listOf("first", "second"), received)
    }

    @Test
    fun screenPropertiesAddOrientationAndLocationAndSurviveFailure() {
        // The second value, 39.9, is the one that comes back as $latitude.
        val location = GeoLocation(116.4, 39.9, "wgs84")
        val tracker = TrackerContext(TrackerContext.Options(TrackerConfig("app", true)), TrackerContext.State(app, location, Logger.get()))
        val payload = EventPayload(null)
        MultiRoleHandler(tracker, 16).addScreenProperties(payload)
        // The Robolectric screen here is in portrait.
        assertEquals("portrait", payload.properties!!.getString("\$screen_orientation"))
        assertEquals(39.9, payload.properties!!.getDouble("\$latitude"), 0.0)
        // A NaN longitude makes the location step fail.
        val failing = TrackerContext(TrackerContext.Options(TrackerConfig("app", false)),
            TrackerContext.State(app, GeoLocation(Double.NaN, 1.0, null), Logger.get()))
        val kept = EventPayload(JSONObject().put("page", "home"))
        MultiRoleHandler(failing, 16).addScreenProperties(kept)
        // After that failure the payload keeps only what it had, and none of the added keys
        // remain.
        assertEquals("{\"page\":\"home\"}", kept.properties.toString())
    }

    @Test
    fun smallCallbacksDeliverTheirValues() {
        val answer = Answer()
        // deliver passes its value to the result's success.
        MultiRoleHandler(answer, 18).deliver(7)
        assertEquals(7, answer.value)
        MultiRoleHandler(answer, 18).fail("locked", hashMapOf("sql" to "select"))
        // fail reports an error with the code "sqlite_error", the given message and the given
        // details.
        assertEquals(listOf("sqlite_error", "locked", hashMapOf("sql" to "select")), answer.value)
        val out = StringWriter()
        MultiRoleHandler(PrintWriter(out, true), 19).printLine("line")
        // printLine writes the text followed by the system line separator.
        assertEquals("line" + System.lineSeparator(), out.toString())
        val json = MultiRoleHandler()
        json.putJsonValue("a", 1)
        // A NaN value is dropped, so the JSON object holds only "a".
        json.putJsonValue("nan", Double.NaN)
        assertEquals("{\"a\":1}", json.target.toString())
    }

    @Test
    fun pendingCallbacksRunOnTheirHandlersThread() {
        val thread = HandlerThread("tasks").apply { start() }
        val handler = MultiRoleHandler.createWithHandler(Handler(thread.looper))
        val done = CountDownLatch(1)
        var ranOn: Thread? = null
        (handler.target as List<*>).filterIsInstance<tasks.PostedTask>().single().action = Runnable {
            ranOn = Thread.currentThread()
            done.countDown()
        }
        // The latch waits up to five seconds, because the task runs on the handler's thread and
        // not on the test thread.
        handler.runPendingCallbacks()
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The task ran on the HandlerThread whose looper backs the handler.
        assertSame(thread, ranOn)
        thread.quit()
    }

    @Test
    fun imagePickerResultIsSavedAndNullsKeepWhatWasSaved() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = MultiRoleHandler(activity, 22)
        picker.saveImagePickerResult("denied", arrayListOf("/a.png"), "no access")
        // A call with only nulls leaves all three saved values as they were.
        picker.saveImagePickerResult(null, null, null)
        val prefs = activity.getSharedPreferences("flutter_image_picker_shared_preference", 0)
        // The path list is stored as a string set, so order and duplicates are lost.
        assertEquals(setOf("/a.png"), prefs.getStringSet("flutter_image_picker_image_path", null))
        assertEquals("denied", prefs.getString("flutter_image_picker_error_code", null))
        assertEquals("no access", prefs.getString("flutter_image_picker_error_message", null))
    }
}
