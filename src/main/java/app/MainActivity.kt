/*
 * Builds the root FrameLayout and an in-process EngineMessenger, then attaches handlers to the
 * messenger before anything sends through it. The application context is stored in both AppContext
 * and HostContext first, so code reached later from these handlers can read it. Registering on a
 * Channel puts a function into the messenger's map under the channel name. Any later send under
 * that name reaches the function registered here.
 */
package app

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.FrameLayout
import app.bridge.MultiRoleHandler
import com.bytedance.sdk.djx.utils.HostContext
import engine.EngineMessenger
import handlers.HandlerAdapter
import io.flutter.plugin.platform.q_2
import io.flutter.plugin.platform.r_2
import messaging.BinaryCallCodec
import messaging.Channel
import views.PlatformViewsBridge

/** The start: registers on the engine's messenger what the app registers at engine start. */
class MainActivity : Activity() {
    lateinit var messenger: EngineMessenger
    lateinit var container: FrameLayout
    lateinit var scribe: MultiRoleHandler
    lateinit var spellcheck: MultiRoleHandler
    lateinit var mouseCursor: MultiRoleHandler
    lateinit var keyEvents: MultiRoleHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any handler is built, so everything created below can already read the
        // context.
        AppContext.context = applicationContext
        HostContext.setContext(applicationContext)
        container = FrameLayout(this)
        setContentView(container)
        messenger = EngineMessenger()
        // These four handlers are only stored in fields; none of them is registered on a channel
        // here.
        scribe = MultiRoleHandler(messenger, 24)
        spellcheck = MultiRoleHandler(messenger, 25)
        mouseCursor = MultiRoleHandler(messenger, 0)
        keyEvents = MultiRoleHandler(messenger)
        // The Channel object is not kept: setHandler has already stored the decoding function in
        // the messenger under "flutter/platform_views", and calls arrive Java-serialized through
        // BinaryCallCodec.
        Channel(messenger, "flutter/platform_views", BinaryCallCodec.INSTANCE, null)
            .setHandler(MultiRoleHandler(PlatformViewsBridge(q_2(container, r_2(null))), 1))
        // The connectivity service is passed as the HandlerAdapter's target, and the channel
        // shares the serialization codec used for platform views.
        val connectivity = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        Channel(messenger, "connectivity", BinaryCallCodec.INSTANCE, null)
            .setHandler(MultiRoleHandler(HandlerAdapter(connectivity, 2), 2))
    }
}
