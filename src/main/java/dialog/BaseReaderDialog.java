/*
 * Base for reader dialogs. It stores the passed model and inflates the subclass's layout while it
 * is being constructed.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;

/** A dialog over the reader, with the reader's model as its config. */
public abstract class BaseReaderDialog extends Dialog {
    public final com.bytedance.sdk.djx.proguard2.t.b readerConfig;

    public BaseReaderDialog(Activity activity, com.bytedance.sdk.djx.proguard2.t.b params) {
        super(activity);
        // Records the activity so that getOwnerActivity returns it later, for example for the
        // window brightness.
        setOwnerActivity(activity);
        readerConfig = params;
        // getLayoutId runs from this constructor, before subclass fields are set, so it must not
        // depend on them.
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    /** 5 while night mode is on, else the background theme. */
    public int getMode() {
        return readerConfig.a().k() ? 5 : readerConfig.a().h();
    }
}
