/*
 * Animates a VFabButton on press: expand scales it from 1.0 down to 0.9 while blending a colour
 * from white to black, and collapse runs the reverse back to full size. Both animators are created
 * once and reused. Each call rebinds the update listener to the given view and replaces the
 * property holders. On every frame the listener scales the view about its centre, writes the
 * blended colour's RGB into entry 4 of the shared FabStyleConfig colour list and sets its
 * blurRatio, then passes the blur radius and limit values to the button. Starting one direction
 * while the other runs takes over its current scale and cancels it, so reversing midway does not
 * jump.
 */
package fabanimation;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.CoreLog;
import com.torviria.widget.button.fab.VFabButton;

import java.util.Arrays;
import java.util.List;

import fabstyle.ColorSwatch;
import fabstyle.FabStyleConfig;

/**
 * Fab按钮点击时的展开/收缩动画控制器
 */
public class FabAnimationController {

    /**
     * 展开时X方向缩放比例
     */
    private float expandScale = 0.9f;

    /**
     * 展开时Y方向缩放比例
     */
    private float collapseScale = 0.9f;

    /**
     * Null until the first expand. collapse reads it to take over a scale that is still in flight.
     */
    private ValueAnimator expandAnimator;

    /**
     * Null until the first collapse. expand reads it in the same way to take over a running scale.
     */
    private ValueAnimator collapseAnimator;

    /**
     * Both directions use the same cubic curve through (0.25, 0.45) and (0.3, 1). Its start slope
     * is 1.8 and its end slope is 0, so motion starts fast and eases into the final value.
     */
    private final Interpolator expandInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private final Interpolator collapseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    /**
     * One evaluator serves both colour directions; the direction comes only from the argument
     * order in applyColor.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * 执行收缩动画
     */
    private void doCollapseAnim(final VFabButton view, final ValueAnimator animator) {
        // The pivot is recomputed every frame, so a size change during the animation is picked up.
        // Halving with a shift rounds down: a width of 101 gives a pivot of 50.
        view.setPivotX(view.getWidth() >> 1);
        view.setPivotY(view.getHeight() >> 1);
        // Every name read here must match a holder set in collapse or expand. A missing name
        // returns null, and the cast to float then throws NullPointerException.
        float scaleX = (float) animator.getAnimatedValue("scaleX");
        float scaleY = (float) animator.getAnimatedValue("scaleY");

        view.setScaleX(scaleX);      //每一帧X方向缩放
        view.setScaleY(scaleY);      //每一帧Y方向缩放
        // applyBlur gets the same scaleX that was just set on the view.
        applyColor(view, animator, false);
        applyBlur(view,animator,scaleX);
        view.invalidate();
    }

    /**
     * 执行展开动画
     */
    private void doExpandAnim(VFabButton view, final ValueAnimator animator) {
        view.setPivotX(view.getWidth() >> 1);
        view.setPivotY(view.getHeight() >> 1);
        // Differs from doCollapseAnim only in passing true to applyColor, which selects the
        // white-to-black blend.
        float scaleX = (float) animator.getAnimatedValue("scaleX");
        float scaleY = (float) animator.getAnimatedValue("scaleY");

        view.setScaleX(scaleX);      //每一帧X方向缩放
        view.setScaleY(scaleY);      //每一帧Y方向缩放
        applyColor(view, animator, true);
        applyBlur(view,animator,scaleX);
        view.invalidate();
    }

