/*
 * Animates a RecyclerView item while ItemTouchHelper drags it, using three springs on the item
 * view for scale, translationZ and rotation. onStateChanged with the drag state records the view's
 * elevation and clears per-drag state. The next active drawChild then builds the springs that lift
 * and enlarge the item, and every active frame tilts it by the finger's vertical speed, read
 * reflectively from the helper. When the drag ends, drawChild starts lowering translationZ, and
 * onStateChanged with the idle state springs all three back, with an end listener adding a final
 * scale settle.
 */
package app.itemdrag;

import android.graphics.Canvas;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CalLog;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.lang.reflect.Field;

public class ItemDragManager {
    ItemTouchHelper itemTouchHelper = null;
    /**
     * Null when the helper's class does not declare mVelocityTracker. drawChild then leaves
     * yVelocity at 0, so the item never tilts.
     */
    private Field velocityTrackerField;
    private VelocityTracker velocityTracker;
    private float yVelocity = 0;
    private boolean isAnimating = false;
    private boolean isReleasing = false;
    private SpringAnimation scaleAnimator;
    private SpringAnimation rotationAnimator;
    private SpringAnimation translationAnimator;

    /**
     * Scale is carried in thousandths so the spring works on values near 1000 rather than 1: a
     * spring value of 1050 shows as scale 1.05.
     */
    private final float scaleUnit = 1000f;
    private final float dragScale = 1.05f;
    private float dragStiffness = 1050f;
    private final float scaleStiffness = 1000f;
    private final float releaseStiffness = 960f;
    private final float rotationStiffness = 900f;
    private final float rotationDamping = 0.7f;
    private final float rotationFriction = 150f;
    private final float settleDamping = 0.6f;
    private final float velocityUnit = 1500f;
    private final float releaseScale = 1.0f;
    private final float releaseRotation = -4f;

    private final float settleFriction = 60f;
    private DynamicAnimation.OnAnimationEndListener updateListener;
    private float previousElevation = 0f;
    private final float translationStiffness = 900f;
    private final float translationDamping = 0.6f;
    private final float translationFriction = 500f;
    private final float releaseDamping = 0.75f;

    private final float maxRotation = 10f;
    private final float rotationOffset = 0f;
    /**
     * Kept across drags because reset does not clear it, so a new drag's rotation spring takes the
     * last tilt as its initial target.
     */
    private float currentRotation = 0f;
    private final float fastRotationStiffness = 800f;
    private final float fastRotationDamping = 0.85f;
    private final float fastRotationFriction = 500f;
    private final float slowRotationDamping = 0.55f;

    /**
     * getValue reads scaleY only while setValue writes both axes, so the two stay equal as long as
     * only this property drives them.
     */
    private FloatPropertyCompat<View> scaleProperty = new FloatPropertyCompat<View>("scale") {
        private String logTag = "ScaleCompat";

        @Override
        public float getValue(View view) {
            return getScale(view);
        }

        @Override
        public void setValue(View view, float value) {
            setScale(view, value);
        }

        public float getScale(View view) {
            return view.getScaleY() * scaleUnit;
        }

        public void setScale(View view, float value) {
            CalLog.debug(logTag, "setValue: value=" + value / scaleUnit);
            view.setScaleY(value / scaleUnit);
            view.setScaleX(value / scaleUnit);
        }
    };

    public ItemDragManager(ItemTouchHelper touchHelper) {
        itemTouchHelper = touchHelper;
        // ItemTouchHelper keeps its velocity tracker private, so it is read reflectively
        try {
            // getDeclaredField searches only the runtime class, so passing a subclass of
            // ItemTouchHelper also ends in NoSuchFieldException.
            velocityTrackerField = touchHelper.getClass().getDeclaredField("mVelocityTracker");
            velocityTrackerField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            CalLog.debug("ItemDragManager", "ItemDragManager: " + e.getMessage());
        }
    }

