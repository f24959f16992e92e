/*
 * Builds and themes the reader's in-book menu dialog. It has a top bar with back, title and
 * favorite entry, a progress panel with a seek bar and shortcuts, and a settings panel for font
 * size, brightness, mode and color themes. The constructor looks up each view once, wires click
 * and seek listeners that all receive this dialog as a ReaderMenuDialogImpl, seeds the controls
 * from readerConfig, and then calls applyTheme and updateSelection to paint the panels. applyTheme
 * re-reads the mode through getMode each time it runs. An optional AbsNovMenuDialogView is
 * embedded in the top panel and told when the dialog shows, hides and changes theme.
 */
package reader.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.bytedance.sdk.djx.utils.WeakHandler;
import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView;
import com.lionved.jindou.R;

import dialog.BaseReaderDialog;
import util.UiUtils;

import java.util.Locale;

/**
 * Implements WeakHandler.IHandler so messages sent through handler arrive in handleMsg. A concrete
 * dialog must be a ReaderMenuDialogImpl, because the constructor casts this to that type before it
 * creates any listener.
 */
public abstract class ReaderMenuDialog extends BaseReaderDialog implements WeakHandler.IHandler {

    /**
     * These panel and control fields are resolved once in the constructor and read again by
     * applyTheme, so the layout must contain the matching ids.
     */
    public final ViewGroup topBar;
    public final ViewGroup progressPanel;
    public final SeekBar progressBar;
    public final ViewGroup settingsPanel;
    /**
     * Gets a click listener only when book has the type checked in the constructor; handleMsg can
     * hide it later.
     */
    public final TextView favoriteText;
    public com.bytedance.sdk.djx.proguard2.ah.b menuCallback;
    /**
     * Taken from readerParams at construction; its runtime type decides whether the favorite entry
     * is wired.
     */
    public final com.bytedance.sdk.djx.proguard2.z.f book;

    /**
     * Bound to the main looper, so messages are handled on the thread that may touch the views.
     */
    public final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Stays null unless the constructor receives a host view; each use below checks for null, so
     * the dialog also works without it.
     */
    public AbsNovMenuDialogView menuView = null;

