/*
 * Click handler for theme choices. It updates the reader settings, then calls applyTheme so the
 * change shows at once.
 */
package reader.menu;

import android.view.View;

import com.bytedance.sdk.djx.proguard2.w.k_2;

/** Kind 0 sets background theme n; kind 1 sets reading mode n, where 5 is night. */
public class ThemeOptionClickListener implements View.OnClickListener {
    private final ReaderMenuDialogImpl dialog;
    private final int n;
    private final int kind;

    public ThemeOptionClickListener(ReaderMenuDialogImpl dialog, int n, int kind) {
        this.dialog = dialog;
        this.n = n;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        k_2 settings = dialog.readerConfig.a();
        if (kind == 1) {
            // Kind 1 sets k() to n == 5, so choosing any other mode turns the flag off.
            settings.k(n == 5);
        }
        // n of 5 leaves h() untouched, keeping the earlier background. With kind 0, n of 5 changes
        // nothing but still reapplies the theme.
        if (n != 5) {
            settings.h(n);
        }
        dialog.applyTheme();
    }
}