    /**
     * Returns before touching the shared config when the button has no helper, so the colour list
     * and blurRatio keep their last values.
     */
    private void applyColor(VFabButton view, ValueAnimator animator, boolean isUp) {
        if (view.getAbsFabButtonHelper() == null) {
            return;
        }
        // The list belongs to the FabStyleConfig singleton, and index 4 must exist, or get(4)
        // below throws IndexOutOfBoundsException.
        final List<ColorSwatch> colorSwatchList = FabStyleConfig.getInstance().colorList;
        // alphaAnimator is read here only for the debug log.
        float alphaAnimator = (float) animator.getAnimatedValue("alphaAnimator");
        float blurAnimator = (float) animator.getAnimatedValue("blurAnimator");
        float mArgbEvaluatorOffset = (float) animator.getAnimatedValue("mArgbEvaluatorOffset");
        //计算过度色
        int colorAnimator = 0;
        if(isUp){
            // An offset of 0 yields the first colour and 1 the second. Both directions run the
            // offset from 0 to 1, so expand ends black and collapse ends white.
            colorAnimator = (int) argbEvaluator.evaluate(mArgbEvaluatorOffset, Color.WHITE, Color.BLACK);
        }else {
            colorAnimator = (int) argbEvaluator.evaluate(mArgbEvaluatorOffset, Color.BLACK, Color.WHITE);
        }
        if (CoreLog.DEBUG) {
            CoreLog.d("VFabAnimUtils", "colorAnimator:" + Integer.toHexString(colorAnimator));
            CoreLog.d("VFabAnimUtils", "int[]:" + Arrays.toString(splitColorChannels(colorAnimator)) + "---blurAnimator" + blurAnimator + "----mArgbEvaluatorOffset" + mArgbEvaluatorOffset + "----alphaAnimator" + alphaAnimator);
        }
        //设置索引4的颜色
        colorSwatchList.get(4).setColors(splitColorChannels(colorAnimator));

        // Written to the singleton on every frame, so anything reading blurRatio sees the animated
        // value.
        FabStyleConfig.getInstance().blurRatio = blurAnimator;
        view.s();
    }

    /**
     * 将模糊参数应用到按钮
     */
    private void applyBlur(final VFabButton view, final ValueAnimator animator, float scaleX) {
        // mLimitX is 1.0 at both ends in both directions, so it never changes.
        float mLimitX = (float) animator.getAnimatedValue("mLimitX");
        float mLimitY = (float) animator.getAnimatedValue("mLimitY");
        float mRadiusBlur = (float) animator.getAnimatedValue("mRadiusBlur");
        float mRadiusProportional = (float) animator.getAnimatedValue("mRadiusProportional");
        if (CoreLog.DEBUG) {
            CoreLog.d("VFabAnimUtils", "mLimitX:" + mLimitX + "---mLimitY:" + mLimitY + "---mRadiusBlur:" + mRadiusBlur + "---mRadiusProportional:" + mRadiusProportional + "-----scaleX:" + scaleX);
        }
        // Argument order matters: proportional radius, blur radius, X limit, Y limit, then scale.
        view.setBlurParams(mRadiusProportional,mRadiusBlur,mLimitX,mLimitY,scaleX);

    }

    /**
     * 扩展
     * @param view 点击图标动画区域
     */
    public void expand(final VFabButton view) {
        if(view == null){
            return;
        }
        // Expand takes 200 ms, against 250 ms for collapse.
        if(expandAnimator == null){
            expandAnimator = new ValueAnimator();
            expandAnimator.setDuration(200);
            expandAnimator.setInterpolator(expandInterpolator);
        }
        // The listener is rebound on every call so it animates the view passed in.
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.addUpdateListener(animatorUpdateListener -> {
            doExpandAnim(view,expandAnimator);
        });

        //获取收缩过程中的动画值
        float startScaleX = 1.0F;
        float startScaleY = 1.0F;
        // Only the scale is carried over; every other property restarts from its fixed start
        // value. For example, a collapse halfway between 0.9 and 1.0 makes expand run from 0.95 to
        // 0.9.
        if(collapseAnimator != null && collapseAnimator.isRunning()){
            //确保获取到运行时的数值保证动画过渡
            startScaleX = (float)collapseAnimator.getAnimatedValue("scaleX");
            startScaleY = (float)collapseAnimator.getAnimatedValue("scaleY");
            // The values are read before cancel, so they reflect the last frame collapse produced.
            collapseAnimator.cancel();
        }

        // Both axes end at 0.9: X uses expandScale and Y uses collapseScale.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", startScaleX, expandScale);
        //这里我们指定属性名为scaleY
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", startScaleY, collapseScale);

        // These ranges mirror those in collapse, so each direction starts where the other ends:
        // alpha 0.1 to 0.15, blur 0.04 to 0.03, Y limit 8 to 5, blur radius 15 to 12, proportional
        // radius 0.7 to 0.82.
        PropertyValuesHolder alphaAnimatorHolder = PropertyValuesHolder.ofFloat("alphaAnimator", 0.1f, 0.15f);
        PropertyValuesHolder blurAnimatorHolder = PropertyValuesHolder.ofFloat("blurAnimator", .04f, .03f);

        PropertyValuesHolder mLimitXHolder = PropertyValuesHolder.ofFloat("mLimitX", 1.0f, 1.0f);
        PropertyValuesHolder mLimitYHolder = PropertyValuesHolder.ofFloat("mLimitY", 8f, 5f);

        PropertyValuesHolder mRadiusBlurHolder = PropertyValuesHolder.ofFloat("mRadiusBlur", 15f, 12f);
        PropertyValuesHolder mRadiusProportionalHolder = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7f, 0.82f);

