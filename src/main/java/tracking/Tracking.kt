/*
 * Groups the tracker's value types and helpers: configuration and context objects, a device info
 * provider, a resolver that decides whether a new id array replaces the old one, and small package
 * and string helpers.
 */
package tracking

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import logging.Logger
import org.json.JSONObject
import storage.IdStore
import storage.StoreAdapter

/** Marker of a hook on events before they are saved. */
interface EventHook

interface DeviceInfoSource {
    fun deviceInfo(): JSONObject
}

/** Keeps a present new array that differs from the old one, saved; else the old one. */
class ArrayResolver(context: Context) : IdStore(context) {
    fun processArray(value: Any?, old: Any?, adapter: StoreAdapter): Any? {
        // A missing value, or one the adapter calls the same as the old one, keeps the old array
        // without saving.
        if (!adapter.isPresent(value) || adapter.isSame(value, old)) return old
        adapter.save(value)
        return value
    }
}

class TrackerConfig(val appId: String?, private val screenOrientation: Boolean) {
    fun isScreenOrientationEnabled() = screenOrientation
}

class GeoLocation(val longitude: Double, val latitude: Double, val coordinateSystem: String?)

class EventPayload(var properties: JSONObject?)

/**
 * Separates static options from runtime state: context, an optional location and the logger.
 */
class TrackerContext(val options: Options, val state: State) {
    class Options(val config: TrackerConfig)
    class State(val context: Context, val location: GeoLocation?, val logger: Logger)
}

/** What the device info carries besides the app id: the header's ids, ssid and uuid. */
class DeviceInfoProvider(val settings: TrackerConfig, val header: JSONObject, private val ssid: String?,
                         private val uuid: String?, private val uuidType: String?) {
    fun getSsid() = ssid
    fun getUuid() = uuid
    fun getUuidType() = uuidType
}

/** Named values of the tracker. */
class Registry(initialCapacity: Int) : HashMap<String, Any?>(initialCapacity)

object PackageUtils {
    fun getPackageInfo(context: Context, packageName: String, flags: Int): PackageInfo =
        context.packageManager.getPackageInfo(packageName, flags)

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
     * Flags 0 asks for no extra data.
     */
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        getPackageInfo(context, packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

object StringUtils {
    /**
     * Kotlin == compares string content and treats two nulls as equal.
     */
    fun isEqual(a: String?, b: String?): Boolean = a == b
}
