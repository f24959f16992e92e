package widgets

import messaging.Channel

/** A drama feed widget and the channel of its engine view. */
class DrawWidget(val tag: String, val channel: Channel?)
