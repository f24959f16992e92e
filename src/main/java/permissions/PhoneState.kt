/*
 * Checks at runtime whether READ_PHONE_STATE has been granted to the app.
 */
package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object PhoneState {
    /**
     * A tag list in the form that Logger's tagged methods accept.
     */
    val LOG_TAGS = listOf("DeviceMeta")

    fun canReadPhoneState(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}
