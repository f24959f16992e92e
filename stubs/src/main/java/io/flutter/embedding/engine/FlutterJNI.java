// Stand-in for the Flutter engine's native bridge: only the surface control flag.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private final boolean surfaceControl;

    public FlutterJNI(boolean surfaceControl) {
        this.surfaceControl = surfaceControl;
    }

    public boolean IsSurfaceControlEnabled() {
        return surfaceControl;
    }
}
