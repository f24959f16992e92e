/*
 * Plain carriers for channel payloads: view creation, touch and text editing state. BinderCallback
 * reads two values from a bound service's binder through raw Parcel transactions. ReplyResult adds
 * a third answer to ChannelResult, used when no handler knows a method.
 */
package channels

import android.os.IBinder
import android.os.Parcel
import android.util.Pair
import java.nio.ByteBuffer
import messaging.ChannelResult

/** The answer to an incoming call; notImplemented when no handler knows the method. */
interface ReplyResult : ChannelResult {
    /**
     * Channel encodes this as a null reply, which the calling side reads as not implemented.
     */
    fun notImplemented()
}

/**
 * Sizes and position are kept as doubles in logical units; params holds any creation arguments as
 * raw bytes.
 */
class ViewCreationRequest(val id: Int, val viewType: String?, val logicalWidth: Double, val logicalHeight: Double,
                          val logicalTop: Double, val logicalLeft: Double, val direction: Int, val displayMode: Int,
                          val params: ByteBuffer?)

/**
 * The raw pointer fields stay untyped, and the times are kept as Number, so callers convert them.
 */
class ViewTouch(val viewId: Int, val downTime: Number, val eventTime: Number, val action: Int, val pointerCount: Int,
                val rawPointerProperties: Any?, val rawPointerCoords: Any?, val metaState: Int, val buttonState: Int,
                val xPrecision: Float, val yPrecision: Float, val deviceId: Int, val edgeFlags: Int, val source: Int,
                val flags: Int, val motionEventId: Long)

class EditingState(val text: String, val composingStart: Int, val composingEnd: Int)

class InputConfiguration(val autofill: Autofill?) {
    class Autofill(val value: EditingState)
}

/** Runs on a bound service's binder; role 9 reads the OAID service: the id and the limit flag. */
class BinderCallback(val role: Int) {
    /**
     * The two transactions run in order on the same binder. The result pairs the string from code
     * 1 with the flag from code 2.
     */
    fun run(binder: IBinder): Any? {
        val descriptor = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"
        // The int from transaction 2 becomes true for any nonzero value: 0 gives false, and 1 or
        // -1 gives true.
        return Pair(transact(binder, descriptor, 1) { it.readString() }, transact(binder, descriptor, 2) { it.readInt() != 0 })
    }

    /**
     * Follows the AIDL proxy pattern: write the interface token, transact synchronously with flag
     * 0, rethrow any remote exception written into the reply, then read the answer.
     */
    private fun <T> transact(binder: IBinder, descriptor: String, code: Int, read: (Parcel) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(descriptor)
            binder.transact(code, data, reply, 0)
            // A remote exception written into the reply is thrown here, before read runs, so the
            // caller gets it instead of a value.
            reply.readException()
            return read(reply)
        } finally {
            // Both parcels return to the pool in finally, even when transact or readException
            // throws.
            data.recycle()
            reply.recycle()
        }
    }
}