    public ReaderMenuDialog(Activity activity, com.bytedance.sdk.djx.proguard2.t.b readerParams, AbsNovMenuDialogView absNovMenuDialogView) {
        super(activity, readerParams);

        // book is read from readerParams before any view is wired, because the favorite branch
        // below tests its type.
        book = readerParams.d().b();

        topBar = findViewById(R.id.layout_top_bar);

        // Every listener is handed this cast reference; if this object is not a
        // ReaderMenuDialogImpl the cast throws ClassCastException during construction.
        ReaderMenuDialogImpl dialog = (ReaderMenuDialogImpl) this;
        topBar.findViewById(R.id.back_iv).setOnClickListener(new MenuClickListener(dialog, 4));

        final TextView title = topBar.findViewById(R.id.title_tv);
        title.setText(readerConfig.d().b().c());
        title.setOnClickListener(new MenuClickListener(dialog, 5));

        // 收藏入口“已收藏”直接隐藏
        favoriteText = topBar.findViewById(R.id.favorite_text);
        // Favorite wiring happens only for this book type; for any other book the entry keeps its
        // layout visibility and gets no listener. An already favorited book hides the entry, the
        // same state handleMsg sets for message 1.
        if (book instanceof com.bytedance.sdk.djx.proguard2.p.a_2) {
            if (((com.bytedance.sdk.djx.proguard2.p.a_2) book).a().isFavorite()) {
                favoriteText.setVisibility(View.GONE);
            } else {
                favoriteText.setVisibility(View.VISIBLE);
            }
            favoriteText.setOnClickListener(new MenuClickListener(dialog, 6));
        }

        progressPanel = findViewById(R.id.layout_panel_progress);
        settingsPanel = findViewById(R.id.layout_panel_settings);

        // MenuClickListener takes a numeric code per control (0 catalog, 3 report, 4 back, 5
        // title, 6 favorite, 7 and 8 chapter steps, 2 empty area); the settings shortcut on the
        // next line is given progressPanel instead of a code.
        progressPanel.findViewById(R.id.catalog_tv).setOnClickListener(new MenuClickListener(dialog, 0));
        progressPanel.findViewById(R.id.tv_book_setting).setOnClickListener(new MenuClickListener(dialog, progressPanel));
        findViewById(R.id.report_text).setOnClickListener(new MenuClickListener(dialog, 3));

        progressBar = progressPanel.findViewById(R.id.seekbar_progress);
        final View popupView = progressPanel.findViewById(R.id.tv_pop_up);
        final TextView percentTv = progressPanel.findViewById(R.id.tv_pop_up_percent);
        final TextView chapterTv = progressPanel.findViewById(R.id.tv_pop_up_chapter);
        // The range runs from 0 to the count minus 1, one step per index: with 20 entries the max
        // is 19, matching the indexes updateProgressText accepts.
        progressBar.setMax(readerConfig.b().d() - 1);
        progressBar.setOnSeekBarChangeListener(new BrightnessSeekListener(dialog, popupView, percentTv, chapterTv));

        com.bytedance.sdk.djx.proguard2.t.b config = readerConfig;
        String currentTabId = config.b().c().a();
        int currentProgress = config.b().c(currentTabId);
        // Set after setMax, because a SeekBar's default max is 100 and a larger stored value would
        // be clamped. The listener is already attached, so it also receives this initial value as
        // a change that did not come from the user.
        progressBar.setProgress(currentProgress);

        progressPanel.findViewById(R.id.last_chapter_tv).setOnClickListener(new MenuClickListener(dialog, 7));
        progressPanel.findViewById(R.id.next_chapter_tv).setOnClickListener(new MenuClickListener(dialog, 8));


        final ImageView previous = settingsPanel.findViewById(R.id.previous_progress_iv);
        final ImageView next = settingsPanel.findViewById(R.id.next_progress_iv);
        // Enabled states are set before the listeners are attached, so the buttons match the
        // stored font size when the menu opens; tintIcon later relies on these states.
        updateNavButtons(previous, next);
        // Both buttons are passed to each listener, with 0 marking the previous button and 1 the
        // next.
        previous.setOnClickListener(new BrightnessIconClickListener(dialog, previous, next, 0));
        next.setOnClickListener(new BrightnessIconClickListener(dialog, previous, next, 1));

        SeekBar brightSeek = settingsPanel.findViewById(R.id.seekbar_bright);
        Activity ownerActivity = getOwnerActivity();
        // Use the window's own brightness if set, otherwise fall back to the system setting
        float screenBrightness = ownerActivity.getWindow().getAttributes().screenBrightness;
        int brightness;
        // A window brightness between 0 and 1 is an explicit override and is scaled to the seek
        // bar's percent, e.g. 0.5 becomes 50. A negative value, which the platform uses when no
        // override is set, falls through to the system setting.
        if (screenBrightness >= 0.0F && screenBrightness <= 1.0F) {
            brightness = (int) (screenBrightness * 100.0F);
        } else {
            int systemBrightness;
            try {
                // If the setting cannot be read, the stack trace is printed and the bar starts at
                // 0.
                systemBrightness = Settings.System.getInt(ownerActivity.getContentResolver(), "screen_brightness");
            } catch (Exception e) {
                e.printStackTrace();
                systemBrightness = 0;
            }
            Resources system = Resources.getSystem();
            // The system maximum is looked up by resource name; when it is not found the
            // identifier is 0 and 255 is used. Example: 128 out of 255 gives 128 / 255 * 100 =
            // 50.2, cast to 50. Multiplying by 1.0F first keeps the division in float, since
            // integer division would yield 0.
            int identifier = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            brightness = (int) (systemBrightness * 1.0F / (identifier != 0 ? system.getInteger(identifier) : 255) * 100.0F);
        }
        brightSeek.setProgress(brightness);

        // Attached after setProgress, so seeding the initial brightness does not reach this
        // listener.
        brightSeek.setOnSeekBarChangeListener(new ThemeSeekListener(dialog));

        final ViewGroup modeRl = settingsPanel.findViewById(R.id.layout_item_mode_select);
        View modeConfigLayout = settingsPanel.findViewById(R.id.config_layout_item_mode_select);
        // Uses the same color value that applyTheme applies as the font color.
        modeConfigLayout.setBackgroundColor(readerConfig.a().o());
        final android.widget.ImageView modeIcon = modeRl.findViewById(R.id.icon_mode_select);
        modeIcon.setImageDrawable(getModeIcon());
        // The listener gets the icon view so the icon can be replaced after a click.
        modeRl.setOnClickListener(new ThemeIconClickListener(dialog, modeIcon));

        // The first argument follows the mode numbers used by the theme branches: 2 yellow, 3
        // green, 4 blue, and 1 lands in the white default. The second argument is 0 for this
        // background row and 1 for the text color row below, which alone offers 5 (black).
        settingsPanel.findViewById(R.id.iv_theme_white).setOnClickListener(new ThemeOptionClickListener(dialog, 1, 0));
        settingsPanel.findViewById(R.id.iv_theme_yellow).setOnClickListener(new ThemeOptionClickListener(dialog, 2, 0));
        settingsPanel.findViewById(R.id.iv_theme_green).setOnClickListener(new ThemeOptionClickListener(dialog, 3, 0));
        settingsPanel.findViewById(R.id.iv_theme_blue).setOnClickListener(new ThemeOptionClickListener(dialog, 4, 0));

        // The background picture label is hidden regardless of theme.
        settingsPanel.findViewById(R.id.tv_background_picture).setVisibility(View.GONE);

        settingsPanel.findViewById(R.id.iv_new_text_white).setOnClickListener(new ThemeOptionClickListener(dialog, 1, 1));
        settingsPanel.findViewById(R.id.iv_new_text_yellow).setOnClickListener(new ThemeOptionClickListener(dialog, 2, 1));
        settingsPanel.findViewById(R.id.iv_new_text_green).setOnClickListener(new ThemeOptionClickListener(dialog, 3, 1));
        settingsPanel.findViewById(R.id.iv_new_text_blue).setOnClickListener(new ThemeOptionClickListener(dialog, 4, 1));
        settingsPanel.findViewById(R.id.iv_new_text_black).setOnClickListener(new ThemeOptionClickListener(dialog, 5, 1));

        // Runs only after every view above has been looked up, since applyTheme reads the panels,
        // the seek bars and the mode row.
        applyTheme();
        updateSelection();

        // The host view fills the top panel, and that panel is made visible only in this case.
        if (absNovMenuDialogView != null) {
            this.menuView = absNovMenuDialogView;
            FrameLayout topPanel = findViewById(R.id.layout_panel_top);
            topPanel.setVisibility(View.VISIBLE);
            topPanel.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        findViewById(R.id.view_empty).setOnClickListener(new MenuClickListener(dialog, 2));
    }

    /**
     * Missing ids and views that are not TextViews are skipped, which lets applyTheme pass ids
     * without checking their view type.
     */
    public static void setChildTextColor(View parent, int id, int color) {
        View v = parent.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }
    }

