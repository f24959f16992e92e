/*
 * Callback for a finished SQLite operation: deliver on success, fail with a message and details.
 */
package database

import java.io.Serializable
import java.util.HashMap

/** The result of a SQLite operation. */
interface OperationResult {
    fun deliver(serializable: Serializable?)
    fun fail(message: String?, details: HashMap<*, *>?)
}
