/*
 * Composite hover scene that routes hover queries to child scenes by area. setTargetGroups hands
 * each group of target views to that group's scene, taken from its first view, and records the
 * bounds the scene then reports. It then builds one enclosing rectangle per scene. Queries pick
 * the child scene whose rectangle holds the view's hot spot or the pointer, and use its duration,
 * scale or follow factors, falling back to the base scene where it has a value. Both maps are
 * rebuilt on each non-null call, so they describe only the latest groups.
 */
package app.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupedHoverScene extends Scene {

    /**
     * Maps each scene to the bounds it reported after setTargets. A list may be null.
     */
    private final Map<Scene, List<Rect>> sceneToChildren = new HashMap<>();
    /**
     * Holds the union rectangle of each scene whose bounds list is non-empty. When rectangles
     * overlap, HashMap iteration order decides which scene is found first.
     */
    private final Map<Scene, Rect> sceneBounds = new HashMap<>();

    /**
     * Rect.contains excludes the right and bottom edges. Example: a union of (0,0,100,50) holds
     * (99,49) but not (100,10).
     */
    private Scene findSceneAt(int x, int y) {
        for (Map.Entry<Scene, Rect> entry : sceneBounds.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public long getDurationFor(TargetView targetView) {
        Scene scene = getSceneFor(targetView);
        return scene != null ? scene.getDuration() : super.getDurationFor(targetView);
    }

    @Override
    public Scene getSceneFor(TargetView targetView) {
        Rect hotSpot = targetView.getHotSpot();
        Scene targetScene = null;
        Rect sceneBound;
        for (Map.Entry<Scene, Rect> entry : sceneBounds.entrySet()) {
            sceneBound = entry.getValue();
            // The whole hot-spot rectangle must lie inside a union. A hot spot that straddles two
            // groups gives null.
            if (sceneBound.contains(hotSpot)) {
                targetScene = entry.getKey();
                break;
            }
        }
        return targetScene;
    }

    @Override
    public float[] getScaleFor(TargetView targetView) {
        Scene scene = getSceneFor(targetView);
        if (scene != null) {
            // Returned as [scaleX, scaleY].
            return new float[] {
                scene.getScaleX(),
                scene.getScaleY()
            };
        }
        return super.getScaleFor(targetView);
    }

    @Override
    public List getTargetBounds() {
        return null;
    }

    @Override
    public boolean isOverTarget(int x, int y, Scene blocker) {
        // A given blocker is used as-is; otherwise the scene is found by point. The chosen scene
        // is passed to itself as the blocker.
        Scene scene = blocker != null ? blocker : findSceneAt(x, y);
        return scene != null && scene.isOverTarget(x, y, scene);
    }

    @Override
    public void followPointer(int orientedDeltaX, int orientedDeltaY, int x, int y, Rect rect, TargetView activeView, AbsHoverView hoverView) {
        Scene scene = findSceneAt(x, y);
        // Uses this scene's follow factors unless a child scene lies under the point. Example: a delta of
        // 10 with factor 1.5 moves the view 15 px.
        float factorX = followFactorX;
        float factorY = followFactorY;
        if (scene != null) {
            factorX = scene.getFollowFactorX();
            factorY = scene.getFollowFactorY();
        }
        // Deltas are added to the current translation, so the offset accumulates across calls
        // rather than being set outright.
        hoverView.setTranslationX(hoverView.getTranslationX() + ((float) orientedDeltaX * factorX));
        hoverView.setTranslationY(hoverView.getTranslationY() + ((float) orientedDeltaY * factorY));
    }

    /**
     * Targets reach child scenes through setTargetGroups instead.
     */
    @Override
    public void setTargets(List list) {
    }

    @Override
    public void setTargetGroups(Map map) {
        // A null map leaves the previous groups in place.
        if (map == null) {
            return;
        }
        sceneToChildren.clear();
        // Group keys are ignored. If two groups' first views share a scene, the later group's
        // bounds overwrite the earlier ones.
        for (Map.Entry<?, List<TargetView>> entry : (Set<Map.Entry<?, List<TargetView>>>) map.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                Scene scene = entry.getValue().get(0).getScene();
                List<TargetView> children = entry.getValue();
                if (scene != null && children != null) {
                    scene.setTargets(children);
                    // Read only after setTargets has been given the children.
                    List childrenBound = scene.getTargetBounds();
                    sceneToChildren.put(scene, childrenBound);
                }
            }
        }
        // Rebuilt only after sceneToChildren is complete, so every current scene is included.
        sceneBounds.clear();
        for (Map.Entry<Scene, List<Rect>> entry : sceneToChildren.entrySet()) {
            Scene scene = entry.getKey();
            List<Rect> children = entry.getValue();
            if (children != null && !children.isEmpty()) {
                // Starting from the first rectangle means the union needs no sentinel values.
                // Example: (0,0,10,10) and (20,5,30,40) give (0,0,30,40).
                Rect rect = children.get(0);
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;
                for (Rect child : children) {
                    left = Math.min(left, child.left);
                    top = Math.min(top, child.top);
                    right = Math.max(right, child.right);
                    bottom = Math.max(bottom, child.bottom);
                }
                Rect sceneBound = new Rect(left, top, right, bottom);
                sceneBounds.put(scene, sceneBound);
            }
        }
    }
}
