package support;

import android.view.View;

// Stand-in for the system light-effect kit's light layers (outside SDK, no registry serves it): a
// plain phone has no light layer, so the order is the layer and updates change nothing.
public class CourseCalendar {
    public static int getLayer(int order) {
        return order;
    }

    public static void updateLayer(View view, Object region, int layer, int mode, Object extra) {
    }

    public static void resetLayer(View view, int layer, int mode) {
    }
}
