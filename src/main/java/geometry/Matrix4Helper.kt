/*
 * Grows a bounding box one transformed 2D point at a time, and writes the result back into the
 * caller's array.
 */
package geometry

/** Widens [bounds] (left, right, top, bottom) by points transformed by the column-major 4x4 [matrix]. */
class Matrix4Helper(private val affine: Boolean, private val matrix: DoubleArray, private val bounds: DoubleArray) {

    fun addPoint(x: Double, y: Double) {
        // z is taken as 0, so entries 2, 6, 8 to 11 and 14 are never read. With identity plus
        // matrix[12] = 10, the point (1, 2) maps to px 11 and py 2.
        var px = matrix[0] * x + matrix[4] * y + matrix[12]
        var py = matrix[1] * x + matrix[5] * y + matrix[13]
        if (!affine) {
            // A perspective matrix divides by w. Affine callers skip the division, since their w
            // is 1.
            val w = matrix[3] * x + matrix[7] * y + matrix[15]
            px /= w
            py /= w
        }
        // Each call only widens the box, so the array's starting values set the lower limit of its
        // size.
        bounds[0] = Math.min(bounds[0], px)
        bounds[1] = Math.max(bounds[1], px)
        bounds[2] = Math.min(bounds[2], py)
        bounds[3] = Math.max(bounds[3], py)
    }
}
