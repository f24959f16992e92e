// Stand-in for the content SDK's end page of a story: it holds the reader params it was opened with.
package com.bytedance.sdk.nov.core.reader.end;

import android.app.Activity;

import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams;

public class NovEndPageActivity extends Activity {
    public NovWidgetReaderParams r0;
}
