package text

import tracking.StringUtils

object IdChecks {
    /** Not blank and not all zeros. */
    fun isValidId(id: String?): Boolean = !id.isNullOrBlank() && id.any { it != '0' }

    /**
     * Plain string equality, where two nulls count as the same.
     */
    fun isSameId(a: String?, b: String?): Boolean = StringUtils.isEqual(a, b)
}
