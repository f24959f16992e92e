/*
 * A single shared Logger sends calls to android.util.Log; get returns the same instance every
 * time.
 */
package logging

import android.util.Log

/** Marker of a delegate that writes log lines. */
interface LogDelegate

/** Writes the app's log through android.util.Log, tagged with the joined tags. */
class Logger {
    fun debug(category: Int, tags: List<String>, msg: String) {
        // Tags ["a", "b"] become the single log tag "a,b".
        Log.d(tags.joinToString(","), msg)
    }

    fun warn(tags: List<String>, msg: String, e: Throwable?) {
        Log.w(tags.joinToString(","), msg, e)
    }

    fun error(category: Int, msg: String, e: Throwable?) {
        // Errors are written under the fixed tag "Logger" rather than joined tags.
        Log.e("Logger", msg, e)
    }

    fun log(level: Int, category: Int, tags: List<String>, e: Throwable?, msg: String) {
        // The priority goes straight to Log.println, for example Log.WARN. A throwable's stack
        // trace follows the message on new lines.
        Log.println(level, tags.joinToString(","), msg + if (e != null) "\n" + Log.getStackTraceString(e) else "")
    }

    companion object {
        private val INSTANCE = Logger()

        @JvmStatic
        fun get(): Logger = INSTANCE
    }
}
