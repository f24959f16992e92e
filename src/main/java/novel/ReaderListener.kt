/*
 * Callback with a single no-argument hook, onComplete.
 */
package novel

interface ReaderListener {
    fun onComplete()
}
