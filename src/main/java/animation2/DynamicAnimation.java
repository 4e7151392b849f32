/*
 * Groups spring animations on one target: one SpringAnim per Property, or, when no property is
 * given, a single animation of an AnimatedFloat target. startAnimation only creates or
 * reconfigures these animations and records where each should end; updateValues then drives each
 * one toward its recorded value plus any offset. The bulk setters apply one call to the property
 * map and to the AnimatedFloat animation alike. Each animation reports its end to a shared
 * adapter, which drops it from the map and, when no property animation is left, tells the
 * endListener.
 */
package animation2;

import android.util.Property;

import app.util.CalLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicAnimation {

    private static final String TAG = "e";

    private Object target;

    /**
     * ConcurrentHashMap iterators are weakly consistent, so the loops below do not throw if the
     * end adapter removes an entry while they run.
     */
    private ConcurrentHashMap<Property,SpringAnim> animationsByProperty = new ConcurrentHashMap<Property,SpringAnim>();

    /**
     * Every key put into animationsByProperty gets an entry here in the same startAnimation call,
     * which updateValues relies on when it unboxes the value.
     */
    private HashMap<Property,Float> targetValues = new HashMap<Property,Float>();
    /**
     * An absent entry means updateValues adds no offset; startAnimation resets an existing entry
     * to 0 but never creates one.
     */
    private HashMap<Property,Float> offsets = new HashMap<Property,Float>();

    // Animation used when no property is given and the target is an AnimatedFloat.
    private SpringAnim valueHolderAnimation = null;

    /**
     * baseValue and accumulatedOffset play the role of targetValues and offsets for the
     * AnimatedFloat animation; updateValues aims it at their sum.
     */
    private float baseValue;
    private float accumulatedOffset;

    private OnAnimationEndListener endListener = null;

    public DynamicAnimation(Object target, OnAnimationEndListener endListener) {
        this.target = target;
        this.endListener = endListener;
    }

    /**
     * Field initializers run in textual order, so this must stay above endListenerAdapter, whose
     * constructor reads it; placed below, the adapter would hold null.
     */
    private final WeakReference<DynamicAnimation> selfRef =
            new WeakReference<>(this);

    /** 动画结束调用 */
    private AnimationEndAdapter endListenerAdapter = new AnimationEndAdapter(this.selfRef);

    /**
     * Internal adapter to convert AnimListener event callback to DynamicAnimation event
     * callback.
     */
    private static class AnimationEndAdapter implements AnimListener.AnimCallback {
        /**
         * Weak, so the adapter registered on each SpringAnim does not keep this DynamicAnimation
         * reachable; once it is collected, end events are ignored.
         */
        private WeakReference<DynamicAnimation> dynamicAnimationRef;

        AnimationEndAdapter(WeakReference<DynamicAnimation> dynamicAnimation) {
            dynamicAnimationRef = dynamicAnimation;
        }

        @Override
        public void onAnimationEnd(AnimListener animation, boolean canceled, float value,
                      float velocity) {
            DynamicAnimation dynamicAnimation = dynamicAnimationRef.get();
            if (dynamicAnimation == null) {
                return;
            }
            // ConcurrentHashMap.contains tests values, not keys, so this asks whether the ended
            // animation is one of the property animations before removing it by its property.
            if (dynamicAnimation.animationsByProperty!= null && dynamicAnimation.animationsByProperty.contains(animation)) {
                dynamicAnimation.animationsByProperty.remove(animation.property);
            }
            // The AnimatedFloat animation is never put in the map, so when it is the only
            // animation its end reaches endListener directly; canceled comes from whichever
            // animation ended last.
            if (dynamicAnimation.animationsByProperty.isEmpty() == true) {
                if (dynamicAnimation.endListener != null) {
                    dynamicAnimation.endListener.onAnimationEnd(dynamicAnimation.target, dynamicAnimation, canceled);
                }
            }
        }
    }

    /***
     *
     * @param property 为null时动画作用于AnimatedFloat类型的target
     * @param finalPosition
     * @param stiffness
     * @param dampingRatio
     * @param type
     * @return
     */
    private DynamicAnimation startAnimation(Property property, float finalPosition, float stiffness, float dampingRatio, int type) {
        CalLog.debug(TAG, "animWithType() called with: property = [" + property + "], targetValue = [" + finalPosition + "], param1 = [" + stiffness + "], param2 = [" + dampingRatio + "], type = [" + type + "]");
        assertValidTarget(property);

        // Nothing is started here; updateValues later animates toward the value recorded below.
        if (property != null) {
            SpringAnim anim = animationsByProperty.get(property);

            /*
             * 记录targetValue
             */
            targetValues.put(property, finalPosition);
            // An existing offset is zeroed, so after this call updateValues targets finalPosition
            // exactly.
            if (offsets.get(property) != null) {
                offsets.put(property, 0f);
            }


            if (anim == null) {
                anim = new SpringAnim(target, property);
                SpringParams springForce = createSpringForce(stiffness, dampingRatio, type);
                anim.setSpring(springForce);
                animationsByProperty.put(property, anim);
                anim.addEndListener(endListenerAdapter);

            } else {
                SpringParams forces = anim.getSpring();
                // A reused spring keeps its parameters unless the mode changed or the spring
                // reports itself dirty, so a new stiffness with the same mode on a clean spring
                // has no effect.
                if (forces.getMode() != type || forces.isDirty()) {
                    configureSpringForce(forces, stiffness, dampingRatio, type);
                }
            }
        } else {
            if (valueHolderAnimation == null) {
                valueHolderAnimation = new SpringAnim((AnimatedFloat) target);
                SpringParams springForce = createSpringForce(stiffness, dampingRatio, type);
                valueHolderAnimation.setSpring(springForce);
                valueHolderAnimation.addEndListener(endListenerAdapter);
            } else {
                SpringParams forces = valueHolderAnimation.getSpring();
                if (forces.getMode() != type || forces.isDirty()) {
                    configureSpringForce(forces, stiffness, dampingRatio, type);
                }
            }
            // Zeroing the offset makes the next updateValues aim the AnimatedFloat at
            // finalPosition.
            accumulatedOffset = 0;
            baseValue = finalPosition;
        }
        return this;
    }

    /**
     * 检查target是否有效
     *
     * @param property
     */

    private void assertValidTarget(Property property) {
        if (target == null) {
            throw new IllegalArgumentException("DynamicAnimation must have a target");
        }
        if (property == null && !(target instanceof AnimatedFloat)) {
            throw new IllegalArgumentException("Target here must be FloatValueHolder");
        }
    }

    private SpringParams createSpringForce(float stiffness, float dampingRatio, int type) {
        SpringParams springForce = new SpringParams();
        // Example: type 1 sets position parameters, 2 sets velocity parameters, and any other
        // value, 0 or 5 alike, sets the default parameters.
        if (type == 1) {
            springForce.setPositionParams(stiffness, dampingRatio);
        } else if (type == 2) {
            springForce.setVelocityParams(stiffness, dampingRatio);
        } else {
            springForce.setDefaultParams(stiffness, dampingRatio);
        }
        return springForce;
    }

    private void configureSpringForce(SpringParams oldForce, float stiffness, float dampingRatio, int type) {
        // Unlike createSpringForce, a type other than 0, 1 or 2 matches no case and leaves the
        // existing parameters unchanged.
        switch (type) {
            case 1:
                oldForce.setPositionParams(stiffness, dampingRatio);
                break;
            case 2:
                oldForce.setVelocityParams(stiffness, dampingRatio);
                break;
            case 0:
                oldForce.setDefaultParams(stiffness, dampingRatio);
                break;
        }
    }


    public DynamicAnimation addEndListener(Property property, AnimListener.AnimCallback listener) {
        assertValidTarget(property);
        if (property != null) {
            SpringAnim anim = animationsByProperty.get(property);
            // A listener can only be attached after startAnimation has created the animation;
            // before that the call does nothing.
            if (anim != null) {
                anim.addEndListener(listener);
            }
        } else {
            // For the AnimatedFloat animation an end listener is attached only while it is not
            // running; the property branch above has no such check.
            if (valueHolderAnimation != null && valueHolderAnimation.isRunning() == false) {
                valueHolderAnimation.addEndListener(listener);
            }
        }
        return this;
    }

    /**
     *
     * @param updateListener 属性property动画持续过程中回调
     */
    public DynamicAnimation addUpdateListener(Property property, AnimListener.UpdateCallback updateListener) {
        assertValidTarget(property);
        if (property != null) {
            SpringAnim anim = animationsByProperty.get(property);
            // Update listeners are attached only to an existing animation that is not running, and
            // are dropped silently otherwise.
            if (anim != null && anim.isRunning() == false) {
                anim.addUpdateListener(updateListener);
            }
        } else {
            if (valueHolderAnimation != null && valueHolderAnimation.isRunning() == false) {
                valueHolderAnimation.addUpdateListener(updateListener);
            }
        }
        return this;
    }

    /***
     * @param finalPosition  终值
     * @param stiffness      刚度
     * @param dampingRatio   阻尼
     */
    public DynamicAnimation animateToFinalPosition(Property property, float finalPosition, float stiffness, float dampingRatio) {
        return startAnimation(property, finalPosition, stiffness, dampingRatio, 1);
    }

    public DynamicAnimation animateWithVelocity(Property property, float velocity, float stiffness, float dampingRatio) {
        // The velocity is passed as finalPosition, so it is recorded in targetValues or baseValue
        // and later used by updateValues as an end value.
        return startAnimation(property, velocity, stiffness, dampingRatio, 2);
    }

    /**
     * 给所有的property设置value，不取消动画
     *
     * @param value
     */
    public DynamicAnimation setValueForAll(float value) {
        for (Map.Entry<Property, SpringAnim> entry : animationsByProperty.entrySet()) {
            Property property = entry.getKey();
            SpringAnim springAnimation = entry.getValue();
            springAnimation.animateToFinalPosition(value);
            targetValues.put(property, value);
            // Removing the offset makes a later updateValues aim at value exactly.
            offsets.remove(property);
        }
        if (valueHolderAnimation != null) {
            valueHolderAnimation.animateToFinalPosition(value);
            // baseValue becomes value, so a later updateValues aims at value exactly.
            baseValue = value;
            accumulatedOffset = 0;
        }
        return this;
    }

    /**
     * 在不清除相应property动画的情况下，取消所有正在进行中的动画,可以重新进行setValue
     */
    public DynamicAnimation cancelAll() {
        // Cancelled animations stay in the map, so the setters and updateValues can restart them.
        for (SpringAnim anim : animationsByProperty.values()) {
            if (anim != null) {
                anim.cancel();
            }
        }
        if (valueHolderAnimation != null) {
            valueHolderAnimation.cancel();
        }
        return this;
    }

    /**
     * 取消并清除掉弹簧动画
     */
    public void cancelAndClear() {
        if (valueHolderAnimation != null) {
            valueHolderAnimation.cancel();
            valueHolderAnimation = null;
        }
        // Each property animation is cancelled before the map is cleared; targetValues and
        // baseValue are not cleared here.
        for (Map.Entry<Property, SpringAnim> entry : animationsByProperty.entrySet()) {
            SpringAnim springAnimation = entry.getValue();
            springAnimation.cancel();
        }
        animationsByProperty.clear();
        offsets.clear();
        accumulatedOffset = 0;
    }

    /**
     * 采用or操作去判断是否有正在进行中的动画，有一个即为true
     *
     * @return 是否有正在进行中的动画
     */
    public boolean isRunning() {
        boolean isRunning = false;
        for (SpringAnim anim : animationsByProperty.values()) {
            // Uses |= instead of returning early, so every animation's isRunning is queried; one
            // running animation makes the result true.
            isRunning |= anim.isRunning();
        }
        if (valueHolderAnimation != null) {
            isRunning |= valueHolderAnimation.isRunning();
        }
        return isRunning;
    }

    /**
     * 给所有的动画设置value
     *
     * @param offset
     * @return
     */
    public DynamicAnimation setValueForAllKeepOffset(float offset) {
        // Sets each animation's current value without touching targetValues or offsets.
        for (SpringAnim anim : animationsByProperty.values()) {
            if (anim != null) {
                anim.setValue(offset);
            }
        }
        if (valueHolderAnimation != null) {
            valueHolderAnimation.setValue(offset);
        }
        return this;
    }

    /**
     * 给指定的property的动画设置value
     *
     * @param offset
     */
    public DynamicAnimation setValue(Property property, float offset) {
        // With a null property this acts on the AnimatedFloat animation and, unlike the start
        // methods, skips assertValidTarget.
        if (property != null) {
            SpringAnim anim = animationsByProperty.get(property);
            if (anim != null) {
                anim.setValue(offset);
            }
        } else {
            if (valueHolderAnimation != null) {
                valueHolderAnimation.setValue(offset);
            }
        }
        return this;
    }

    /**
     * 重置所有动画的最小值
     *
     * @param minValue
     */
    public DynamicAnimation setMinValueForAll(float minValue) {
        for (SpringAnim anim : animationsByProperty.values()) {
            if (anim != null) {
                anim.setMinValue(minValue);
            }
        }
        if (valueHolderAnimation != null) {
            valueHolderAnimation.setMinValue(minValue);
        }
        return this;
    }

    /**
     * 将最终位置重置为finalPosition
     *
     * @param finalPosition
     */
    public DynamicAnimation skipToEndPosition(float finalPosition) {
        return setFinalPositionForAll(finalPosition, true);
    }

    /**
     * 给所有的动画设置finalPosition
     *
     * @param finalPosition
     * @param skipAnimation
     * @return
     */
    public DynamicAnimation setFinalPositionForAll(float finalPosition, boolean skipAnimation) {
        for (SpringAnim anim : animationsByProperty.values()) {
            if (anim != null) {
                anim.setFinalPosition(finalPosition, skipAnimation);
            }
        }
        if (valueHolderAnimation != null) {
            valueHolderAnimation.setFinalPosition(finalPosition, skipAnimation);
        }
        return this;
    }

    /**
     * 将最终位置重置为finalPosition
     *
     * @param finalPosition
     */
    public DynamicAnimation setFinalPosition(Property property, float finalPosition) {
        return setFinalPositionFor(property, finalPosition, true);
    }

    /**
     * 设置属性为finalPosition
     *
     * @param property
     * @param finalPosition
     * @param skipAnimation
     * @return
     */
    public DynamicAnimation setFinalPositionFor(Property property, float finalPosition, boolean skipAnimation) {
        if (property != null) {
            SpringAnim anim = animationsByProperty.get(property);
            if (anim != null) {
                anim.setFinalPosition(finalPosition, skipAnimation);
            }
        } else {
            if (valueHolderAnimation != null) {
                valueHolderAnimation.setFinalPosition(finalPosition, skipAnimation);
            }
        }
        return this;
    }

    /**
     * 触发一次动画来刷新动画所设置的property的属性
     */
    public void updateValues() {
        // Example: a property with target 100 and offset 20 is sent to 120; with no offset entry
        // it is sent to 100.
        for (Map.Entry<Property, SpringAnim> entry : animationsByProperty.entrySet()) {
            Property property = entry.getKey();
            Float offset = offsets.get(property);
            Float value = targetValues.get(property);
            SpringAnim springAnimation = entry.getValue();
            if (offset != null) {
                springAnimation.animateToFinalPosition(value + offset);
            } else {
                springAnimation.animateToFinalPosition(value);
            }
        }
        if (valueHolderAnimation != null) {
            // Example: baseValue 50 and accumulatedOffset 0 send the AnimatedFloat animation to
            // 50.
            valueHolderAnimation.animateToFinalPosition(baseValue + accumulatedOffset);
        }
    }

}
