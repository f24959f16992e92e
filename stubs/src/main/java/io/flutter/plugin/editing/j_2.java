// Stand-in for the Flutter embedding's text input plugin: the fields the app's text input code drives.
package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import channels.EditingState;
import channels.InputConfiguration;

public class j_2 {
    public final View a;
    public final InputMethodManager b;
    public i_2 e = new i_2(0, 0);
    public InputConfiguration f;
    public f h;
    public boolean i;
    public Rect m;
    public EditingState o;
    public boolean p;
    /** The autofill values of the current client. */
    public final List<Object> autofill = new ArrayList<>();

    public j_2(View view, InputMethodManager manager) {
        a = view;
        b = manager;
        h = new f(null, view);
    }

    /** Ends the previous client's autofill. */
    public void d() {
        autofill.clear();
    }

    /** Starts autofill for the configuration's value. */
    public void e(InputConfiguration configuration) {
        if (configuration.getAutofill() != null) {
            autofill.add(configuration.getAutofill().getValue());
        }
    }
}
