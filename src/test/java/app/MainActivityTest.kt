package app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import messaging.BinaryCallCodec
import messaging.Channel
import messaging.ChannelResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Starts the app as its host does and plays the engine on the start's messenger. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    class Answer : ChannelResult {
        var value: Any? = "none yet"
        override fun success(result: Any?) { value = result }
        override fun error(code: String, message: String?, details: Any?) { value = listOf(code, message, details) }
    }

    @Test
    fun startAnswersConnectivityCheck() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val answer = Answer()
        Channel(activity.messenger, "connectivity", BinaryCallCodec.INSTANCE, null).invoke("check", null, answer)
        assertEquals(listOf("wifi"), answer.value)
    }
}
