/*
 * Routes named byte messages within one process. A map of names to handlers is filled by
 * setMessageHandler and read by send.
 */
package engine

import java.nio.ByteBuffer
import messaging.MessageHandler
import messaging.Messenger

/** The messenger between the app and the engine: a send reaches the handler registered under its name. */
class EngineMessenger : Messenger {
    private val handlers = HashMap<String, MessageHandler>()

    override fun setMessageHandler(name: String, handler: MessageHandler?) {
        // A null handler unregisters the name, and a new handler replaces any earlier one under
        // it.
        if (handler == null) handlers.remove(name) else handlers[name] = handler
    }

    override fun send(name: String, message: ByteBuffer?, reply: ((ByteBuffer?) -> Unit)?) {
        val handler = handlers[name]
        // With nothing registered, the reply gets null at once, which Channel treats as not
        // implemented. Otherwise the handler is called directly on the sending thread.
        if (handler == null) reply?.invoke(null) else handler(message) { reply?.invoke(it) }
    }
}
