/*
 * Turns method calls into messages and back. setHandler installs a function that decodes an
 * incoming call, and invoke encodes an outgoing call and decodes the reply. Both sides use the
 * same shapes: a one-item list for success, a three-item list for an error, null for not
 * implemented.
 */
package messaging

import channels.ReplyResult

/** A method channel: calls travel over the messenger under [name], encoded by [codec]. */
class Channel(private val messenger: Messenger, private val name: String, private val codec: CallCodec, taskQueue: Any?) {

    fun setHandler(handler: CallHandler?) {
        // A null handler unregisters the name. message!! means an incoming message must carry a
        // body.
        messenger.setMessageHandler(name, if (handler == null) null else { message, reply ->
            handler.onMethodCall(codec.decodeCall(message!!), object : ReplyResult {
                override fun success(result: Any?) = reply(codec.encode(listOf(result)))
                override fun error(code: String, message: String?, details: Any?) = reply(codec.encode(listOf(code, message, details)))
                override fun notImplemented() = reply(null)
            })
        })
    }

    fun invoke(method: String, arguments: Any?, result: ChannelResult?) {
        messenger.send(name, codec.encode(mapOf("method" to method, "args" to arguments)), if (result == null) null else { reply ->
            val envelope = if (reply == null) null else codec.decode(reply) as List<*>
            when {
                envelope == null -> (result as? ReplyResult)?.notImplemented()
                envelope.size == 1 -> result.success(envelope[0])
                else -> result.error(envelope[0] as String, envelope[1] as String?, envelope[2])
            }
        })
    }
}
