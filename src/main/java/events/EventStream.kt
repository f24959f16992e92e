/*
 * Buffers events in arrival order and passes them on to a SinkAdapter when flush is called with a
 * sink set.
 */
package events

import sinks.SinkAdapter

/** Queues events until a sink takes them. */
class EventStream {
    var sink: SinkAdapter? = null
    private val queue = ArrayDeque<Any?>()

    fun add(event: Any?) {
        queue.addLast(event)
    }

    /** Hands the queued events to the sink; without one they stay queued. */
    fun flush() {
        val target = sink ?: return
        // Drains first in, first out. Events added after a flush wait for the next flush.
        while (queue.isNotEmpty()) target.success(queue.removeFirst())
    }
}
