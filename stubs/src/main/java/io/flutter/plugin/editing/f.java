// Stand-in for the Flutter embedding's editing state that notifies its listeners.
package io.flutter.plugin.editing;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import channels.EditingState;

public class f {
    public EditingState state;
    public final View view;
    public final List<j_2> listeners = new ArrayList<>();

    public f(EditingState initial, View view) {
        state = initial;
        this.view = view;
    }

    public void a(j_2 listener) {
        listeners.add(listener);
    }

    public void e(j_2 listener) {
        listeners.remove(listener);
    }

    public void f(EditingState value) {
        state = value;
    }
}
