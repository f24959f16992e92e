/*
 * Maps the bar's position to the brightness of the owner activity's window as the bar moves. Touch
 * start and stop do nothing.
 */
package reader.menu;

import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

/** Sets the reader window's brightness from the bar (0 to 100). */
public class ThemeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final ReaderMenuDialogImpl dialog;

    public ThemeSeekListener(ReaderMenuDialogImpl dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The owner activity's window is changed, not the dialog's, so the reading screen keeps
        // the brightness after the menu closes.
        Window window = dialog.getOwnerActivity().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Progress 40 gives 0.4. The brightness field takes 0 to 1, and setting the attributes
        // again makes the window apply it.
        attributes.screenBrightness = progress / 100.0F;
        window.setAttributes(attributes);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