    /**
     * Maps progress in [-1, 1] to a signed angle with the curve 1 - (1 - |x|)^3, which rises fast
     * and then flattens. Progress 0.5 gives 0.875 * maxValue, and 0.2 gives 0.488 * maxValue.
     */
    private float easeOut(float progress, float maxValue) {
        float x = Math.abs(progress);
        float easedX = (float) (1 - Math.pow(1.0 - x, 1.5f * 2));
        return Math.signum(progress) * easedX * maxValue;
    }

    /**
     * Clears the per-drag flags so the next active drawChild rebuilds the animators. Also drops
     * the cached tracker so it is read again from the helper. updateListener is created on the
     * first call only; later calls remove the existing one from scaleAnimator.
     */
    private void reset() {
        isAnimating = false;
        isReleasing = false;
        yVelocity = 0f;
        velocityTracker = null;
        if (updateListener != null) {
            if (scaleAnimator != null) {
                scaleAnimator.removeEndListener(updateListener);
            }
        } else {
            updateListener = (animation, canceled, value, velocity) -> onAnimationUpdate(animation, canceled, value, velocity);
        }
    }

    /**
     * Runs when the release scale spring ends at 960 (scale 0.96). It removes itself so it fires
     * once per release, then springs scale to 1000 (scale 1.0) with damping 0.6 and stiffness 150.
     */
    private void onAnimationUpdate(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (scaleAnimator != null) {
            scaleAnimator.removeEndListener(updateListener);
            scaleAnimator.getSpring().setDampingRatio(settleDamping);
            scaleAnimator.getSpring().setStiffness(rotationFriction);
            scaleAnimator.animateToFinalPosition(scaleStiffness);
        }
    }

    /**
     * Restores the elevation that ItemTouchHelper stored under its previous-elevation tag and then
     * clears the tag. Elevation is left alone when no Float is there, and scale and rotation are
     * not touched here.
     */
    public void clearView(View view) {
        view.setTranslationY(0f);
        view.setTranslationX(0f);
        int i = R.id.item_touch_helper_previous_elevation;
        Object tag = view.getTag(i);
        if (tag instanceof Float) {
            ViewCompat.setElevation(view, (Float) tag);
        }
        view.setTag(i, null);
    }

