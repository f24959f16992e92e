/*
 * Links id kinds to storage. A StoreAdapter holds one id kind's checks and writes, and StoreChain
 * uses it to choose between a new value and the stored one. IdStore keeps values in the private
 * "device_ids" preferences and mirrors the last one touched in memory.
 */
package storage

import android.content.Context
import tracking.ArrayResolver

/** How one kind of id is read, checked and written. */
interface StoreAdapter {
    fun resolve(value: Any?, key: String?, chain: StoreChain?): String?
    fun readCached(): Any?
    fun write(value: Any?)
    fun read(): String?
    fun isValid(value: Any?): Boolean
    fun isPresent(value: Any?): Boolean
    fun isSame(value: Any?, other: Any?): Boolean
    fun save(value: Any?)
    fun resolveArray(value: Any?, old: Any?, resolver: ArrayResolver?): Any?
}

/** Ids kept in SharedPreferences, and the last one read or written in memory. */
open class IdStore(context: Context) {
    private val prefs = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE)
    private var cached: Any? = null

    fun readCachedId(): Any? = cached

    /**
     * A missing key returns null and leaves the cache as it was.
     */
    fun getString(key: String): String? = prefs.getString(key, null)?.also { cached = it }

    fun putString(key: String, value: String?) {
        // apply writes to disk in the background, while reads through these preferences see the
        // value at once.
        prefs.edit().putString(key, value).apply()
        cached = value
    }

    fun putArray(values: Array<String?>?) {
        // A null array removes the key. ["a", null] is stored as "a,null".
        prefs.edit().putString("sim_ids", values?.joinToString(",")).apply()
        cached = values
    }
}

/** Keeps a valid new id, written when it differs from the stored one; else the stored one. */
class StoreChain(context: Context) : IdStore(context) {
    fun process(value: Any?, key: String?, adapter: StoreAdapter): Any? {
        // The stored value is read even when the new one wins, so the two can be compared.
        val stored = adapter.read()
        // Invalid input falls back to the stored value, which may be null.
        if (!adapter.isValid(value)) return stored
        // A value the adapter calls the same as the stored one is not written again.
        if (!adapter.isSame(value, stored)) adapter.write(value)
        return value
    }
}
