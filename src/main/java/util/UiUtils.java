/*
 * Static UI helpers: toggling the status bar's light-icons bit, and finding the Activity behind a
 * wrapped context.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

public final class UiUtils {
    /** Dark status bar icons on a light bar, light ones otherwise. */
    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The current flags are read first, so other system UI bits are kept; only the light
        // status bar bit is set or cleared.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The activity the context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        // Walks base contexts outward. An application context ends the loop without finding an
        // activity and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                // Checked inside the loop because Activity is itself a ContextWrapper.
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
