/*
 * Concrete ReaderMenuDialog that adds only the layout resource. The click and seek listeners in
 * this package act on instances of it.
 */
package reader.menu;

import android.app.Activity;

import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView;
import com.lionved.jindou.R;

/** The reading menu the reader shows. */
public class ReaderMenuDialogImpl extends ReaderMenuDialog {
    public ReaderMenuDialogImpl(Activity activity, com.bytedance.sdk.djx.proguard2.t.b readerParams, AbsNovMenuDialogView menuView) {
        super(activity, readerParams, menuView);
    }

    @Override
    public int getLayoutId() {
        // A constant resource id, so it can be returned while construction is still running.
        return R.layout.nov_reader_menu_dialog;
    }
}
