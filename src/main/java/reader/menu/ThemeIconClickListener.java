/*
 * Click handler that inverts the v() setting, then shows the icon getModeIcon returns for the new
 * state.
 */
package reader.menu;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.djx.proguard2.w.k_2;

/** Flips the mode option and shows its icon. */
public class ThemeIconClickListener implements View.OnClickListener {
    private final ReaderMenuDialogImpl dialog;
    private final ImageView icon;

    public ThemeIconClickListener(ReaderMenuDialogImpl dialog, ImageView icon) {
        this.dialog = dialog;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        k_2 settings = dialog.readerConfig.a();
        settings.v(!settings.v());
        // The icon is read after the toggle, so it matches the new value.
        icon.setImageDrawable(dialog.getModeIcon());
    }
}
