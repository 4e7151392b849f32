/*
 * Builds a Path for a Bezier curve that starts at (0,0) and ends at (1,1), with the caller's
 * points as interior control points. createBezierPath frames the control list, computeBezierPoints
 * samples the curve at steps of t, and the recursive bezierX and bezierY evaluate one coordinate
 * per sample by repeated linear interpolation. The points are joined with straight segments, so
 * the path approximates the curve as a polyline.
 */
package app.util;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public abstract class BezierUtils {
    /**
     * The degree is one less than the number of control points; samples are taken at t = 0, 0.001,
     * 0.002 and so on up to about 1, giving roughly a thousand points.
     */
    private static ArrayList computeBezierPoints(ArrayList controlPoints) {
        ArrayList bezierPoints = new ArrayList<>();
        int index = controlPoints.size() - 1;
        for (float t = 0.0f; t <= 1.0f; t += 0.001f) {
            bezierPoints.add(new PointF(bezierX(index, 0, t, controlPoints), bezierY(index, 0, t, controlPoints)));
        }
        return bezierPoints;
    }

    public static Path createBezierPath(PointF... pointFArr) {
        ArrayList<PointF> controlPoints = new ArrayList<>();
        Path bezierPath = new Path();
        // The fixed end points make the curve run from (0,0) to (1,1); with no caller points the
        // list is just these two and the path is a straight diagonal.
        controlPoints.add(new PointF(0.0f, 0.0f));
        for (PointF pointF : pointFArr) {
            controlPoints.add(pointF);
        }
        controlPoints.add(new PointF(1.0f, 1.0f));
        ArrayList<PointF> bezierPoints = computeBezierPoints(controlPoints);
        bezierPath.reset();
        bezierPath.moveTo(0.0f, 0.0f);
        for (PointF bezierPoint : bezierPoints) {
            bezierPath.lineTo(bezierPoint.x, bezierPoint.y);
        }
        // The final lineTo makes the path end exactly at (1,1), since the float steps of t may not
        // reach 1.0 exactly.
        bezierPath.lineTo(1.0f, 1.0f);
        return bezierPath;
    }

    /**
     * Level 1 interpolates linearly between points item and item+1; a higher level blends the
     * level-1 curves that start at item and at item+1, so three points give (1-t)((1-t)P0+tP1) +
     * t((1-t)P1+tP2); the two recursive calls per level mean about 2^level calls per sample.
     */
    private static float bezierX(int level, int item, float t, ArrayList arrayList) {
        if (level == 1) {
            return (((PointF) arrayList.get(item)).x * (1.0f - t)) + (((PointF) arrayList.get(item + 1)).x * t);
        }
        int i = level - 1;
        return ((1.0f - t) * bezierX(i, item, t, arrayList)) + (bezierX(i, item + 1, t, arrayList) * t);
    }

    /**
     * Same recursion as bezierX, applied to the y coordinates.
     */
    private static float bezierY(int level, int item, float t, ArrayList arrayList) {
        if (level == 1) {
            return (((PointF) arrayList.get(item)).y * (1.0f - t)) + (((PointF) arrayList.get(item + 1)).y * t);
        }
        int i = level - 1;
        return ((1.0f - t) * bezierY(i, item, t, arrayList)) + (bezierY(i, item + 1, t, arrayList) * t);
    }
}
