/*
 * One listener class serves many menu buttons: the int code given at construction picks the branch
 * in onClick. The panel constructor sets the code to -1 and bypasses the switch; it hides the
 * given panel and shows the dialog's settingsPanel.
 */
package reader.menu;

import android.view.View;

import com.bytedance.sdk.djx.net.api.BookShelfApi;
import com.bytedance.sdk.djx.proguard2.p.a_2;

import app.bridge.MultiRoleHandler;

/**
 * The menu's buttons: 0 catalog, 2 the empty area, 3 night on/off, 4 back, 5 title, 6 add to the
 * shelf, 7/8 previous/next chapter; built with a panel, it shows the settings in its place.
 */
public class MenuClickListener implements View.OnClickListener {
    public final ReaderMenuDialogImpl dialog;
    private final int code;
    private final View panel;

    /**
     * Code form: the switch in onClick picks the action from this value.
     */
    public MenuClickListener(ReaderMenuDialogImpl dialog, int code) {
        this.dialog = dialog;
        this.code = code;
        this.panel = null;
    }

    /**
     * Panel form: code -1 matches no case, so only the panel swap runs.
     */
    public MenuClickListener(ReaderMenuDialogImpl dialog, View panel) {
        this.dialog = dialog;
        this.code = -1;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
            dialog.settingsPanel.setVisibility(View.VISIBLE);
            return;
        }
        switch (code) {
            case 0:
                dialog.dismiss();
                // The dialog is dismissed before the callback runs.
                dialog.menuCallback.a();
                break;
            case 2:
            case 5:
                dialog.dismiss();
                break;
            case 3:
                // Inverts the flag and reapplies the theme at once, so colors change while the
                // menu stays open.
                dialog.readerConfig.a().k(!dialog.readerConfig.a().k());
                dialog.applyTheme();
                break;
            case 4:
                dialog.onBackPressed();
                break;
            case 6:
                // dialog.book is cast to a_2, and a MultiRoleHandler built from this listener and
                // 6 is passed along.
                BookShelfApi.add(((a_2) dialog.book).a(), new MultiRoleHandler(this, 6));
                break;
            case 7:
            case 8:
                com.bytedance.sdk.djx.proguard2.z.c chapters = dialog.readerConfig.b();
                // Code 7 subtracts one from the position c() reports, and code 8 adds one. A
                // result below 0, or not below d(), is dropped, so 0 with code 7 does nothing.
                int index = chapters.c(chapters.c().a()) + (code == 7 ? -1 : 1);
                if (index >= 0 && index < chapters.d()) {
                    dialog.menuCallback.a(index);
                    // Setting the bar from code keeps it in step with the jump without showing its
                    // popup.
                    dialog.progressBar.setProgress(index);
                }
                break;
            default:
                break;
        }
    }
}
