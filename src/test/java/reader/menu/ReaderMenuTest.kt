/*
 * Drives the reader's menu dialog the way a user would. setUp builds MainActivity, sets
 * NovReaderActivity.q0 to params holding the story, builds the reader and taps its page view,
 * which opens the menu. view() finds a child of the menu, and click() taps it and then idles the
 * main looper, so any posted work has run before the asserts. The tests cover the top info, moving
 * between chapters by button and by seek bar, the actions that close the menu, the settings panel,
 * themes and night mode, adding the book to the shelf, and a menu view supplied by the host.
 */
package reader.menu

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.MainActivity
import com.bytedance.sdk.djx.proguard2.p.a_2
import com.bytedance.sdk.nov.api.model.NovStory
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams
import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView
import com.bytedance.sdk.nov.core.reader.NovReaderActivity
import com.lionved.jindou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The reading menu, opened by a tap on the reader's page. */
@RunWith(RobolectricTestRunner::class)
class ReaderMenuTest {
    private lateinit var reader: NovReaderActivity
    private lateinit var menu: ReaderMenuDialogImpl
    /**
     * The third value, 10, sets the progress bar's range: its max is 9, and 4 reads as 40%.
     */
    private val story = NovStory(5, "Book", 10)

    @Before
    fun open() {
        // MainActivity is built before the reader, in every test.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        NovReaderActivity.q0 = NovWidgetReaderParams().also { it.setStoryInfo(story) }
        reader = Robolectric.buildActivity(NovReaderActivity::class.java).setup().get()
        // A tap on the page view is what opens the menu that the tests then use.
        reader.i0.performClick()
        menu = reader.menu
    }

    /**
     * The !! makes a missing id fail at once, with the id in the stack trace.
     */
    private fun <T : View> view(id: Int): T = menu.findViewById(id)!!

    private fun click(id: Int) {
        view<View>(id).performClick()
        shadowOf(reader.mainLooper).idle()
    }

    @Test
    fun tapOnThePageOpensTheMenuForTheBook() {
        assertTrue(menu.isShowing)
        assertEquals("Book", view<TextView>(R.id.title_tv).text)
        // A max of 9 for the third value, 10, gives one position per chapter starting at 0.
        assertEquals(9, menu.progressBar.max)
        assertEquals(View.VISIBLE, menu.favoriteText.visibility)
        // The label reads "night" while night mode is off, and turns to "day" once it is on.
        assertEquals(reader.getString(R.string.night), view<TextView>(R.id.report_text).text)
    }

    @Test
    fun chaptersMoveByButtonsAndBar() {
        // The reader starts at "Book 1", so two next clicks reach "Book 3".
        click(R.id.next_chapter_tv)
        click(R.id.next_chapter_tv)
        assertEquals("Book 3", reader.i0.text)
        click(R.id.last_chapter_tv)
        assertEquals("Book 2", reader.i0.text)
        val bar = menu.progressBar
        // The listener is called directly with fromUser set to true, as a drag would call it.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 4, true)
        assertEquals(View.VISIBLE, view<View>(R.id.tv_pop_up).visibility)
        // Progress 4 out of 10 gives "40%". The chapter shown is progress + 1, which is 5.
        assertEquals("40%", view<TextView>(R.id.tv_pop_up_percent).text)
        assertEquals("Book 5", view<TextView>(R.id.tv_pop_up_chapter).text)
        // The bar's progress is set before the stop call, and the reader then moves to the chapter
        // that matches 4.
        bar.progress = 4
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        // Ending the drag hides the pop-up.
        assertEquals(View.GONE, view<View>(R.id.tv_pop_up).visibility)
        assertEquals("Book 5", reader.i0.text)
    }

    @Test
    fun catalogTitleEmptyAreaAndBackCloseTheMenu() {
        // The catalog closes the menu and counts exactly one catalog opening.
        click(R.id.catalog_tv)
        assertFalse(menu.isShowing)
        assertEquals(1, reader.catalogOpened)
        // The menu is shown again before each click, so each id is tested on an open menu. By the
        // end of the loop the reader is finishing.
        for (id in listOf(R.id.title_tv, R.id.view_empty, R.id.back_iv)) {
            menu.show()
            click(id)
            assertFalse(menu.isShowing)
        }
        assertTrue(reader.isFinishing)
    }

