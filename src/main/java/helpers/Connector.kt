/*
 * Combines two unrelated ways of talking. One sends JSON-encoded messages through a Messenger; the
 * other binds an Android service once and runs a BinderCallback on its binder. The private
 * constructor leaves the other mode's fields null, and send and await dereference them with !!, so
 * calling the other mode's method throws NullPointerException.
 */
package helpers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import channels.BinderCallback
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import messaging.JsonMessageFormat
import messaging.Messenger

/**
 * Either a message channel bound to a name (nothing is sent until [send] is called), or a one-off
 * binding to a service whose binder [await] hands to the callback.
 */
class Connector private constructor(
    private val messenger: Messenger?, private val name: String?, private val format: JsonMessageFormat?, val role: Int,
    private val context: Context?, private val intent: Intent?, private val callback: BinderCallback?,
) {
    /**
     * Message mode: context, intent and callback stay null, and role is kept for callers.
     */
    constructor(messenger: Messenger, name: String, format: JsonMessageFormat, taskQueue: Any?, role: Int) :
        this(messenger, name, format, role, null, null, null)

    /**
     * Binding mode: role is 0, and the messenger fields stay null.
     */
    constructor(context: Context, intent: Intent, callback: BinderCallback) : this(null, null, null, 0, context, intent, callback)

    fun send(message: Any?, reply: ((Any?) -> Unit)?) {
        // When a reply is given, it is wrapped so the raw answer is decoded by the same format; a
        // null answer decodes to null.
        messenger!!.send(name!!, format!!.encode(message), reply?.let { { answer: ByteBuffer? -> it(format.decode(answer)) } })
    }

    /** Binds, waits up to five seconds for the binder, runs the callback on it and unbinds; null on failure. */
    fun await(): Any? {
        val latch = CountDownLatch(1)
        // Written on the binding thread and read after the latch. When await returns by count,
        // countDown makes that write visible here.
        var result: Any? = null
        val connection = object : ServiceConnection {
            override fun onServiceConnected(component: ComponentName?, service: IBinder) {
                try {
                    result = callback!!.run(service)
                } finally {
                    // Counting down in finally frees the waiting thread even if the callback
                    // throws, in which case result stays null.
                    latch.countDown()
                }
            }

            override fun onServiceDisconnected(component: ComponentName?) {}
        }
        // The connection is told on the binding thread, so waiting here does not block it.
        if (!context!!.bindService(intent!!, Context.BIND_AUTO_CREATE, Executor { it.run() }, connection)) {
            // bindService returned false, so no connection exists and there is nothing to unbind.
            return null
        }
        try {
            // The boolean from await is not checked. After five seconds the method unbinds and
            // returns whatever result holds, which is null if the callback has not finished.
            latch.await(5, TimeUnit.SECONDS)
        } finally {
            // Unbinding in finally releases the service even if the wait is interrupted.
            context.unbindService(connection)
        }
        return result
    }
}
