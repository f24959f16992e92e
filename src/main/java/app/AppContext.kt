/*
 * Process-wide slot for the application context; it stays null until MainActivity.onCreate assigns
 * it.
 */
package app

import android.content.Context

/** The application context, set by the start. */
object AppContext {
    @JvmStatic
    var context: Context? = null
}
