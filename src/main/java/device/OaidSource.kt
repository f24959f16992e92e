/*
 * Source of the OAID. isSupported accepts a null context, while getOaid requires a non-null one.
 */
package device

import android.content.Context
import identity.IdentityResult

/** A source of the device's OAID. */
interface OaidSource {
    fun isSupported(context: Context?): Boolean
    fun getOaid(context: Context): IdentityResult
}
