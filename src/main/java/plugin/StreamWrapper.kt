package plugin

/** The event stream a plugin listens to. */
class StreamWrapper(val stream: Any)
