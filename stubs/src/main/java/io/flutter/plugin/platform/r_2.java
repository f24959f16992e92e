// Stand-in for the Flutter embedding's platform views holder of the engine bridge.
package io.flutter.plugin.platform;

import io.flutter.embedding.engine.FlutterJNI;

public class r_2 {
    public final FlutterJNI e;

    public r_2(FlutterJNI jni) {
        e = jni;
    }
}
