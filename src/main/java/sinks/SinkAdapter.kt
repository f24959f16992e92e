/*
 * Forwards each event to the wrapped EventSinkTarget's success.
 */
package sinks

import messaging.EventSinkTarget

class SinkAdapter(private val sink: EventSinkTarget) {
    fun success(event: Any?) = sink.success(event)
}
