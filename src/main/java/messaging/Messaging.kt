/*
 * Core contracts: a Messenger routes named byte messages to MessageHandlers. CallHandler and
 * ChannelResult sit above it for decoded method calls, and StreamListener with EventSinkTarget
 * carries event streams.
 */
package messaging

import java.nio.ByteBuffer

/** Handles one message and answers through the reply. */
typealias MessageHandler = (ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit

interface Messenger {
    fun setMessageHandler(name: String, handler: MessageHandler?)
    /**
     * reply may be null when the sender wants no answer.
     */
    fun send(name: String, message: ByteBuffer?, reply: ((ByteBuffer?) -> Unit)?)
}

class ChannelCall(val method: String, val arguments: Any?)

interface ChannelResult {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
}

interface CallHandler {
    fun onMethodCall(call: ChannelCall, result: ChannelResult)
}

interface EventSinkTarget {
    fun success(event: Any?)
}

interface StreamListener {
    /**
     * onListen hands over a sink to push events into until onCancel.
     */
    fun onListen(arguments: Any?, sink: EventSinkTarget)
    fun onCancel()
}