    public void drawChild(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The flag limits setup to the first active frame of a drag; onStateChanged with the drag
        // state clears it through reset.
        if (isCurrentlyActive && !isAnimating) {
            isAnimating = true;
            // Scale spring: stiffness 900, damping 0.7, target 1050, which is scale 1.05.
            scaleAnimator = new SpringAnimation(view, scaleProperty);
            SpringForce scaleSpring = new SpringForce();
            scaleSpring.setStiffness(rotationStiffness);
            scaleSpring.setDampingRatio(rotationDamping);
            scaleSpring.setFinalPosition(dragStiffness);
            scaleAnimator.setSpring(scaleSpring);
            scaleAnimator.start();
            translationAnimator = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Z);
            SpringForce translationSpring = new SpringForce();
            translationSpring.setStiffness(translationStiffness);
            translationSpring.setDampingRatio(translationDamping);
            translationSpring.setFinalPosition(settleFriction);
            translationAnimator.setSpring(translationSpring);
            translationAnimator.start();
            // The rotation spring is only configured here, not started; the first tilt change
            // below starts it through animateToFinalPosition. Its target is mirrored when the drag
            // is upward (dY below 0).
            rotationAnimator = new SpringAnimation(view, DynamicAnimation.ROTATION);
            SpringForce rotationSpring = new SpringForce();
            rotationSpring.setStiffness(fastRotationStiffness);
            rotationSpring.setDampingRatio(fastRotationDamping);
            rotationSpring.setFinalPosition(dY < rotationOffset ? -currentRotation : currentRotation);
            rotationAnimator.setSpring(rotationSpring);
        } else if (!isCurrentlyActive && !isReleasing) {
            isReleasing = true;
            // Once the finger lifts, translationZ heads to previousElevation, the elevation
            // recorded at drag start.
            if (translationAnimator != null) {
                translationAnimator.animateToFinalPosition(previousElevation);
            }
        }
        if (isCurrentlyActive) {
            if (velocityTracker == null && velocityTrackerField != null) {
                try {
                    velocityTracker = (VelocityTracker) velocityTrackerField.get(itemTouchHelper);
                } catch (IllegalAccessException e) {
                    CalLog.debug("ItemDragManager", "ItemDragManager: " + e.getMessage());
                }
            }
            if (velocityTracker != null) {
                // Velocity is in pixels per 100 ms and capped at 1500 in either direction, so
                // yVelocity / velocityUnit stays within [-1, 1] for easeOut.
                velocityTracker.computeCurrentVelocity(100, velocityUnit);
                yVelocity = velocityTracker.getYVelocity();
            }
            // With yVelocity 750, progress is 0.5 and the tilt 8.75 degrees, which crosses the
            // threshold below; with 300 it is 4.88 degrees.
            float newRotation = easeOut(yVelocity / velocityUnit, maxRotation);
            if (newRotation != currentRotation) {
                currentRotation = newRotation;
                // The threshold is maxRotation * 0.8 = 8. A branch fires only when
                // rotationAnimator.getSpring().getDampingRatio() equals the other set's damping constant, so the
                // parameters switch once per crossing. A value of exactly 8 matches neither branch
                // and keeps the current set.
                if (Math.abs(currentRotation) < maxRotation * 0.8f &&
                        rotationAnimator.getSpring().getDampingRatio() == fastRotationDamping) {
                    rotationAnimator.getSpring().setDampingRatio(slowRotationDamping);
                    rotationAnimator.getSpring().setStiffness(fastRotationFriction);
                } else if (Math.abs(currentRotation) > maxRotation * 0.8f &&
                        rotationAnimator.getSpring().getDampingRatio() == slowRotationDamping) {
                    rotationAnimator.getSpring().setDampingRatio(fastRotationDamping);
                    rotationAnimator.getSpring().setStiffness(fastRotationStiffness);
                }
                rotationAnimator.animateToFinalPosition(currentRotation);
            }
        }
        // The item follows the finger on every frame, active or not, using the offsets
        // ItemTouchHelper supplies.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    public void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_IDLE:
                // rotationAnimator and translationAnimator are built alongside scaleAnimator in
                // drawChild, so checking scaleAnimator alone covers all three.
                if (scaleAnimator != null) {
                    // On release, scale springs to 960 (0.96) with damping 1.0 and stiffness 1500
                    // from a start velocity of -4, and the end listener then settles it to 1.0.
                    // Rotation returns to 0 with the slower spring set.
                    scaleAnimator.getSpring().setDampingRatio(releaseScale);
                    scaleAnimator.getSpring().setStiffness(velocityUnit);
                    scaleAnimator.setStartVelocity(releaseRotation);
                    scaleAnimator.addEndListener(updateListener);
                    scaleAnimator.animateToFinalPosition(releaseStiffness);
                    rotationAnimator.getSpring().setDampingRatio(slowRotationDamping);
                    rotationAnimator.getSpring().setStiffness(fastRotationFriction);
                    rotationAnimator.animateToFinalPosition(0.0f);
                    translationAnimator.getSpring().setDampingRatio(releaseDamping);
                    translationAnimator.getSpring().setStiffness(500.0f);
                    translationAnimator.animateToFinalPosition(previousElevation + releaseScale);
                }
                break;
            case ItemTouchHelper.ACTION_STATE_DRAG:
                if (viewHolder != null) {
                    View itemView = viewHolder.itemView;
                    // Recorded once per drag and used as the translationZ target when the item is
                    // released.
                    previousElevation = itemView != null ? ViewCompat.getElevation(itemView) : 0.0f;
                }
                // Also removes a pending end listener left by the previous release, so its settle
                // cannot run during the new drag.
                reset();
                break;
        }
    }
}
