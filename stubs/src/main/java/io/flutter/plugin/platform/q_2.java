// Stand-in for the Flutter embedding's platform views controller: the views it creates are plain
// Views in the container it was given, kept by id.
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import channels.ViewCreationRequest;
import channels.ViewTouch;

public class q_2 {
    private final ViewGroup container;
    public final Object b;
    private final SparseArray<View> views = new SparseArray<>();

    public q_2(ViewGroup container, Object b) {
        this.container = container;
        this.b = b;
    }

    public void c(ViewCreationRequest request) {
        if (views.get(request.getId()) != null) {
            throw new IllegalStateException("Trying to create an already created platform view, id: " + request.getId());
        }
        // Any request gets a blank View here, while Flutter's controller builds the view with the
        // factory registered for the request's view type.
        View view = new View(container.getContext());
        view.setLayoutDirection(request.getDirection());
        views.put(request.getId(), view);
        container.addView(view);
    }

    public void q(int id) {
        view(id).clearFocus();
    }

    public void k(int id) {
        container.removeView(view(id));
        views.remove(id);
    }

    public void e(int id, int direction) {
        view(id).setLayoutDirection(direction);
    }

    /** Pointer properties come as [id, toolType] and coordinates as [x, y], one list a pointer. */
    public void i(ViewTouch touch) {
        int count = touch.getPointerCount();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int n = 0; n < count; n++) {
            List<?> p = (List<?>) ((List<?>) touch.getRawPointerProperties()).get(n);
            properties[n] = new MotionEvent.PointerProperties();
            properties[n].id = (Integer) p.get(0);
            properties[n].toolType = (Integer) p.get(1);
            List<?> c = (List<?>) ((List<?>) touch.getRawPointerCoords()).get(n);
            coords[n] = new MotionEvent.PointerCoords();
            // Only x and y are read here, unscaled, while Flutter's controller reads them from a
            // longer per-pointer list and multiplies them by the screen density.
            coords[n].x = ((Number) c.get(0)).floatValue();
            coords[n].y = ((Number) c.get(1)).floatValue();
        }
        View view = view(touch.getViewId());
        view.dispatchTouchEvent(MotionEvent.obtain(touch.getDownTime().longValue(), touch.getEventTime().longValue(),
                touch.getAction(), count, properties, coords, touch.getMetaState(), touch.getButtonState(),
                touch.getXPrecision(), touch.getYPrecision(), touch.getDeviceId(), touch.getEdgeFlags(),
                touch.getSource(), touch.getFlags()));
    }

    private View view(int id) {
        View view = views.get(id);
        if (view == null) {
            throw new IllegalStateException("No platform view for id: " + id);
        }
        return view;
    }
}
