package views

import io.flutter.plugin.platform.q_2

/** The platform views channel's side: [handler] creates and drives the views. */
class PlatformViewsBridge(val handler: q_2?)