    @Override
    public final void dismiss() {
        if (menuView != null) {
            menuView.onMenuDialogHide();
        }
        super.dismiss();
    }

    /**
     * Tints the icon with the theme color, and for the two font size buttons wraps it in a
     * StateListDrawable. The tinted icon shows while the button is enabled, and the fixed disabled
     * resource shows once updateNavButtons disables it, so those two states stay correct after
     * each theme change.
     */
    public final void tintIcon(android.widget.ImageView iv, int color) {
        Drawable drawable = iv.getDrawable();
        if (drawable != null) {
            // mutate keeps the tint from reaching other views that share the same drawable state
            // from resources.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, color);
            if (iv.getId() == R.id.previous_progress_iv) {
                Drawable selectedDrawable = drawable;
                Drawable unSelectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.nov_reader_font_smaller_disabled);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, selectedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, unSelectedDrawable);
                iv.setImageDrawable(stateListDrawable);
            } else if (iv.getId() == R.id.next_progress_iv) {
                Drawable selectedDrawable = drawable;
                Drawable unSelectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.nov_reader_font_larger_disabled);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, selectedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, unSelectedDrawable);
                iv.setImageDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Enables each font size button only when one full step still fits in the allowed range,
     * reading size, minimum, maximum and step from the same settings object.
     */
    public final void updateNavButtons(android.widget.ImageView previous, android.widget.ImageView next) {
        com.bytedance.sdk.djx.proguard2.t.b config = readerConfig;
        com.bytedance.sdk.djx.proguard2.w.k_2 settings = config.a();
        int fontSize = settings.a();
        int minFontSize = settings.m();
        int fontSizeStep = settings.f();
        // Example: size 16, min 12, step 2 gives 14 >= 12, so enabled; size 13 gives 11 < 12, so
        // disabled even though 13 is above the minimum.
        boolean previousEnabled = (fontSize > minFontSize && fontSize - fontSizeStep >= minFontSize);
        previous.setEnabled(previousEnabled);
        com.bytedance.sdk.djx.proguard2.w.k_2 settings2 = config.a();
        int fontSize2 = settings2.a();
        int maxFontSize = settings2.l();
        int fontSizeStep2 = settings2.f();
        // Mirror rule: size 30, max 32, step 4 gives 34 > 32, so the button is disabled.
        boolean nextEnabled = (fontSize2 < maxFontSize && fontSize2 + fontSizeStep2 <= maxFontSize);
        next.setEnabled(nextEnabled);
    }

    /**
     * Fills the percent and chapter labels for a seek position.
     */
    public final void updateProgressText(android.widget.TextView chapterTv, android.widget.TextView percentTv, int progress) {
        int totalChapter = readerConfig.b().d();
        // Out-of-range positions leave both labels unchanged; when the count is 0 no position
        // passes, so the division below never divides by zero.
        if (progress >= 0 && progress < totalChapter) {
            // Float division then truncation: position 9 of 20 gives 45%, and the last position 19
            // of 20 gives 95%, so the label never reaches 100%.
            int percent = (int) (progress * 1.0F / totalChapter * 100);
            percentTv.setText(String.format(Locale.getDefault(), "%d%%", percent));

            com.bytedance.sdk.djx.proguard2.z.o_2 chapterInfo = readerConfig.b().b(progress);
            // Missing chapter info clears the label rather than keeping stale text.
            chapterTv.setText(chapterInfo == null ? "" : chapterInfo.e());
        }
    }

    @Override
    public final void handleMsg(Message msg) {
        // Only what == 1 is handled; every other message is ignored.
        int what = msg.what;
        if (what == 1) {
            //隐藏收藏按钮
            if (favoriteText != null) {
                favoriteText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repaints the whole menu for the current mode and colors: system bars first, then panel
     * backgrounds and text, themed icons, seek bar drawables, selection states, and finally the
     * host view. It can run more than once because each step replaces what the previous run set.
     */
    public final void applyTheme() {
        com.bytedance.sdk.djx.proguard2.t.b config = readerConfig;
        Window window = getWindow();
        // System bar colors change only while a window exists and the owner activity is neither
        // finishing nor destroyed; the panel coloring further down runs in every case.
        if (window != null) {
            Activity activity = getOwnerActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Window win = getWindow();
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The navigation bar becomes black at alpha 200 of 255.
                win.setNavigationBarColor(Color.argb(200, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK)));
                int mode = getMode();
                // Only mode 5 passes false to UiUtils.setLightStatusBar.
                boolean isLightMode = mode != 5;
                UiUtils.setLightStatusBar(window, isLightMode);
                int colorInt = config.a().n();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The status bar takes the background color with alpha forced to 255, so it is
                // opaque.
                window.setStatusBarColor(Color.argb(255, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt)));
            }
        }
        // bgColor fills the top bar, the progress bottom line and the settings panel; fontColor is
        // used for labels, dividers and icon tints.
        int bgColor = config.a().n();
        int fontColor = config.a().o();

        Context context = getContext();
        int mode = getMode();
        int operationColor;
        // Each mode branch picks resources by name: 2 yellow, 3 green, 4 blue, 5 black, and any
        // other value, including 1, the white set. The later branches repeat this mapping.
        if (mode == 2) {
            operationColor = ContextCompat.getColor(context, R.color.nov_reader_yellow_theme_menu_color);
        } else if (mode == 3) {
            operationColor = ContextCompat.getColor(context, R.color.nov_reader_green_theme_menu_color);
        } else if (mode == 4) {
            operationColor = ContextCompat.getColor(context, R.color.nov_reader_blue_theme_menu_color);
        } else if (mode == 5) {
            operationColor = ContextCompat.getColor(context, R.color.nov_reader_black_theme_menu_color);
        } else {
            operationColor = ContextCompat.getColor(context, R.color.nov_reader_white_theme_menu_color);
        }
        View bottomLine = progressPanel.findViewById(R.id.bottom_line);
        topBar.setBackgroundColor(bgColor);
        bottomLine.setBackgroundColor(bgColor);
        settingsPanel.setBackgroundColor(bgColor);
        setChildTextColor(topBar, R.id.title_tv, fontColor);
        setChildTextColor(topBar, R.id.favorite_text, fontColor);
        ImageView backImageView = topBar.findViewById(R.id.back_iv);
        Context context1 = getContext();
        int mode1 = getMode();
        Drawable backDrawable;
        if (mode1 == 2) {
            backDrawable = ContextCompat.getDrawable(context1, R.drawable.nov_reader_back_yellow);
        } else if (mode1 == 3) {
            backDrawable = ContextCompat.getDrawable(context1, R.drawable.nov_reader_back_green);
        } else if (mode1 == 4) {
            backDrawable = ContextCompat.getDrawable(context1, R.drawable.nov_reader_back_blue);
        } else if (mode1 == 5) {
            backDrawable = ContextCompat.getDrawable(context1, R.drawable.nov_reader_back_black);
        } else {
            backDrawable = ContextCompat.getDrawable(context1, R.drawable.nov_reader_back_white);
        }
        backImageView.setImageDrawable(backDrawable);
        ImageButton moreButton = topBar.findViewById(R.id.more_iv);
        Context context2 = getContext();
        int mode2 = getMode();
        Drawable moreDrawable;
        // The more button has only two variants: black for mode 5 and white for all other modes.
        if (mode2 == 5) {
            moreDrawable = ContextCompat.getDrawable(context2, R.drawable.nov_reader_more_black);
        } else {
            moreDrawable = ContextCompat.getDrawable(context2, R.drawable.nov_reader_more_white);
        }
        moreButton.setImageDrawable(moreDrawable);
        setChildTextColor(progressPanel, R.id.catalog_tv, operationColor);
        setChildTextColor(progressPanel, R.id.report_text, operationColor);
        setChildTextColor(progressPanel, R.id.tv_book_setting, operationColor);
        TextView catalogText = progressPanel.findViewById(R.id.catalog_tv);
        TextView reportText = progressPanel.findViewById(R.id.report_text);
        TextView typeText = progressPanel.findViewById(R.id.tv_book_setting);
        Context context3 = getContext();
        int mode3 = getMode();
        Drawable catalogDrawable;
        if (mode3 == 2) {
            catalogDrawable = ContextCompat.getDrawable(context3, R.drawable.nov_reader_catalog_yellow);
        } else if (mode3 == 3) {
            catalogDrawable = ContextCompat.getDrawable(context3, R.drawable.nov_reader_catalog_green);
        } else if (mode3 == 4) {
            catalogDrawable = ContextCompat.getDrawable(context3, R.drawable.nov_reader_catalog_blue);
        } else if (mode3 == 5) {
            catalogDrawable = ContextCompat.getDrawable(context3, R.drawable.nov_reader_catalog_black);
        } else {
            catalogDrawable = ContextCompat.getDrawable(context3, R.drawable.nov_reader_catalog_white);
        }
        catalogText.setCompoundDrawablesWithIntrinsicBounds(null, catalogDrawable, null, null);
        Context context4 = getContext();
        int mode4 = getMode();
        Drawable reportDrawable;
        if (mode4 == 2) {
            reportDrawable = ContextCompat.getDrawable(context4, R.drawable.nov_reader_report_yellow);
        } else if (mode4 == 3) {
            reportDrawable = ContextCompat.getDrawable(context4, R.drawable.nov_reader_report_green);
        } else if (mode4 == 4) {
            reportDrawable = ContextCompat.getDrawable(context4, R.drawable.nov_reader_report_blue);
        } else if (mode4 == 5) {
            reportDrawable = ContextCompat.getDrawable(context4, R.drawable.nov_reader_report_black);
        } else {
            reportDrawable = ContextCompat.getDrawable(context4, R.drawable.nov_reader_report_white);
        }
        reportText.setCompoundDrawablesWithIntrinsicBounds(null, reportDrawable, null, null);
        Context context5 = getContext();
        int mode5 = getMode();
        Drawable typeDrawable;
        if (mode5 == 2) {
            typeDrawable = ContextCompat.getDrawable(context5, R.drawable.nov_reader_setting_yellow);
        } else if (mode5 == 3) {
            typeDrawable = ContextCompat.getDrawable(context5, R.drawable.nov_reader_setting_green);
        } else if (mode5 == 4) {
            typeDrawable = ContextCompat.getDrawable(context5, R.drawable.nov_reader_setting_blue);
        } else if (mode5 == 5) {
            typeDrawable = ContextCompat.getDrawable(context5, R.drawable.nov_reader_setting_black);
        } else {
            typeDrawable = ContextCompat.getDrawable(context5, R.drawable.nov_reader_setting_white);
        }
        typeText.setCompoundDrawablesWithIntrinsicBounds(null, typeDrawable, null, null);
        // The report text's label switches to the day string in mode 5 and the night string
        // otherwise.
        reportText.setText(getMode() == 5 ? R.string.day : R.string.night);
        setChildTextColor(settingsPanel, R.id.tv_brightness, fontColor);
        setChildTextColor(settingsPanel, R.id.tv_previous_progress, fontColor);
        setChildTextColor(settingsPanel, R.id.tv_mode_select, fontColor);
        setChildTextColor(settingsPanel, R.id.tv_background, fontColor);
        setChildTextColor(settingsPanel, R.id.iv_theme_white, fontColor);
        setChildTextColor(settingsPanel, R.id.iv_theme_yellow, fontColor);
        setChildTextColor(settingsPanel, R.id.iv_theme_green, fontColor);
        setChildTextColor(settingsPanel, R.id.iv_theme_blue, fontColor);
        setChildTextColor(settingsPanel, R.id.tv_background_picture, fontColor);
        View line = settingsPanel.findViewById(R.id.config_mode_select_line_view);
        if (line != null) line.setBackgroundColor(fontColor);
        SeekBar seekBarBright = settingsPanel.findViewById(R.id.seekbar_bright);
        // Bounds are saved before swapping the drawables and copied onto the new progress
        // drawable, so it draws at the current size before the next layout pass.
        Rect boundsBright = seekBarBright.getProgressDrawable().getBounds();
        seekBarBright.setThumb(getSeekBarThumb());
        seekBarBright.setProgressDrawable(getSeekBarProgressDrawable());
        seekBarBright.getProgressDrawable().setBounds(boundsBright);
        ViewGroup modeRl = settingsPanel.findViewById(R.id.layout_item_mode_select);
        View modeConfigLayout = settingsPanel.findViewById(R.id.config_layout_item_mode_select);
        // The mode row background and its title use the same color from the settings object.
        modeConfigLayout.setBackgroundColor(readerConfig.a().o());
        TextView textTitle = modeRl.findViewById(R.id.config_mode_select_text);
        textTitle.setTextColor(readerConfig.a().o());
        android.widget.ImageView modeIcon = modeRl.findViewById(R.id.icon_mode_select);
        modeIcon.setImageDrawable(getModeIcon());
        Context context6 = getContext();
        int mode6 = getMode();
        int menuSelectedColor;
        if (mode6 == 2) {
            menuSelectedColor = ContextCompat.getColor(context6, R.color.nov_reader_yellow_theme_change_color);
        } else if (mode6 == 3) {
            menuSelectedColor = ContextCompat.getColor(context6, R.color.nov_reader_green_theme_change_color);
        } else if (mode6 == 4) {
            menuSelectedColor = ContextCompat.getColor(context6, R.color.nov_reader_blue_theme_change_color);
        } else if (mode6 == 5) {
            menuSelectedColor = ContextCompat.getColor(context6, R.color.nov_reader_black_theme_change_color);
        } else {
            menuSelectedColor = ContextCompat.getColor(context6, R.color.nov_reader_white_theme_change_color);
        }
        android.widget.ImageView previous = settingsPanel.findViewById(R.id.previous_progress_iv);
        android.widget.ImageView next = settingsPanel.findViewById(R.id.next_progress_iv);
        // Only GradientDrawable backgrounds are recolored; mutate keeps the change off other views
        // that use the same resource, and alpha is reset to fully opaque.
        if (previous.getBackground() instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) previous.getBackground().mutate();
            gradientDrawable.setColor(menuSelectedColor);
            gradientDrawable.setAlpha(255);
            ViewCompat.setBackground(previous, gradientDrawable);
        }
        if (next.getBackground() instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) next.getBackground().mutate();
            gradientDrawable.setColor(menuSelectedColor);
            gradientDrawable.setAlpha(255);
            ViewCompat.setBackground(next, gradientDrawable);
        }
        // Done after the backgrounds change; tintIcon rebuilds the enabled/disabled state list, so
        // the states set by updateNavButtons keep choosing the right icon.
        tintIcon(previous, fontColor);
        tintIcon(next, fontColor);
        SeekBar seekBarProgress = progressPanel.findViewById(R.id.seekbar_progress);
        // Same bounds save and restore as the brightness bar above.
        Rect boundsProgress = seekBarProgress.getProgressDrawable().getBounds();
        seekBarProgress.setThumb(getSeekBarThumb());
        seekBarProgress.setProgressDrawable(getSeekBarProgressDrawable());
        seekBarProgress.getProgressDrawable().setBounds(boundsProgress);
        // The text color row marks its selection by getMode, including 5 (black), unlike the
        // background row in updateSelection.
        int mode7 = getMode();
        int selectViewId;
        if (mode7 == 2) {
            selectViewId = R.id.iv_new_text_yellow;
        } else if (mode7 == 3) {
            selectViewId = R.id.iv_new_text_green;
        } else if (mode7 == 4) {
            selectViewId = R.id.iv_new_text_blue;
        } else if (mode7 == 5) {
            selectViewId = R.id.iv_new_text_black;
        } else {
            selectViewId = R.id.iv_new_text_white;
        }
        ViewGroup newText = settingsPanel.findViewById(R.id.layout_new_text);
        for (int i = 0; i < newText.getChildCount(); i++) {
            View child = newText.getChildAt(i);
            // Exactly one child is selected when its id matches; the rest are cleared.
            child.setSelected(child.getId() == selectViewId);
        }


        // Refreshes the background row so its selector drawables follow the new mode.
        updateSelection();
        ViewGroup layoutMenu = findViewById(R.id.layout_menu);
        // Each direct TextView child of layout_menu gets its top compound drawable (index 1 of
        // left, top, right, bottom) tinted with fontColor; children without a top drawable are
        // left as they are.
        for (int i = 0; i < layoutMenu.getChildCount(); i++) {
            View v = layoutMenu.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Drawable[] drawables = tv.getCompoundDrawables();
                Drawable topDrawable = drawables[1];
                if (topDrawable != null) {
                    topDrawable = DrawableCompat.wrap(topDrawable.mutate());
                    DrawableCompat.setTint(topDrawable, fontColor);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                }
            }
        }

        // The host view is updated last and receives the background color.
        if (menuView != null) {
            menuView.updateByTheme(bgColor);
        }

    }

    /**
     * The boolean from the settings chooses the on or off variant, and getMode chooses the color
     * set; both the constructor and applyTheme use it.
     */
    public final Drawable getModeIcon() {
        boolean modeOn = readerConfig.a().v();
        int mode = getMode();
        int iconResId;
        if (mode == 2) {
            iconResId = modeOn ? R.drawable.nov_reader_mode_on_yellow : R.drawable.nov_reader_mode_off_yellow;
        } else if (mode == 3) {
            iconResId = modeOn ? R.drawable.nov_reader_mode_on_green : R.drawable.nov_reader_mode_off_green;
        } else if (mode == 4) {
            iconResId = modeOn ? R.drawable.nov_reader_mode_on_blue : R.drawable.nov_reader_mode_off_blue;
        } else if (mode == 5) {
            iconResId = modeOn ? R.drawable.nov_reader_mode_on_black : R.drawable.nov_reader_mode_off_black;
        } else {
            iconResId = modeOn ? R.drawable.nov_reader_mode_on_white : R.drawable.nov_reader_mode_off_white;
        }
        return ContextCompat.getDrawable(getContext(), iconResId);
    }


    /**
     * Marks which background swatch is selected, using the settings' own mode value rather than
     * getMode. That value has no black branch, so 5, like 1 or any unknown value, selects white.
     */
    public final void updateSelection() {
        com.bytedance.sdk.djx.proguard2.t.b config = readerConfig;
        int mode = config.a().h();
        int defaultId;
        if (mode == 2) {
            defaultId = R.id.iv_theme_yellow;
        } else if (mode == 3) {
            defaultId = R.id.iv_theme_green;
        } else if (mode == 4) {
            defaultId = R.id.iv_theme_blue;
        } else {
            defaultId = R.id.iv_theme_white;
        }
        // When this flag is set, every swatch is disabled and drawn at half alpha, but the
        // selected one stays marked.
        boolean nightMode = config.a().k();
        ViewGroup backgrounds = settingsPanel.findViewById(R.id.layout_background_picture);
        for (int i = 0; i < backgrounds.getChildCount(); i++) {
            View child = backgrounds.getChildAt(i);
            Context ctx = child.getContext();
            int mode7 = getMode();
            Drawable selectorDrawable;
            if (mode7 == 2) {
                selectorDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_theme_selector_yellow);
            } else if (mode7 == 3) {
                selectorDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_theme_selector_green);
            } else if (mode7 == 4) {
                selectorDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_theme_selector_blue);
            } else if (mode7 == 5) {
                selectorDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_theme_selector_black);
            } else {
                selectorDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_theme_selector_white);
            }
            // Each swatch gets a fresh selector for the current mode; setSelected then picks its
            // selected state.
            ViewCompat.setBackground(child, selectorDrawable);
            child.setSelected(child.getId() == defaultId);
            child.setEnabled(!nightMode);
            child.setAlpha(nightMode ? 0.5f : 1.0f);
        }
    }

    /**
     * Returns the progress drawable for the current mode, using the same color mapping as
     * applyTheme; both seek bars use it.
     */
    public final Drawable getSeekBarProgressDrawable() {
        Context ctx = getContext();
        Drawable seekBarDrawable;
        int mode = getMode();
        if (mode == 2) {
            seekBarDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_progress_yellow);
        } else if (mode == 3) {
            seekBarDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_progress_green);
        } else if (mode == 4) {
            seekBarDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_progress_blue);
        } else if (mode == 5) {
            seekBarDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_progress_black);
        } else {
            seekBarDrawable = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_progress_white);
        }
        return seekBarDrawable;
    }

    /**
     * Returns the thumb for the current mode; applyTheme calls it once per seek bar.
     */
    public final Drawable getSeekBarThumb() {
        Context ctx = getContext();
        Drawable seekBarThumb;
        int mode = getMode();
        if (mode == 2) {
            seekBarThumb = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_thumb_yellow);
        } else if (mode == 3) {
            seekBarThumb = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_thumb_green);
        } else if (mode == 4) {
            seekBarThumb = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_thumb_blue);
        } else if (mode == 5) {
            seekBarThumb = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_thumb_black);
        } else {
            seekBarThumb = ContextCompat.getDrawable(ctx, R.drawable.nov_reader_seekbar_thumb_white);
        }
        return seekBarThumb;
    }

    @Override
    public final void onBackPressed() {
        Activity activity;
        if (getOwnerActivity() == null) {
            // Without an owner activity, one is looked up from the dialog's context.
            activity = UiUtils.getActivity(getContext());
        } else {
            activity = getOwnerActivity();
        }
        // If no activity is found, nothing happens and the dialog stays open.
        if (activity != null) {
            // Exceptions from dismiss are printed and swallowed, so the activity still receives
            // the back press.
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.onBackPressed();
        }
    }

    @Override
    public final void show() {
        // The host view is notified only after super.show has run.
        super.show();
        if (menuView != null) {
            menuView.onMenuDialogShow();
        }
    }

}
