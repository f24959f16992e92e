/*
 * Drives a popup from a SeekBar. User drags show it and update two text views; releasing hides it
 * and passes the final position to the dialog's menu callback.
 */
package reader.menu;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/** The chapter bar: a popup with the chapter while moving, and the reader goes there on release. */
public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final ReaderMenuDialogImpl dialog;
    private final View popup;
    private final TextView percentTv;
    private final TextView chapterTv;

    public BrightnessSeekListener(ReaderMenuDialogImpl dialog, View popup, TextView percentTv, TextView chapterTv) {
        this.dialog = dialog;
        this.popup = popup;
        this.percentTv = percentTv;
        this.chapterTv = chapterTv;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set from code, such as MenuClickListener's setProgress, leave the popup and
        // texts alone.
        if (fromUser) {
            popup.setVisibility(View.VISIBLE);
            dialog.updateProgressText(chapterTv, percentTv, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hiding happens on every release, including one after a drag of zero distance.
        popup.setVisibility(View.GONE);
        // Sends the bar's position at release, not each value seen during the drag.
        dialog.menuCallback.a(seekBar.getProgress());
    }
}