        PropertyValuesHolder mArgbEvaluatorOffsetHolder = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0f, 1.0f);

        // setValues replaces all earlier holders, so the reused animator runs with this call's
        // start values.
        expandAnimator.setValues(scaleXHolder, scaleYHolder,alphaAnimatorHolder,blurAnimatorHolder
                ,mLimitXHolder, mLimitYHolder, mRadiusBlurHolder, mRadiusProportionalHolder,mArgbEvaluatorOffsetHolder);
        expandAnimator.start();
    }

    /**
     * 收缩
     */
    public void collapse(final VFabButton view) {
        //只创建一次
        if(collapseAnimator == null){
            // Created once and reused across calls; only the holders and listener change.
            collapseAnimator = new ValueAnimator();
            collapseAnimator.setDuration(250);
            collapseAnimator.setInterpolator(collapseInterpolator);
        }
        // Removing old listeners first keeps them from stacking on the reused animator. Each frame
        // then updates only the view from the latest call.
        collapseAnimator.removeAllUpdateListeners();
        collapseAnimator.addUpdateListener(animatorUpdateListener -> doCollapseAnim(view,collapseAnimator));
        //获取展开过程中的动画值
        float startScaleX = expandScale;
        // With no expand running, collapse assumes the button sits at the expanded scale of 0.9 on
        // both axes.
        float startScaleY = collapseScale;

        // If expand is mid-run, collapse starts from its current scale: at 0.94, collapse runs
        // from 0.94 to 1.0.
        if(expandAnimator != null && expandAnimator.isRunning()){
            //确保获取到运行时的数值保证动画过渡
            startScaleX = (float)expandAnimator.getAnimatedValue("scaleX");
            startScaleY = (float)expandAnimator.getAnimatedValue("scaleY");
            expandAnimator.cancel();
        }

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1.0F);
        //这里我们指定属性名为scaleY
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1.0F);

        PropertyValuesHolder alphaAnimatorHolder = PropertyValuesHolder.ofFloat("alphaAnimator", 0.15f, 0.1f);
        PropertyValuesHolder blurAnimatorHolder = PropertyValuesHolder.ofFloat("blurAnimator", .03f, .04f);

        PropertyValuesHolder mLimitXHolder = PropertyValuesHolder.ofFloat("mLimitX", 1.0F, 1.0F);
        PropertyValuesHolder mLimitYHolder = PropertyValuesHolder.ofFloat("mLimitY", 5f, 8f);

        PropertyValuesHolder mRadiusBlurHolder = PropertyValuesHolder.ofFloat("mRadiusBlur", 12f, 15f);
        PropertyValuesHolder mRadiusProportionalHolder = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.82f, .7f);

        // The offset still runs from 0 to 1; doCollapseAnim passes false, so the blend goes from
        // black to white.
        PropertyValuesHolder mArgbEvaluatorOffsetHolder = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0f, 1.0f);
        collapseAnimator.setValues(scaleXHolder, scaleYHolder,alphaAnimatorHolder,blurAnimatorHolder
                ,mLimitXHolder, mLimitYHolder, mRadiusBlurHolder, mRadiusProportionalHolder,mArgbEvaluatorOffsetHolder);
        collapseAnimator.start();
    }

    /**拆分颜色通道
     */
    public int[] splitColorChannels(int color) {
        // Alpha is dropped. For example, 0xFF336699 gives [51, 102, 153].
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        return new int[]{red, green, blue};
    }
}
