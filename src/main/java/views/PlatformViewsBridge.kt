package views

/** The platform views channel's side: [handler] creates and drives the views. */
class PlatformViewsBridge(val handler: Any?)
