// Stand-in for the content SDK's reader: it opens the story in q0, shows the current chapter's
// title as its page and the reading menu when the page is tapped; no book text is rendered.
package com.bytedance.sdk.nov.core.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.sdk.djx.proguard2.p.a_2;
import com.bytedance.sdk.djx.proguard2.t.b;
import com.bytedance.sdk.djx.proguard2.w.k_2;
import com.bytedance.sdk.djx.proguard2.z.c;
import com.bytedance.sdk.djx.proguard2.z.d;
import com.bytedance.sdk.djx.proguard2.z.o_2;
import com.bytedance.sdk.nov.api.model.NovStory;
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams;

import java.util.ArrayList;
import java.util.List;

import reader.menu.ReaderMenuDialogImpl;

public class NovReaderActivity extends Activity implements com.bytedance.sdk.djx.proguard2.ah.b {
    public static NovWidgetReaderParams q0;

    /** The end of the load request. */
    public static class Request {
        public Boolean success;
        public int code;
        public String msg;

        public void sendReqEnd(boolean success, int code, String msg, Object extra) {
            this.success = success;
            this.code = code;
            this.msg = msg;
        }
    }

    /** The model of the open book. */
    public static class Model {
        public b readerConfig;
    }

    /** The page: the current chapter's title in the settings' size and colours. */
    public static class Page extends TextView {
        public Page(Activity activity) {
            super(activity);
        }

        public void i(b config) {
            k_2 settings = config.a();
            setTextSize(settings.a());
            setBackgroundColor(settings.n());
            setTextColor(settings.o());
            setText(config.b().c().e());
        }
    }

    public final Request p0 = new Request();
    public Page i0;
    public final Model Z = new Model();
    public int catalogOpened;
    public ReaderMenuDialogImpl menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NovStory story = q0.story;
        List<o_2> chapters = new ArrayList<>();
        for (int n = 1; n <= story.chapterCount; n++) {
            chapters.add(new o_2(String.valueOf(n), story.title + " " + n));
        }
        Z.readerConfig = new b(new d(new a_2(story)), new c(chapters), new k_2());
        i0 = new Page(this);
        i0.i(Z.readerConfig);
        i0.setOnClickListener(v -> {
            menu = new ReaderMenuDialogImpl(this, Z.readerConfig, null);
            menu.menuCallback = this;
            menu.show();
        });
        setContentView(i0);
    }

    @Override
    public void a() {
        catalogOpened++;
    }

    @Override
    public void a(int index) {
        Z.readerConfig.b().a(index);
        i0.i(Z.readerConfig);
    }
}
