package oaid

import identity.IdentityResult

/**
 * Mutable result filled field by field. Until set, oaid is null, limitTracking false and
 * versionCode 0.
 */
class OaidInfo : IdentityResult {
    var oaid: String? = null
    var limitTracking = false
    var versionCode = 0L
}
