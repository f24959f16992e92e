// Stand-in for the Flutter embedding's text input target: its type and client id.
package io.flutter.plugin.editing;

public class i_2 {
    public final int a;
    public final int b;

    public i_2(int type, int id) {
        a = type;
        b = id;
    }
}
