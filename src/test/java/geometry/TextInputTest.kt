/*
 * Checks the text input plugin j_2, used through the MultiRoleHandler adapter built with 23, on a
 * real EditText inside a plain Activity. CountingInputMethodManager replaces the input method
 * manager shadow, so each restartInput call only bumps a shared counter. The tests call
 * setEditingClient, updateEditingValue and setEditableTransform, then assert on the plugin's
 * fields and on the counter. The xhdpi qualifier fixes the density at 2, which makes the transform
 * test's pixel numbers exact.
 */
package geometry

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.bridge.MultiRoleHandler
import channels.EditingState
import channels.InputConfiguration
import io.flutter.plugin.editing.j_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager

/** Counts the input restarts that the text input code asks for. */
@Implements(InputMethodManager::class)
class CountingInputMethodManager : ShadowInputMethodManager() {
    @Implementation
    override fun restartInput(view: View) {
        restarts++
    }

    companion object {
        /**
         * This is a companion field, so it outlives each test instance and must be reset in setUp.
         */
        var restarts = 0
    }
}

/** The text input channel's calls on the text input plugin of a real view. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountingInputMethodManager::class], qualifiers = "xhdpi")
class TextInputTest {
    private lateinit var plugin: j_2
    private lateinit var input: MultiRoleHandler

    @Before
    fun setUp() {
        // A plain Activity is enough, since the plugin needs only a view and the input method
        // manager.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = EditText(activity)
        plugin = j_2(view, activity.getSystemService(InputMethodManager::class.java))
        input = MultiRoleHandler(plugin, 23)
        // The reset comes after the plugin is built, so any restart made during construction does
        // not count.
        CountingInputMethodManager.restarts = 0
    }

    @Test
    fun editingClientGetsANewStateFromAutofillAndTheListenerMoves() {
        val old = plugin.h
        // The plugin is added to the old object's listeners, so the test can check later that
        // setEditingClient moves it away.
        old.a(plugin)
        // A rect is set here to show that a new client clears it.
        plugin.m = Rect(1, 2, 3, 4)
        // The values -1, -1 give a state with no selection.
        val autofilled = EditingState("hi", -1, -1)
        val configuration = InputConfiguration(InputConfiguration.Autofill(autofilled))
        // The client id 5 and the configuration are stored as given. The autofill state becomes
        // the current state.
        input.setEditingClient(5, configuration)
        assertEquals(5, plugin.e.b)
        assertSame(configuration, plugin.f)
        assertSame(autofilled, plugin.h.state)
        // The plugin has left the old listeners and appears exactly once in the new ones.
        assertTrue(old.listeners.isEmpty())
        assertEquals(listOf(plugin), plugin.h.listeners)
        assertNull(plugin.m)
        input.updateEditingValue(EditingState("hi!", -1, -1))
        // A new text value on this client leads to exactly one input restart.
        assertEquals(1, CountingInputMethodManager.restarts)
        input.setEditingClient(6, InputConfiguration(null))
        // A configuration without autofill leaves a null state.
        assertNull(plugin.h.state)
    }

    @Test
    fun inputRestartsOnlyWhenTheComposingRegionChanges() {
        // In this state, the composing range 2..4 covers "ab".
        plugin.o = EditingState("xxab", 2, 4)
        val moved = EditingState("ab", 0, 2)
        // The composing text is still "ab", now at 0..2, so the test expects no restart.
        input.updateEditingValue(moved)
        assertEquals(0, CountingInputMethodManager.restarts)
        assertSame(moved, plugin.h.state)
        // The composing text changes to "ac", so one restart is expected.
        input.updateEditingValue(EditingState("ac", 0, 2))
        assertEquals(1, CountingInputMethodManager.restarts)
        // The range grows to 0..3, which gives the second restart.
        input.updateEditingValue(EditingState("acd", 0, 3))
        assertEquals(2, CountingInputMethodManager.restarts)
        assertFalse(plugin.i)
    }

    @Test
    fun editableTransformGivesTheRectangleInPixels() {
        // This is an identity matrix whose indexes 12 and 13 hold the translation 10, 20, in
        // column-major order.
        val matrix = DoubleArray(16).also { it[0] = 1.0; it[5] = 1.0; it[10] = 1.0; it[15] = 1.0; it[12] = 10.0; it[13] = 20.0 }
        input.setEditableTransform(30.0, 40.0, matrix)
        // The box is 30 by 40, moved to 10..40 by 20..60, and times density 2 this gives 20, 40,
        // 80, 120.
        assertEquals(Rect(20, 40, 80, 120), plugin.m)
        // Index 3 makes w equal 1 + 0.01x. The corners at x = 30 therefore divide by 1.3.
        matrix[3] = 0.01
        input.setEditableTransform(30.0, 40.0, matrix)
        // The transformed corners span x from 10 to about 30.77 and y from about 15.38 to 60.
        // Times 2, this is 20..61.5 and 30.8..120. The expected rect floors the low edges and
        // rounds the high edges up.
        assertEquals(Rect(20, 30, 62, 120), plugin.m)
    }
}