    @Test
    fun settingsPanelFontSizeBrightnessAndModeIcon() {
        click(R.id.tv_book_setting)
        // The settings panel replaces the progress panel.
        assertEquals(View.GONE, menu.progressPanel.visibility)
        assertEquals(View.VISIBLE, menu.settingsPanel.visibility)
        val settings = menu.readerConfig.a()
        val smaller = view<ImageView>(R.id.previous_progress_iv)
        val larger = view<ImageView>(R.id.next_progress_iv)
        // Six clicks on the larger button reach 30, where that button turns off and the smaller
        // one stays on.
        repeat(6) { click(R.id.next_progress_iv) }
        assertEquals(30, settings.a())
        assertFalse(larger.isEnabled)
        assertTrue(smaller.isEnabled)
        // Nine clicks on the smaller button reach 12, where the smaller button turns off.
        repeat(9) { click(R.id.previous_progress_iv) }
        assertEquals(12, settings.a())
        assertFalse(smaller.isEnabled)
        val bright = view<SeekBar>(R.id.seekbar_bright)
        // Progress 40 becomes a window brightness of 0.4, so the scale is progress / 100.
        shadowOf(bright).onSeekBarChangeListener.onProgressChanged(bright, 40, true)
        assertEquals(0.4f, reader.window.attributes.screenBrightness, 0.001f)
        // The drawable is captured before the click, so that the swap can be checked by identity.
        val icon = view<ImageView>(R.id.icon_mode_select).drawable
        click(R.id.layout_item_mode_select)
        assertTrue(settings.v())
        assertTrue(icon !== view<ImageView>(R.id.icon_mode_select).drawable)
    }

    @Test
    fun themesAndNightModeRecolourTheMenu() {
        val settings = menu.readerConfig.a()
        // The green theme sets the value 3, recolours the top bar, marks the swatch as selected
        // and recolours the title.
        click(R.id.iv_theme_green)
        assertEquals(3, settings.h())
        assertEquals(settings.n(), (menu.topBar.background as android.graphics.drawable.ColorDrawable).color)
        assertTrue(view<View>(R.id.iv_theme_green).isSelected)
        assertEquals(settings.o(), view<TextView>(R.id.title_tv).currentTextColor)
        // Night mode sets mode 5, turns off the theme swatches and changes the label to "day".
        click(R.id.iv_new_text_black)
        assertTrue(settings.k())
        assertEquals(5, menu.mode)
        assertFalse(view<View>(R.id.iv_theme_green).isEnabled)
        assertTrue(view<View>(R.id.iv_new_text_black).isSelected)
        assertEquals(reader.getString(R.string.day), view<TextView>(R.id.report_text).text)
        // The label itself switches night mode off again.
        click(R.id.report_text)
        assertFalse(settings.k())
        // The blue theme gives mode 4, and the menu text takes the blue theme's menu colour.
        click(R.id.iv_new_text_blue)
        assertEquals(4, menu.mode)
        assertEquals(reader.getColor(R.color.nov_reader_blue_theme_menu_color), view<TextView>(R.id.catalog_tv).currentTextColor)
    }

    @Test
    fun shelfAddsTheBookOnceAndFailsAfter() {
        // The first add shows the success toast, marks the story as a favorite and hides the
        // button.
        click(R.id.favorite_text)
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertTrue(story.isFavorite)
        assertEquals(View.GONE, menu.favoriteText.visibility)
        // A new menu on the same config hides the button at once, because the story is already a
        // favorite.
        val again = ReaderMenuDialogImpl(reader, menu.readerConfig, null)
        assertEquals(View.GONE, again.favoriteText.visibility)
        // This story shares id 5 with the shelved book, but it is a separate object that is not a
        // favorite.
        val other = NovStory(5, "Same id", 3)
        val otherMenu = ReaderMenuDialogImpl(reader, menu.readerConfig.let {
            com.bytedance.sdk.djx.proguard2.t.b(com.bytedance.sdk.djx.proguard2.z.d(a_2(other)), it.b(), it.a())
        }, null)
        // Adding it shows the failure toast, leaves it not a favorite and keeps the button
        // visible, which is what the test name calls failing after the first add.
        otherMenu.favoriteText.performClick()
        shadowOf(reader.mainLooper).idle()
        assertEquals("收藏失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertFalse(other.isFavorite)
        assertEquals(View.VISIBLE, otherMenu.favoriteText.visibility)
    }

    @Test
    fun hostMenuViewIsShownAndToldOfShowHideAndTheme() {
        val hostView = object : AbsNovMenuDialogView(reader) {}
        val withView = ReaderMenuDialogImpl(reader, menu.readerConfig, hostView)
        // When a host view is given, the top panel is visible.
        assertEquals(View.VISIBLE, withView.findViewById<View>(R.id.layout_panel_top).visibility)
        withView.show()
        // show and dismiss are passed on to the host view's shown state.
        assertTrue(hostView.shown)
        withView.dismiss()
        assertFalse(hostView.shown)
        // A theme click made only on this menu also gives the host view's background the theme
        // colour.
        withView.findViewById<View>(R.id.iv_theme_yellow)!!.performClick()
        assertEquals(menu.readerConfig.a().n(), (hostView.background as android.graphics.drawable.ColorDrawable).color)
    }
}
