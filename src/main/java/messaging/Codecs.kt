/*
 * Two CallCodecs share decodeCall: one uses Java object serialization, the other delegates to
 * JsonMessageFormat. Channel passes maps for calls and lists for replies through them, so both
 * must round-trip maps, lists and plain values.
 */
package messaging

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** A call is the map {"method", "args"}; a reply the list [result] or [code, message, details]. */
abstract class CallCodec {
    abstract fun encode(value: Any?): ByteBuffer
    abstract fun decode(message: ByteBuffer): Any?

    fun decodeCall(message: ByteBuffer): ChannelCall {
        // A body that is not a map, or whose method is not a string, fails with
        // ClassCastException. Missing args become null.
        val map = decode(message) as Map<*, *>
        return ChannelCall(map["method"] as String, map["args"])
    }
}

/**
 * Copies the bytes from position to limit through a duplicate, so the caller's buffer position
 * does not move.
 */
internal fun ByteBuffer.bytes(): ByteArray = ByteArray(remaining()).also { duplicate().get(it) }

/** The values in Java serialization. */
class BinaryCallCodec private constructor() : CallCodec() {
    override fun encode(value: Any?): ByteBuffer {
        val out = ByteArrayOutputStream()
        // Closing through use flushes the object stream before the bytes are taken.
        ObjectOutputStream(out).use { it.writeObject(value) }
        return ByteBuffer.wrap(out.toByteArray())
    }

    /**
     * Encoding needs Serializable values. Decoding reads back a single object.
     */
    override fun decode(message: ByteBuffer): Any? = ObjectInputStream(ByteArrayInputStream(message.bytes())).use { it.readObject() }

    companion object {
        @JvmField
        val INSTANCE = BinaryCallCodec()
    }
}

/** The values as JSON. */
class JsonCallCodec private constructor() : CallCodec() {
    override fun encode(value: Any?): ByteBuffer = JsonMessageFormat.INSTANCE.encode(value)

    override fun decode(message: ByteBuffer): Any? = JsonMessageFormat.INSTANCE.decode(message)

    companion object {
        @JvmField
        val INSTANCE = JsonCallCodec()
    }
}

/** One JSON value a message, in UTF-8; objects decode to maps and arrays to lists. */
class JsonMessageFormat private constructor() {
    fun encode(value: Any?): ByteBuffer {
        // wrap converts maps, collections and primitives to JSON types. Putting the value in an
        // array and stripping the brackets lets bare values be written: "hi" becomes ["hi"], then
        // "hi".
        val array = JSONArray().put(JSONObject.wrap(value)).toString()
        return ByteBuffer.wrap(array.substring(1, array.length - 1).toByteArray())
    }

    fun decode(message: ByteBuffer?): Any? =
        if (message == null) null else unwrap(JSONTokener(String(message.bytes())).nextValue())

    private fun unwrap(value: Any?): Any? = when (value) {
        // JSONObject.NULL becomes null, and nested objects and arrays unwrap recursively, so
        // callers see Kotlin maps and lists all the way down.
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { unwrap(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { unwrap(value.get(it)) }
        else -> value
    }

    companion object {
        @JvmField
        val INSTANCE = JsonMessageFormat()
    }
}
