/*
 * Calls the identity adapters through MultiRoleHandler, each built on the Robolectric application,
 * with a number or a target to match its use. The tests check how a device id, SIM ids and SIM
 * arrays choose between a new value and a stored one. They check how the oaid source finds a
 * provider package and then reads either a settings value or a bound service. They also check how
 * device info maps header fields into JSON. Values that are stored are read back through a fresh
 * object, to show that they really persisted.
 */
package identity

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Parcel
import android.provider.Settings
import android.telephony.SubscriptionManager
import app.bridge.MultiRoleHandler
import oaid.OaidInfo
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import storage.StoreChain
import tracking.ArrayResolver
import tracking.DeviceInfoProvider
import tracking.TrackerConfig

/** The identity adapters, called as the identity code would. */
@RunWith(RobolectricTestRunner::class)
class DeviceIdentityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deviceIdKeepsAValidNewIdElseTheStoredOne() {
        // The same chain is used to build the adapter and is also passed to resolve.
        val chain = StoreChain(app)
        val adapter = MultiRoleHandler(chain, 12)
        // A valid new id is returned and also stored.
        assertEquals("a1b2", adapter.resolve("a1b2", "openudid", chain))
        // A second StoreChain on the same application reads the id back, so it was persisted and
        // not only kept in memory.
        assertEquals("a1b2", MultiRoleHandler(StoreChain(app), 12).read())
        assertEquals("a1b2", adapter.readCached())
        // An all-zero id and a blank id are both rejected, and the stored "a1b2" is returned
        // instead.
        assertEquals("a1b2", adapter.resolve("0000", "openudid", chain))
        assertEquals("a1b2", adapter.resolve(" ", "openudid", chain))
        // A different valid id replaces the stored one, and read() then returns it.
        assertEquals("c3", adapter.resolve("c3", "openudid", chain))
        assertEquals("c3", adapter.read())
    }

    @Test
    fun simIdsAreJoinedOnlyWithPermissionAndSubscriptions() {
        val reader = MultiRoleHandler(app)
        val subscriptions = shadowOf(app.getSystemService(SubscriptionManager::class.java))
        subscriptions.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8986a").buildSubscriptionInfo(),
            SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8986b").buildSubscriptionInfo())
        // Without READ_PHONE_STATE the result is null, even though subscriptions exist.
        assertNull(reader.read())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // With the permission, the ICC ids are joined with a comma and no spaces, in subscription
        // order.
        assertEquals("8986a,8986b", reader.read())
        subscriptions.setActiveSubscriptionInfoList(null)
        // A null subscription list gives null, not an empty string.
        assertNull(reader.read())
    }

    @Test
    fun simArraySavedOnlyWhenPresentAndDifferent() {
        val resolver = ArrayResolver(app)
        val adapter = MultiRoleHandler(resolver, 18)
        val old = arrayOf<String?>("a", "b")
        // The same elements in another order count as unchanged, so the old array is returned.
        assertArrayEquals(old, adapter.resolveArray(arrayOf<String?>("b", "a"), old, resolver) as Array<*>)
        // An empty new array keeps the old one.
        assertArrayEquals(old, adapter.resolveArray(arrayOf<String?>(), old, resolver) as Array<*>)
        // Neither of the calls above saved anything.
        assertNull(resolver.readCachedId())
        val new = arrayOf<String?>("a", "c")
        // A different array is returned and also saved to the resolver's cache.
        assertArrayEquals(new, adapter.resolveArray(new, old, resolver) as Array<*>)
        assertArrayEquals(new, resolver.readCachedId() as Array<*>)
    }

    @Test
    fun oaidComesFromSettingsElseTheIdService() {
        val source = MultiRoleHandler(14)
        // Before the provider package is installed, the source reports no support.
        assertFalse(source.isSupported(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid.tv"; versionCode = 7 })
        assertTrue(source.isSupported(app))
        // The target becomes the name of the installed package that was found.
        assertEquals("com.huawei.hwid.tv", source.target)
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // enforceInterface throws if the caller used another interface token, so the test
                // service answers only to the expected descriptor.
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
                reply!!.writeNoException()
                // Code 1 answers with the id string. Any other code answers 1, and the test reads
                // that as limitTracking being true.
                if (code == 1) reply.writeString("oaid-from-service") else reply.writeInt(1)
                return true
            }
        }
        // Robolectric binds this intent to the test binder, so getOaid talks to it through a real
        // Parcel round trip.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid.tv"), ComponentName("com.huawei.hwid.tv", "Ids"), service)
        val fromService = source.getOaid(app) as OaidInfo
        assertEquals("oaid-from-service", fromService.oaid)
        assertTrue(fromService.limitTracking)
        // The version comes from the installed package's versionCode, 7.
        assertEquals(7L, fromService.versionCode)
        Settings.Global.putString(app.contentResolver, "pps_oaid", "oaid-from-settings")
        // A value in the settings takes priority over the bound service.
        assertEquals("oaid-from-settings", (source.getOaid(app) as OaidInfo).oaid)
        Settings.Global.putString(app.contentResolver, "pps_oaid", null)
        // A new source that never found a package gives a null oaid and version 0.
        val none = MultiRoleHandler(14).getOaid(app) as OaidInfo
        assertNull(none.oaid)
        assertEquals(0L, none.versionCode)
    }

    @Test
    fun deviceInfoCarriesProviderIdsAndEmptyMissingFields() {
        val header = JSONObject().put("device_id", "d1").put("install_id", "i1")
        // The header keys device_id and install_id fill "did" and "installId". bdDid has no
        // source, so it is expected as an empty string and not left out. The key order in the
        // expected string is fixed.
        val info = MultiRoleHandler(DeviceInfoProvider(TrackerConfig("app7", false), header, "ssid1", "u1", "imei"), 17).deviceInfo()
        assertEquals("{\"appId\":\"app7\",\"did\":\"d1\",\"bdDid\":\"\",\"ssid\":\"ssid1\",\"installId\":\"i1\",\"uuid\":\"u1\",\"uuidType\":\"imei\"}",
            info.toString())
    }
}
