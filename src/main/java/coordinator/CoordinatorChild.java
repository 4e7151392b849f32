package coordinator;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view inside a coordinator layout that hands the coordinator its touchable child views and their
 * on-screen positions (in dp).
 */
public interface CoordinatorChild {

    void collectCoordinateViews(List views, List xs, List ys, View coordinatorView);

    void onAttachCoordinator(View coordinatorView);

    /**
     * The views and positions collected last, with the view that collected them.
     */
    class ViewRecorder {
        public static View owner;
        public static final List<Object> views = new ArrayList<>();
        public static final List<Object> xs = new ArrayList<>();
        public static final List<Object> ys = new ArrayList<>();

        public static void record(List views, List xs, List ys, View owner) {
            ViewRecorder.owner = owner;
            ViewRecorder.views.clear();
            ViewRecorder.views.addAll(views);
            ViewRecorder.xs.clear();
            ViewRecorder.xs.addAll(xs);
            ViewRecorder.ys.clear();
            ViewRecorder.ys.addAll(ys);
        }
    }
}
