package http

import java.net.InetSocketAddress
import okhttp3.HttpUrl

/** A url and the addresses it may be reached at. */
class Endpoint(val url: HttpUrl, val addresses: List<InetSocketAddress>)
