/*
 * Tries the addresses of one endpoint in order. HttpCallHolder hands out queued plans first, then
 * a new plan for each untried address, and throws once both run out. Plans share the holder's
 * endpoint.
 */
package routing

import http.Endpoint
import java.io.IOException
import java.net.InetSocketAddress
import okhttp3.Call
import okhttp3.HttpUrl

/** Plans the connections of an HTTP call. */
interface ConnectionPlanner {
    fun pendingPlans(): ArrayDeque<HttpResponseHolder>
    fun hasNext(connection: ConnectionHandle?): Boolean
    fun isCanceled(): Boolean

    @Throws(IOException::class)
    fun nextPlan(): HttpResponseHolder
    fun endpoint(): Endpoint
    fun isSameHost(url: HttpUrl): Boolean
}

/** A connection that failed; planning does not look into it. */
interface ConnectionHandle

/** A plan: connect to one address of the endpoint. */
class HttpResponseHolder(val endpoint: Endpoint, val address: InetSocketAddress)

/** A call and the endpoint it goes to, with the plans still to try. */
class HttpCallHolder(val call: Call, val endpoint: Endpoint) {
    val pendingPlans = ArrayDeque<HttpResponseHolder>()
    private var nextAddress = 0

    /**
     * The answer depends only on queued plans and untried addresses.
     */
    fun hasNext(connection: ConnectionHandle?): Boolean = pendingPlans.isNotEmpty() || nextAddress < endpoint.addresses.size

    @Throws(IOException::class)
    fun createPlan(): HttpResponseHolder {
        // Queued plans are taken oldest first, before any new address.
        pendingPlans.removeFirstOrNull()?.let { return it }
        // With two addresses and no queued plans, the third call throws an IOException naming the
        // host.
        if (nextAddress >= endpoint.addresses.size) throw IOException("No route left to " + endpoint.url.host)
        return HttpResponseHolder(endpoint, endpoint.addresses[nextAddress++])
    }

    /**
     * Only host and port are compared; scheme and path play no part.
     */
    fun isSameHost(url: HttpUrl): Boolean = url.host == endpoint.url.host && url.port == endpoint.url.port
}
