// Stand-in for the content SDK's base of a host's own reading menu view.
package com.bytedance.sdk.nov.api.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbsNovMenuDialogView extends FrameLayout {
    public boolean shown;

    public AbsNovMenuDialogView(Context context) {
        super(context);
    }

    public void onMenuDialogShow() {
        shown = true;
    }

    public void onMenuDialogHide() {
        shown = false;
    }

    public void updateByTheme(int backgroundColor) {
        setBackgroundColor(backgroundColor);
    }
}
