/*
 * Click handler that moves one reader setting down or up by a fixed amount, then refreshes the two
 * buttons.
 */
package reader.menu;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.djx.proguard2.w.k_2;

/** Font size one step smaller (0) or larger (1), within the settings' bounds. */
public class BrightnessIconClickListener implements View.OnClickListener {
    private final ReaderMenuDialogImpl dialog;
    private final ImageView smaller;
    private final ImageView larger;
    private final int direction;

    public BrightnessIconClickListener(ReaderMenuDialogImpl dialog, ImageView smaller, ImageView larger, int direction) {
        this.dialog = dialog;
        this.smaller = smaller;
        this.larger = larger;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        k_2 settings = dialog.readerConfig.a();
        // direction 0 subtracts f(), and any other value adds it. From 20 with f() of 2, direction
        // 0 gives 18.
        int size = settings.a() + (direction == 0 ? -settings.f() : settings.f());
        // A result outside m() to l() inclusive changes nothing. At the top bound, a further
        // increase is dropped.
        if (size >= settings.m() && size <= settings.l()) {
            settings.a(size);
        }
        // The buttons refresh even when the value did not change.
        dialog.updateNavButtons(smaller, larger);
    }
}
