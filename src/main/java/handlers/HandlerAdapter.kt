/*
 * Forwards channel calls to a plugin CallHandler found through a MultiRoleHandler at call time. It
 * also maps network transports to names.
 */
package handlers

import android.net.NetworkCapabilities
import app.bridge.MultiRoleHandler
import channels.ReplyResult
import messaging.CallHandler
import messaging.ChannelCall
import messaging.ChannelResult

/** Hands a channel's calls to the [CallHandler] a plugin put in the wrapped [MultiRoleHandler]'s target. */
class HandlerAdapter(@JvmField val target: Any?, val role: Int) : CallHandler {

    override fun onMethodCall(call: ChannelCall, result: ChannelResult) {
        // The plugin is looked up on every call, so a handler stored later takes effect without
        // registering again. A null plugin answers not implemented.
        val plugin = (target as MultiRoleHandler).target as CallHandler?
        if (plugin == null) (result as ReplyResult).notImplemented() else plugin.onMethodCall(call, result)
    }

    companion object {
        /**
         * List order fixes output order. A network with wifi and VPN gives ["wifi", "vpn"]; null
         * capabilities or none of these transports give ["none"].
         */
        private val TRANSPORTS = listOf(
            NetworkCapabilities.TRANSPORT_WIFI to "wifi", NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet", NetworkCapabilities.TRANSPORT_VPN to "vpn",
            NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
        )

        /** The names of the network's transports, or "none". */
        @JvmStatic
        fun networkTypes(capabilities: NetworkCapabilities?): List<String> =
            TRANSPORTS.filter { capabilities?.hasTransport(it.first) == true }.map { it.second }.ifEmpty { listOf("none") }
    }
}
