/*
 * Creates, configures and removes system light effects for one View through a chainable API. Each
 * add method builds an effect, passes it to gc.LightEffectRegistry.attach with a stored draw
 * order, and keeps only the returned instance through a WeakReference, just as it keeps the view.
 * Each later call goes through a with helper that acts only when the reference is set,
 * EffectSupport reports support and the referent is still alive, so calls for kinds never added
 * are skipped. Attached effects share one FrameRateController and the fps field. Surface effects
 * also get a PositionListener. Draw orders and borderVersion are read at add time, so set them
 * first.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.MaskFilter;
import android.graphics.RenderNode;
import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeGradientEffect;
import com.vivo.systemlighteffect.edgelight.TrailFlowInnerGlowEffect;
import com.vivo.systemlighteffect.image.GeneratingCtrlEffect;
import com.vivo.systemlighteffect.image.SpriteFrameEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.TrailInnerStrokeEffect;
import com.vivo.systemlighteffect.panellight.ArcScanLightEffect;
import com.vivo.systemlighteffect.panellight.BubbleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.ButtonSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.CardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.GlobalSurfaceMaskLightEffect;
import com.vivo.systemlighteffect.panellight.IconSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.InnerBubbleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.KeyboardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.LoadingLightEffect;
import com.vivo.systemlighteffect.panellight.PanelSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.TextSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.WavesNoBoundScanLightEffect;

import common.AddAccountFragment;
import app.util.CalLog;
import common.EffectSupport;
import common.WeekEvent;

import fc.FrameRateController;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import support.AmbientSupport;
import support.CardHost;
import support.CourseCalendar;

/**
 * 灯效构建器
 */
public class ViewEffectBuilder {
    /**
     * Static and incremented once per create call, and its value ends the builder id. For example,
     * if the first two builders are both for a TextView, their ids end in TextView0 and TextView1.
     */
    private static int idCounter = 0;

    /**
     * Called right after an effect has been attached and its reference stored. It runs through
     * withView, so no frame binding happens when the view has been collected or effects are
     * unsupported.
     */
    private ViewEffectBuilder attachEffect(gc.LightEffect effect) {
        withView(view -> bindFrameController(effect, view));
        return this;
    }

    // 所有灯效共用同一个帧率控制器
    private void bindFrameController(gc.LightEffect effect, View view) {
        FrameRateController controller;
        // The first effect to be attached supplies the shared controller through getFrameRateController(). Later
        // effects reuse that controller. Once the weak reference clears, frameController stays
        // non-null, so later effects get no controller from setFrameRateController() but still receive fps through setFrameRate().
        if (this.frameController == null) {
            controller = effect.getFrameRateController();
            controller.setFrameRate(fps);
            this.frameController = new WeakReference(controller);
        } else {
            controller = (FrameRateController) this.frameController.get();
        }
        if (controller != null) {
            effect.setFrameRateController(controller);
        }
        effect.setFrameRate(fps);
    }

    /**
     * Null until the first effect is bound, and never reset to null in this class. Because of
     * that, setFps can keep reaching the shared controller for as long as the weak reference
     * holds.
     */
    private WeakReference frameController = null;

    /**
     * Builder-wide frame rate. It is 0 only between construction and the setFps(60) call in
     * create. The shared controller and each newly bound effect read it at bind time.
     */
    private int fps = 0;
    /**
     * Draw orders passed to gc.LightEffectRegistry.attach, changed through setEffectDrawOrder tags
     * 0 to 6. Each value is read when its effect is added, so a later change does not move an
     * effect that is already attached.
     */
    private int surfaceOrder = 0;
    private int outerOrder = 2;
    private int innerOrder = 3;
    private int borderOrder = 2;
    private int ambientOrder = 1;
    private int glowOrder = 1;
    private int trailOrder = 1;
    /**
     * Records the night-mode flag from the last setEffectEnv call, even when no effect was present
     * to receive it.
     */
    private boolean nightMode;

    /**
     * Each reference is null until its add call succeeds, and the matching remove method, where
     * one exists, sets it back to null. The add methods test only for null, so a reference whose
     * effect was collected still blocks a new add.
     */
    private WeakReference surfaceEffectRef;
    private WeakReference outerGrowEffectRef;
    private WeakReference innerEffectRef;
    private WeakReference borderEffectRef;
    private WeakReference ambientEffectRef;
    private WeakReference trailEffectRef;
    /**
     * Set once in create. Because withView reads it, a collected view turns every view-dependent
     * call into a silent no-op.
     */
    private WeakReference viewRef;
    /**
     * Null until the first surface effect is added, and never cleared afterwards. At most one
     * PositionListener is therefore created per builder.
     */
    private WeakReference positionListenerRef = null;
    /**
     * Written by PositionListener through getLocationOnScreen and read right after for
     * setPosition. Entry 0 holds x and entry 1 holds y.
     */
    final int[] screenLocation = new int[2];
    private String id = null;
    /**
     * Chooses what addBorderEffect creates: 1 gives a BorderHighLightEffect, 2 gives a
     * TrailInnerStrokeEffect, and any other value adds nothing.
     */
    private int borderVersion = 1;

    /**
     * Called from buildSurfaceEffect only after surfaceEffectRef is stored, so the listener's
     * first update finds a surface effect to position.
     */
    private ViewEffectBuilder attachPositionListener() {
        withView(this::attachRenderNodeListener);
        return this;
    }

    private void attachRenderNodeListener(View view) {
        // The null check keeps a later surface add, after removeSurfaceEffects, from creating a
        // second listener.
        if (positionListenerRef == null) {
            positionListenerRef = new WeakReference(new PositionListener(this, view));
            // The RenderNode comes from the view's field named mRenderNode through
            // AddAccountFragment.getFieldValue. When that returns null, the listener reference is
            // still stored, so the guard above stops any later attempt to register it.
            RenderNode renderNode = (RenderNode) AddAccountFragment.getFieldValue(view, "mRenderNode");
            if (renderNode != null) {
                renderNode.addPositionUpdateListener((RenderNode.PositionUpdateListener) positionListenerRef.get());
            }
        }
    }

    /**
     * Entry point for every builder. It initialises WeekEvent with the view's context and holds
     * the view weakly. It builds the id used in logs and effect names, then applies 60 fps. No
     * effect or controller exists yet, so setFps at this point only stores the value.
     */
    public static ViewEffectBuilder create(View view) {
        WeekEvent.init(view.getContext());

        ViewEffectBuilder builder = new ViewEffectBuilder();
        builder.viewRef = new WeakReference(view);
        builder.id = "[LightEffect]" + view.getClass().getSimpleName() + (idCounter++);
        CalLog.debug("ViewEffect", "builder id:" + builder.id);
        builder.setFps(60);
        return builder;
    }

    /**
     * Private, so every instance comes from create, which sets viewRef, id and fps.
     */
    private ViewEffectBuilder() {

    }

    /**
     * Gate for all work that needs the view. The action runs only when a view was given,
     * EffectSupport reports support and the view has not been collected; otherwise the call
     * returns without logging.
     */
    private void withView(Consumer<View> action) {
        if (viewRef != null && EffectSupport.getInstance().isSupported()) {
            View view = (View) viewRef.get();
            if (view != null)
                action.accept(view);
        }
    }

    /**
     * 灯光结束后，调用这个接口从父View中移除灯光效果
     */
    public ViewEffectBuilder removeEffects() {
        CalLog.debug("ViewEffect", "removeEffects id:" + id);
        // Removes inner, outer, surface, then border and trail effects, each step independent of
        // the others. Ambient light is not in this chain, so ambientEffectRef stays set.
        return this.removeInnerEffects().removeOuterEffects().removeSurfaceEffects().removeBorderHL();
    }

    public ViewEffectBuilder removeInnerEffects() {
        this.withInnerEffect(this::removeInnerEffect);
        // Cleared whether or not the removal action ran, so the next add call builds a new effect.
        this.innerEffectRef = null;
        return this;
    }

    /**
     * Stops the effect before detaching it from the view. Both steps happen only while the view is
     * still reachable, because detach takes the view as its first argument.
     */
    private void removeInnerEffect(BaseInnerLightEffect effect) {
        this.withView(view -> {
            effect.stop();
            gc.LightEffectRegistry.detach(view, effect.A());
        });
    }

    public ViewEffectBuilder removeOuterEffects() {
        this.withOuterGrowEffect(this::removeOuterEffect);
        this.outerGrowEffectRef = null;
        return this;
    }

    /**
     * Same stop-then-detach sequence as the inner case, applied to the outer grow effect.
     */
    private void removeOuterEffect(BaseOuterGrowEffect effect) {
        this.withView(view -> {
            effect.stop();
            gc.LightEffectRegistry.detach(view, effect.A());
        });
    }

    /**
     * Package-private so PositionListener can reach the outer effect. The action runs only when
     * the reference is set, effects are supported and the effect is alive.
     */
    final void withOuterGrowEffect(Consumer<BaseOuterGrowEffect> action) {
        if (this.outerGrowEffectRef != null && EffectSupport.getInstance().isSupported()) {
            BaseOuterGrowEffect effect = (BaseOuterGrowEffect) this.outerGrowEffectRef.get();
            if (effect != null)
                action.accept(effect);

        }
    }

    private void removeSurfaceEffect(BaseSurfaceLightEffect effect) {
        this.withView(view -> {
            effect.stop();
            gc.LightEffectRegistry.detach(view, effect.A());
        });
    }

    /**
     * Unlike removeInnerEffects and removeOuterEffects, this method also logs, so removeEffects
     * writes a second debug line here.
     */
    public ViewEffectBuilder removeSurfaceEffects() {
        CalLog.debug("ViewEffect", "removeSurfaceLight id:" + id);
        this.withSurfaceEffect(this::removeSurfaceEffect);
        this.surfaceEffectRef = null;
        return this;
    }

    /**
     * Package-private for PositionListener, with the same three conditions as the other with
     * helpers and no log output when one fails.
     */
    final void withSurfaceEffect(Consumer<BaseSurfaceLightEffect> action) {
        if (this.surfaceEffectRef != null && EffectSupport.getInstance().isSupported()) {
            BaseSurfaceLightEffect effect = (BaseSurfaceLightEffect) this.surfaceEffectRef.get();
            if (effect != null)
                action.accept(effect);

        }
    }

    /**
     * Maps a tag to one order field: 0 surface, 1 inner, 2 outer, 3 border, 4 ambient, 5 trail and
     * 6 glow. Other tags are ignored. The trail effect is attached with borderOrder, so
     * setEffectDrawOrder(3, 5) followed by addBorderEffect attaches either border version at order
     * 5.
     */
    private void setOrder(int tag, int order, View view) {
        switch (tag) {
            case 0:
                this.surfaceOrder = order;
                break;
            case 1:
                this.innerOrder = order;
                break;
            case 2:
                this.outerOrder = order;
                break;
            case 3:
                this.borderOrder = order;
                break;
            case 4:
                this.ambientOrder = order;
                break;
            case 5:
                this.trailOrder = order;
                break;
            case 6:
                this.glowOrder = order;
                break;
            default:
                break;
        }
    }

    private static void applyAmbientLight(
        int screenAreaLimit,
        float shadowPassRatio,
        float blurRadius,
        float blurFraction,
        float spriteStepRatio,
        float aspectRatio,
        AmbientLightEffect effect) {
        effect.setLightParams(screenAreaLimit, shadowPassRatio, blurRadius, blurFraction, spriteStepRatio, aspectRatio);
    }

    public ViewEffectBuilder setAmbientLightParams(
        int screenAreaLimit,
        float shadowPassRatio,
        float blurRadius,
        float blurFraction,
        float spriteStepRatio,
        float aspectRatio) {
        // Does nothing unless addAmbientLight succeeded earlier and the effect is still alive;
        // withAmbientEffect logs the reason when it skips.
        this.withAmbientEffect(
            effect -> applyAmbientLight(
                screenAreaLimit,
                shadowPassRatio,
                blurRadius,
                blurFraction,
                spriteStepRatio,
                aspectRatio,
                effect));
        return this;
    }

    /**
     * 添加环境光
     */
    public ViewEffectBuilder addAmbientLight() {
        return this.addAmbientLightWithFlag(false);
    }

    /**
     * The flag is passed unchanged as the last argument of gc.LightEffectRegistry.attach.
     */
    public ViewEffectBuilder addAmbientLightWithFlag(boolean flag) {
        CalLog.debug("ViewEffect", "addAmbientLight id:" + id);
        this.withView(view -> addAmbientEffect(flag, view));
        return this;
    }

    private void addAmbientEffect(boolean flag, View view) {
        // One ambient effect per builder: a second call while the reference is set does nothing.
        if (this.ambientEffectRef == null) {
            // Checked with AmbientSupport against the view's context, on top of the EffectSupport
            // check in withView. When unsupported, only a debug line is logged and the reference
            // stays null, so a later call tries again.
            if (AmbientSupport.isSupported(view.getContext())) {
                AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                // The object returned by gc.LightEffectRegistry.attach is kept, not the one passed in. Its name and
                // reference follow from that returned instance.
                ambientLightEffect = (AmbientLightEffect) gc.LightEffectRegistry.attach(view, ambientLightEffect, this.ambientOrder, flag);
                // The name joins the builder id and the class, for example
                // [LightEffect]TextView0#AmbientLightEffect. The surface, border and trail effects
                // are named the same way.
                ambientLightEffect.setName(this.id + "#" + ambientLightEffect.getClass().getSimpleName());
                this.ambientEffectRef = new WeakReference(ambientLightEffect);
            } else {
                CalLog.debug("ViewEffect", "addAmbientLight: 当前环境不支持环境光 id:" + this.id);
            }
        }
    }

    /**
     * 设置环境光的变换参数
     */
    public ViewEffectBuilder setAmbientTransform(
        int flags,
        float tx, float ty,
        float rotation,
        float scaleX, float scaleY) {
        this.withAmbientEffect(
            effect -> applyAmbientTransform(
                flags,
                tx,
                ty,
                rotation,
                scaleX,
                scaleY,
                effect));
        return this;
    }

    private static void applyAmbientTransform(
        int flags,
        float tx,
        float ty,
        float rotation,
        float scaleX,
        float scaleY,
        AmbientLightEffect effect)
    {
        effect.setTransform(flags, tx,
            ty,
            rotation,
            scaleX,
            scaleY);
    }

    /**
     * 设置环境光的透明度
     */
    public ViewEffectBuilder setAmbientAlpha(
        int lightId,
        float alpha) {
        this.withAmbientEffect(
            effect -> applyAmbientAlpha(
                lightId,
                alpha,
                effect));
        return this;
    }

    private static void applyAmbientAlpha(
        int lightId,
        float alpha,
        AmbientLightEffect effect)
    {
        effect.setAlpha(lightId, alpha);
    }

    /**
     * 设置环境光的网格属性
     */
    public ViewEffectBuilder setAmbientMesh(
        int meshId,
        int[] colorArray,
        float[] vertexArray,
        float[] offsetArray) {
        this.withAmbientEffect(
            effect -> applyAmbientMesh(
                meshId,
                colorArray,
                vertexArray,
                offsetArray,
                effect));
        return this;
    }

    private static void applyAmbientMesh(
        int meshId,
        int[] colorArray,
        float[] vertexArray,
        float[] offsetArray,
        AmbientLightEffect effect)
    {
        effect.setMesh(meshId, colorArray, vertexArray, offsetArray);
    }

    /**
     * 设置环境光的大小
     */
    public ViewEffectBuilder setAmbientSize(
        int isShowTrail,
        int trailSize) {
        this.withAmbientEffect(
            effect -> applyAmbientSize(
                isShowTrail,
                trailSize,
                effect));
        return this;
    }

    private static void applyAmbientSize(
        int isShowTrail,
        int trailSize,
        AmbientLightEffect effect)
    {
        effect.setSize(isShowTrail, trailSize);
    }

    /**
     * 设置环境光参数
     */
    public ViewEffectBuilder setAmbientOption(final int colorType) {
        this.withAmbientEffect(
            effect -> setAmbientValue(
                colorType,
                effect));
        return this;
    }

    private void setAmbientValue(
        int colorType,
        AmbientLightEffect effect)
    {
        // The layer is updated before setOption(colorType) is applied, and only while the view is alive.
        this.withView(
            view -> updateAmbientPosition(
                effect,
                view));
        // Runs whatever withView decided, so setOption still reaches the effect when the view is
        // gone.
        effect.setOption(colorType);
    }

    private void updateAmbientPosition(AmbientLightEffect effect, View view) {
        // The layer update depends on effect.B(). The layer value comes from
        // CourseCalendar.getLayer(ambientOrder), so the current ambient order is used, not the one
        // the effect was attached with.
        if (effect.B())
            CourseCalendar.updateLayer(view, effect.z(), CourseCalendar.getLayer(this.ambientOrder), 1, effect.T());
    }

    /**
     * 启动环境光动画
     */
    public ViewEffectBuilder setAmbientAnimation(final int animationId) {
        this.withAmbientEffect(effect -> addAmbientAnimation(animationId, effect));
        return this;
    }

    private void addAmbientAnimation(
        int animationId,
        AmbientLightEffect effect)
    {
        // The callback given to U re-checks B() and resets the ambient layer through the view. It
        // reads ambientOrder when it runs, not when it is registered.
        effect.U(animationId, () -> refreshAmbientPosition(effect));
    }

    private void refreshAmbientPosition(AmbientLightEffect effect) {
        if (effect.B()) {
            this.withView(this::applyAmbientView);
        }
    }

    private void applyAmbientView(View view) {
        CourseCalendar.resetLayer(view, CourseCalendar.getLayer(this.ambientOrder), 1);
    }

    /**
     * Unlike the other with helpers, this one logs. It warns when the effect was collected, and
     * writes a debug line whenever the reference is null or effects are unsupported, including
     * when addAmbientLight was never called.
     */
    private void withAmbientEffect(Consumer<AmbientLightEffect> action) {
        if (this.ambientEffectRef != null && EffectSupport.getInstance().isSupported()) {
            AmbientLightEffect effect = (AmbientLightEffect) this.ambientEffectRef.get();
            if (effect != null)
                action.accept(effect);
            else
                CalLog.warn("ViewEffect", "ifAmbientLightEffectNotNUll: ambient light effect is null");
        } else {
            CalLog.debug("ViewEffect", "ifAmbientLightEffectNotNUll: is not support system effect");
        }
    }

    /**
     * 添加Surface光
     * 采用SystemLighEffect里面封装的几款Surface效果
     */
    public ViewEffectBuilder addSurfaceLight(final int effectType) {
        CalLog.debug("ViewEffect", "addSurfaceLight viewType:" + effectType + " id:" + id);
        // Checked before withView, so on a device without surface light nothing is created and
        // only the first debug line is logged.
        if (!CardHost.isSurfaceLightSupported()) {
            return this;
        }

        this.withView(view -> buildSurfaceEffect(effectType, view));
        return this;
    }

    private void buildSurfaceEffect(int effectType, View view) {
        // Only the first successful add creates an effect. A later call with another type is
        // ignored until removeSurfaceEffects clears the reference.
        if (this.surfaceEffectRef == null) {
            BaseSurfaceLightEffect effect = null;
            // Several codes share a class: 1, 5 and 7 give PanelSurfaceLightEffect; 2 and 3 give
            // CardSurfaceLightEffect; 10 and 11 give BlendShapeGradientEffect; 4, 12 and 13 give
            // KeyboardSurfaceLightEffect with different boolean arguments. Codes 14, 15, 19, 21
            // and any value outside 0 to 24 reach default and add nothing.
            switch (effectType) {
                case 0:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new ButtonSurfaceLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 1:
                case 5:
                case 7:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new PanelSurfaceLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 2:
                case 3:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new CardSurfaceLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 4:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new KeyboardSurfaceLightEffect(view.getContext(), true, true, true), this.surfaceOrder);
                    break;
                case 6:
                    // Icon (6) and text (23) surfaces use a hardware
                    // layer and a fixed draw order of 2, ignoring surfaceOrder.
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new IconSurfaceLightEffect(view.getContext()), 2);
                    // Runs before surfaceEffectRef is set, so it stores 30 in fps, updates any
                    // reachable shared controller and pushes 30 to inner, border and outer effects
                    // already added. attachEffect below then gives this effect 30 as well. Cases
                    // 20, 23 and 24 do the same.
                    setFps(30);
                    break;
                case 8:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new ArcScanLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 9:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new WavesNoBoundScanLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 10:
                case 11:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new BlendShapeGradientEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 12:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new KeyboardSurfaceLightEffect(view.getContext(), false, false, false), this.surfaceOrder);
                    break;
                case 13:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new KeyboardSurfaceLightEffect(view.getContext(), true, false, true), this.surfaceOrder);
                    break;
                case 16:
                    // Codes 16 and 22 use the four-argument attach with false as the last
                    // argument, as addAmbientLight and addTrailEffect do.
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new SpriteFrameEffect(view.getContext()), this.surfaceOrder, false);
                    break;
                case 17:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new LoadingLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 18:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new GlobalSurfaceMaskLightEffect(view.getContext()), this.surfaceOrder);
                    break;
                case 20:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new BubbleSurfaceLightEffect(view.getContext()), this.surfaceOrder);
                    setFps(30);
                    break;
                case 22:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new GeneratingCtrlEffect(view.getContext()), this.surfaceOrder, false);
                    break;
                case 23:
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new TextSurfaceLightEffect(view.getContext()), 2);
                    setFps(30);
                    break;
                case 24:
                    effect = (BaseSurfaceLightEffect) gc.LightEffectRegistry.attach(view, new InnerBubbleSurfaceLightEffect(view.getContext()), this.surfaceOrder);
                    setFps(30);
                    break;
                default:
                    break;
            }

            // effect stays null for unlisted codes. In that case the reference stays null and no
            // frame binding or listener is set up.
            if (effect != null) {
                effect.setName(this.id + "#" + effect.getClass().getSimpleName());
                this.surfaceEffectRef = new WeakReference(effect);
                // The reference is stored before these calls because the PositionListener reaches
                // the surface effect through withSurfaceEffect, which reads surfaceEffectRef.
                attachEffect(effect);
                this.attachPositionListener();
            }

        }
    }

    /**
     * 灯光结束后，调用这个接口停止灯光粒子
     */
    public ViewEffectBuilder stopEffects() {
        CalLog.debug("ViewEffect", "stopEffects id:" + id);
        // Stops outer, inner, border and trail, then surface effects. References are kept, unlike
        // in removeEffects, and ambient light is not stopped.
        return this.stopOuterEffects().stopInnerEffects().stopBorderHL().stopSurfaceEffects();
    }

    /**
     * Three overloads, one per base type, so each with helper's lambda resolves to the matching
     * playAnimation.
     */
    private static void playAnimationEffect(int animationId, BaseInnerLightEffect effect) {
        effect.playAnimation(animationId);
    }

    private static void playAnimationEffect(int animationId, BaseOuterGrowEffect effect) {
        effect.playAnimation(animationId);
    }

    private static void playAnimationEffect(int animationId, BaseSurfaceLightEffect effect) {
        effect.playAnimation(animationId);
    }

    /**
     * 灯光结束后，调用这个接口停止灯光粒子
     */
    public ViewEffectBuilder stopInnerEffects() {
        // The method reference compiles because each effect type used here is a gc.LightEffect,
        // the same type attachEffect accepts.
        this.withInnerEffect(gc.LightEffect::stop);
        return this;
    }

    /**
     * 灯光结束后，调用这个接口停止灯光粒子
     */
    public ViewEffectBuilder stopOuterEffects() {
        this.withOuterGrowEffect(gc.LightEffect::stop);
        return this;
    }

    /**
     * 灯光结束后，调用这个接口停止灯光粒子
     */
    public ViewEffectBuilder stopSurfaceEffects() {
        this.withSurfaceEffect(gc.LightEffect::stop);
        return this;
    }

    /**
     * 停止边框灯
     */
    public ViewEffectBuilder stopBorderHL() {
        CalLog.debug("ViewEffect", "stopBorderHL id:" + id);
        // Both border kinds are addressed, so callers need not know which one borderVersion
        // selected; the kind never added is skipped.
        this.withBorderEffect(gc.LightEffect::stop);

        this.withTrailEffect(gc.LightEffect::stop);
        return this;
    }

    /**
     * 移除边框灯
     */
    public ViewEffectBuilder removeBorderHL() {
        CalLog.debug("ViewEffect", "removeBorderHL id:" + id);
        // Each border kind is stopped and detached, then its reference is cleared whether or not
        // the action ran, so addBorderEffect can build a new one.
        this.withBorderEffect(this::removeBorderEffect);
        this.borderEffectRef = null;


        this.withTrailEffect(this::removeTrailEffect);
        this.trailEffectRef = null;
        return this;
    }

    /**
     * 显示边框灯
     */
    public ViewEffectBuilder showBorderHL() {
        CalLog.debug("ViewEffect", "showBorderHL id:" + id);
        // Visibility is toggled without stopping or detaching, so hideBorderHL and showBorderHL
        // can alternate on the same effect.
        this.withBorderEffect(effect -> showBorderEffect(effect));

        this.withTrailEffect(effect -> showTrailEffect(effect));
        return this;
    }

    private static void showBorderEffect(BorderHighLightEffect effect) {
        effect.setVisible(true);
    }

    private static void showTrailEffect(TrailInnerStrokeEffect effect) {
        effect.setVisible(true);
    }

    /**
     * 隐藏边框灯
     */
    public ViewEffectBuilder hideBorderHL() {
        CalLog.debug("ViewEffect", "hideBorderHL id:" + id);
        this.withBorderEffect(effect -> hideBorderEffect(effect));

        this.withTrailEffect(effect -> hideTrailEffect(effect));
        return this;
    }

    private static void hideBorderEffect(BorderHighLightEffect effect) {
        effect.setVisible(false);
    }

    private static void hideTrailEffect(TrailInnerStrokeEffect effect) {
        effect.setVisible(false);
    }

    /**
     * 播放全部灯效动画
     */
    public ViewEffectBuilder playEffects(final int animationId) {
        CalLog.debug("ViewEffect", "playEffects animationId:" + animationId + " id:" + id);
        // Order: outer (which also plays a TrailFlowInnerGlowEffect inner effect), inner, border
        // and trail G2 style, then surface. The animation id is reused as the G2 style value for
        // both border kinds.
        return this.playOuterEffects(animationId).playInnerEffects(animationId).setBorderG2Style(animationId).playSurfaceEffects(animationId);
    }

    /**
     * 播放近场灯动画
     */
    public ViewEffectBuilder playInnerEffects(final int animationId) {
        this.withInnerEffect(
            effect -> playAnimationEffect(
                animationId,
                effect));
        return this;
    }

    /**
     * 播放远场灯动画
     */
    public ViewEffectBuilder playOuterEffects(final int animationId) {
        this.withOuterGrowEffect(
            effect -> playAnimationEffect(
                animationId,
                effect));
        this.withInnerEffect(
            effect -> playInnerGlowLightAnimation(
                animationId,
                effect));
        return this;
    }

    /**
     * 播放surfacelight动画
     */
    public ViewEffectBuilder playSurfaceEffects(final int animationId) {
        this.withSurfaceEffect(
            effect -> playAnimationEffect(
                animationId,
                effect));
        return this;
    }

    /**
     * HDR is requested only when both the caller's flag and the hardware flag are true. For
     * example, lightEffectHdr true on hardware without HDR passes false. The other four env
     * helpers follow the same rule.
     */
    private static void setOuterEnv(
        boolean isNightMode,
        boolean lightEffectHdr,
        boolean isHardwareSupportHdr,
        int requestScene,
        BaseOuterGrowEffect effect)
    {
        effect.setEnvironment(isNightMode, lightEffectHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setInnerEnv(
        boolean isNightMode,
        boolean lightEffectHdr,
        boolean isHardwareSupportHdr,
        int requestScene,
        BaseInnerLightEffect effect)
    {
        effect.setEnvironment(isNightMode, lightEffectHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setSurfaceEnv(
        boolean isNightMode,
        boolean lightEffectHdr,
        boolean isHardwareSupportHdr,
        int requestScene,
        BaseSurfaceLightEffect effect)
    {
        effect.setEnvironment(isNightMode, lightEffectHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setBorderEnv(
        boolean isNightMode,
        boolean lightEffectHdr,
        boolean isHardwareSupportHdr,
        int requestScene,
        BorderHighLightEffect effect)
    {
        effect.setEnvironment(isNightMode, lightEffectHdr && isHardwareSupportHdr, requestScene);
    }

    private static void setTrailEnv(
        boolean isNightMode,
        boolean lightEffectHdr,
        boolean isHardwareSupportHdr,
        int requestScene,
        TrailInnerStrokeEffect effect) {
        effect.setEnvironment(isNightMode, lightEffectHdr && isHardwareSupportHdr, requestScene);
    }

    /**
     * 设置surface发光透明度
     */
    public ViewEffectBuilder setSurfaceAlpha(final float alpha) {
        // Same outcome as setSurfaceLightAlpha, which this calls and which also writes the debug
        // line.
        return this.setSurfaceLightAlpha(alpha);
    }

    private static void setSurfaceAlpha(float alpha, BaseSurfaceLightEffect effect) {
        effect.setAlpha(alpha);
    }

    public ViewEffectBuilder setFps(final int frameRate) {
        CalLog.debug("ViewEffect", "setFPS fps:" + frameRate + " id:" + id);
        // The shared controller is updated first when it is still reachable, so trail and ambient
        // effects bound to it can follow a change even though they are not called directly below.
        if (this.frameController != null) {
            FrameRateController controller = (FrameRateController) this.frameController.get();
            if (controller != null)
                controller.setFrameRate(frameRate);
        }
        // Stored before the effects are walked, so every effect bound later through attachEffect
        // also receives this rate.
        fps = frameRate;
        // Only surface, inner, border and outer effects get setFrameRate here; a null reference or
        // a collected effect is skipped.
        this.withSurfaceEffect(
            effect -> setSurfaceFlag(
                frameRate,
                effect));
        this.withInnerEffect(
            effect -> setInnerFlag(
                frameRate,
                effect));
        this.withBorderEffect(
            effect -> setBorderFlag(
                frameRate,
                effect));
        this.withOuterGrowEffect(
            effect -> setOuterFlag(
                frameRate,
                effect));
        return this;
    }

    private static void setOuterFlag(
        int frameRate,
        BaseOuterGrowEffect effect)
    {
        effect.setFrameRate(frameRate);
    }

    private static void setBorderFlag(
        int frameRate,
        BorderHighLightEffect effect)
    {
        effect.setFrameRate(frameRate);
    }

    private static void setInnerFlag(
        int frameRate,
        BaseInnerLightEffect effect)
    {
        effect.setFrameRate(frameRate);
    }

    private static void setSurfaceFlag(
        int frameRate,
        BaseSurfaceLightEffect effect)
    {
        effect.setFrameRate(frameRate);
    }

    private static void playInnerGlowLightAnimation(
        int animationId,
        BaseInnerLightEffect effect)
    {
        // Only TrailFlowInnerGlowEffect plays here. Because playEffects also calls
        // playInnerEffects, such an effect receives playAnimation(animationId) twice.
        if ((effect instanceof TrailFlowInnerGlowEffect)) {
            effect.playAnimation(animationId);
        }
    }

    /**
     * 设置发光样式模式
     */
    public ViewEffectBuilder setColorMode(final int colorMode) {
        // Applies to inner, outer and surface effects only; border, trail and ambient effects keep
        // their modes.
        CalLog.debug("ViewEffect", "setColorMode mode:" + colorMode + " id:" + id);
        this.setInnerColorMode(colorMode);
        this.setOuterColorMode(colorMode);
        this.setSurfaceMode(colorMode);
        return this;
    }

    private static void setInnerValue(int colorMode, BaseInnerLightEffect effect) {
        effect.setColorMode(colorMode);
    }

    private static void setOuterValue(int colorMode, BaseOuterGrowEffect effect) {
        effect.setColorMode(colorMode);
    }

    private static void setSurfaceValue(int colorMode, BaseSurfaceLightEffect effect) {
        effect.setColorMode(colorMode);
    }

    /**
     * 设置近光场样式模式
     */
    public ViewEffectBuilder setInnerColorMode(final int colorMode) {
        this.withInnerEffect(
            effect -> setInnerValue(
                colorMode,
                effect));
        return this;
    }

    /**
     * 设置远光场样式模式
     */
    public ViewEffectBuilder setOuterColorMode(final int colorMode) {
        this.withOuterGrowEffect(
            effect -> setOuterValue(
                colorMode,
                effect));
        return this;
    }

    /**
     * 设置surface光场模式
     */
    public ViewEffectBuilder setSurfaceMode(final int colorMode) {
        this.withSurfaceEffect(
            effect -> setSurfaceValue(
                colorMode,
                effect));
        return this;
    }

    /**
     * 设置surface光场样式
     */
    public ViewEffectBuilder setSurfaceStyle(final int lightMode) {
        // The lambda calls the private two-argument setSurfaceStyle; the two overloads differ only
        // in their parameter lists.
        this.withSurfaceEffect(
            effect -> setSurfaceStyle(
                lightMode,
                effect));
        return this;
    }

    private static void setSurfaceStyle(int lightMode, BaseSurfaceLightEffect effect) {
        effect.setStyle(lightMode);
    }

    /**
     * 设置surface不透明度
     */
    public ViewEffectBuilder setSurfaceLightAlpha(final float alpha) {
        CalLog.debug("ViewEffect", "setSurfaceLightAlpha: " + alpha + " id:" + id);
        this.withSurfaceEffect(
            effect -> setSurfaceAlpha(
                alpha,
                effect));
        return this;
    }

    private static void setTrailAlpha(int alpha, TrailInnerStrokeEffect effect) {
        effect.M0(alpha, 1);
    }

    private static void setBorderAlpha(int alpha, BorderHighLightEffect effect) {
        effect.setAlpha(alpha);
    }

    /**
     * The same int alpha goes to both border kinds: setAlpha on the version 1 effect and M0(alpha,
     * 1) on the trail effect.
     */
    public ViewEffectBuilder setBorderInnerAlpha(final int alpha) {
        CalLog.debug("ViewEffect", "setBorderHLInnerAlpha id:" + id);
        this.withBorderEffect(
            effect -> setBorderAlpha(
                alpha,
                effect));

        this.withTrailEffect(
            effect -> setTrailAlpha(
                alpha,
                effect));
        return this;
    }

    private static void setBorderInnerBlur(MaskFilter filter, BorderHighLightEffect effect) {
        effect.setInnerBlur(filter);
    }

    /**
     * Only the version 1 border effect receives the filter; a trail effect is left unchanged.
     */
    public ViewEffectBuilder setBorderInnerBlurMaskFilter(MaskFilter filter) {
        CalLog.debug("ViewEffect", "setBorderHLInnerBlurMaskFilter id:" + id);
        this.withBorderEffect(
            effect -> setBorderInnerBlur(
                filter,
                effect));
        return this;
    }

    private static void applyBorderInnerColor(int color, BorderHighLightEffect effect) {
        effect.setInnerColor(color);
    }

    private static void applyTrailInnerColor(int color, TrailInnerStrokeEffect effect) {
        effect.setInnerColor(color, 1);
    }

    /**
     * Both kinds get the color, and the trail effect's setInnerColor takes an extra second
     * argument of 1.
     */
    public ViewEffectBuilder setBorderInnerColor(final int color) {
        CalLog.debug("ViewEffect", "setBorderHLInnerColor id:" + id);
        this.withBorderEffect(
            effect -> applyBorderInnerColor(
                color,
                effect));

        this.withTrailEffect(
            effect -> applyTrailInnerColor(
                color,
                effect));
        return this;
    }

    private static void setBorderClipPath(boolean open, BorderHighLightEffect effect) {
        effect.setClipPath(open);
    }

    /**
     * Border effect only; a trail effect has no clip-path call here.
     */
    public ViewEffectBuilder setBorderOpenClipPath(boolean open) {
        CalLog.debug("ViewEffect", "setBorderHLOpenClipPath id:" + id);
        this.withBorderEffect(
            effect -> setBorderClipPath(
                open,
                effect));
        return this;
    }

    private static void setBorderShape(
        int shapeType,
        int edgeConfig,
        int innerConfig,
        int gradientConfig,
        BorderHighLightEffect effect)
    {
        effect.setShape(shapeType, edgeConfig, innerConfig, gradientConfig);
    }

    private static void setTrailShape(
        int shapeType,
        int edgeConfig,
        int innerConfig,
        int gradientConfig,
        TrailInnerStrokeEffect effect)
    {
        effect.setShape(shapeType, edgeConfig, innerConfig, gradientConfig);
    }

    /**
     * All four shape arguments go to both border kinds in the same order, and the log line records
     * them for tracing.
     */
    public ViewEffectBuilder setBorderShapeType(
        int shapeType,
        int edgeConfig,
        int innerConfig,
        int gradientConfig) {
        CalLog.debug("ViewEffect", "setBorderHLShapeType id:" + id + " shapeType: " + shapeType + " edgeConfig:" + edgeConfig + " innerConfig:" + innerConfig + " gradientConfig:" + gradientConfig);
        this.withBorderEffect(
            effect -> setBorderShape(
                shapeType,
                edgeConfig,
                innerConfig,
                gradientConfig,
                effect));

        this.withTrailEffect(
            effect -> setTrailShape(
                shapeType,
                edgeConfig,
                innerConfig,
                gradientConfig,
                effect));
        return this;
    }

    /**
     * Only stored; it affects the next addBorderEffect call and does not replace a border already
     * added. For example, setBorderVersion(2).addBorderEffect() creates a TrailInnerStrokeEffect
     * attached at borderOrder.
     */
    public ViewEffectBuilder setBorderVersion(int version) {
        CalLog.debug("ViewEffect", "setBorderHlVersion:" + version + " id:" + id);
        this.borderVersion = version;
        return this;
    }

    /**
     * 开启边框灯透彩
     */
    public ViewEffectBuilder enableBorderVibrancy(boolean needVibrancy, final int mode) {
        CalLog.debug("ViewEffect", "enableBorderLightVibrancy supportVibrancy:" + needVibrancy + " id:" + id);
        // The mode becomes the second argument of enableBorderVibrancyWithOrder and 0 the third;
        // the device vibrancy check happens there.
        this.enableBorderVibrancyWithOrder(needVibrancy, mode, 0);
        return this;
    }

    /**
     * Overloaded with the int version further down: the boolean one calls setG2Enabled and the int
     * one calls setG2Style, chosen by the argument type in each lambda.
     */
    private static void setBorderG2Style(boolean isG2Style, BorderHighLightEffect effect) {
        effect.setG2Enabled(isG2Style);
    }

    private static void showTrailG2(boolean isG2Style, TrailInnerStrokeEffect effect) {
        effect.setG2Enabled(isG2Style);
    }

    public ViewEffectBuilder setBorderG2Enabled(boolean isG2Style) {
        CalLog.debug("ViewEffect", "setBorderHLG2Style isG2Style:" + isG2Style + " id:" + id);
        this.withBorderEffect(
            effect -> setBorderG2Style(
                isG2Style,
                effect));

        this.withTrailEffect(
            effect -> showTrailG2(
                isG2Style,
                effect));
        return this;
    }

    private static void setBorderG2Style(int animationId, BorderHighLightEffect effect) {
        effect.setG2Style(animationId);
    }

    private static void setTrailG2Style(int animationId, TrailInnerStrokeEffect effect) {
        effect.setG2Style(animationId);
    }

    /**
     * 设置边框灯G2样式
     */
    public ViewEffectBuilder setBorderG2Style(final int animationId) {
        CalLog.debug("ViewEffect", "setBorderHLG2Style animationId:" + animationId + " id:" + id);
        this.withBorderEffect(
            effect -> setBorderG2Style(
                animationId,
                effect));

        this.withTrailEffect(
            effect -> setTrailG2Style(
                animationId,
                effect));
        return this;
    }

    private static void g2EnableTBorderMeshNode(BorderHighLightEffect effect) {
        effect.setMeshNode(1);
    }

    /**
     * 边框灯使用Mesh节点
     */
    public ViewEffectBuilder enableBorderMeshNode() {
        // Border only; setMeshNode always receives 1.
        CalLog.debug("ViewEffect", "useBorderHLMeshNode id:" + id);
        // Border only: a trail effect added with borderVersion 2 gets no mesh-node call.
        this.withBorderEffect(effect -> g2EnableTBorderMeshNode(effect));
        return this;
    }

    /**
     * 添加边框灯
     */
    public ViewEffectBuilder addBorderEffect() {
        // Uses the builder's own view context; the overload then runs withView again to attach the
        // effect.
        this.withView(view -> addBorderEffect(view.getContext()));
        return this;
    }

    /**
     * 添加边框灯
     */
    public ViewEffectBuilder addBorderEffect(Context context) {
        // Runs before the version choice, so both border kinds need CardHost support;
        // addBorderEffectV1 checks it again.
        if (!CardHost.isBorderLightSupported()) {
            return this;
        }

        CalLog.debug("ViewEffect", "addBorderHL id:" + id + ", Version:" + this.borderVersion);
        if (1 == this.borderVersion) {
            // The given context constructs the effect, while the view held in viewRef is the one
            // it is attached to.
            this.withView(view -> addBorderEffectV1(context, view));
        } else if (2 == this.borderVersion) {
            this.withView(view -> addTrailEffect(context, view));
        }

        return this;
    }

    private void addTrailEffect(Context context, View view) {
        // Attached with borderOrder and the four-argument attach ending in false. Unlike surface
        // effects, it gets no position listener.
        if (this.trailEffectRef == null) {
            TrailInnerStrokeEffect effect = new TrailInnerStrokeEffect(context);
            effect = (TrailInnerStrokeEffect) gc.LightEffectRegistry.attach(view, effect, this.borderOrder, false);
            effect.setName(this.id + "#" + effect.getClass().getSimpleName());
            this.trailEffectRef = new WeakReference(effect);
            this.attachEffect(effect);
        }
    }

    private void removeTrailEffect(TrailInnerStrokeEffect effect) {
        this.withView(view -> {
            effect.stop();
            gc.LightEffectRegistry.detach(view, effect.A());
        });
    }

    private void addBorderEffectV1(Context context, View view) {
        if (CardHost.isBorderLightSupported()) {
            // Like addTrailEffect, this does nothing while a border reference is set, even if that
            // effect has been collected.
            if (this.borderEffectRef == null) {
                BorderHighLightEffect effect = new BorderHighLightEffect(context);
                effect = (BorderHighLightEffect) gc.LightEffectRegistry.attach(view, effect, this.borderOrder);
                effect.setName(this.id + "#" + effect.getClass().getSimpleName());
                this.borderEffectRef = new WeakReference(effect);
                this.attachEffect(effect);
            }

        }
    }

    private void removeBorderEffect(BorderHighLightEffect effect) {
        this.withView(view -> {
            effect.stop();
            gc.LightEffectRegistry.detach(view, effect.A());
        });
    }

    private void withBorderEffect(Consumer<BorderHighLightEffect> action) {
        if (this.borderEffectRef != null && EffectSupport.getInstance().isSupported()) {
            BorderHighLightEffect effect = (BorderHighLightEffect) this.borderEffectRef.get();
            if (effect != null)
                action.accept(effect);

        }
    }

    /**
     * Same gate as withBorderEffect. The border methods call both helpers back to back, so
     * whichever version was added responds.
     */
    private void withTrailEffect(Consumer<TrailInnerStrokeEffect> action) {
        if (this.trailEffectRef != null && EffectSupport.getInstance().isSupported()) {
            TrailInnerStrokeEffect effect = (TrailInnerStrokeEffect) this.trailEffectRef.get();
            if (effect != null)
                action.accept(effect);

        }
    }

    private void withInnerEffect(Consumer<BaseInnerLightEffect> action) {
        if (this.innerEffectRef != null && EffectSupport.getInstance().isSupported()) {
            BaseInnerLightEffect effect = (BaseInnerLightEffect) this.innerEffectRef.get();
            if (effect != null)
                action.accept(effect);

        }
    }

    private static void setTrailRectRadius(float radius, TrailInnerStrokeEffect effect) {
        effect.setRectRadius(radius);
    }

    private static void setBorderRectRadius(float radius, BorderHighLightEffect effect) {
        effect.setRectRadius(radius);
    }

    /**
     * The radius goes to both border kinds unchanged, as a float in the same units the caller
     * gives.
     */
    public ViewEffectBuilder setBorderRadius(final float radius) {
        CalLog.debug("ViewEffect", "setBorderHLRectRadius radius:" + radius + " id:" + id);
        this.withBorderEffect(
            effect -> setBorderRectRadius(
                radius,
                effect));

        this.withTrailEffect(
            effect -> setTrailRectRadius(
                radius,
                effect));
        return this;
    }

    /**
     * The border call takes the view first plus both offsets. The trail helper below has a
     * different parameter order, so argument positions must be matched by name when editing either
     * path.
     */
    private static void setBorderVibrancy(
        View view,
        boolean supportVibrancy,
        int outOffset,
        int inOffset,
        BorderHighLightEffect effect)
    {
        effect.setVibrancy(view, supportVibrancy, outOffset, inOffset);
    }


    private static void setTrailVibrancy(
        boolean supportVibrancy,
        int inOffset,
        View view,
        int outOffset,
        TrailInnerStrokeEffect effect)
    {
        // The last argument is 0 when vibrancy is off, 1 when it is on with inOffset 0, and 2
        // otherwise. For example, enableBorderVibrancyWithOrder(true, 5, 0) gives setVibrancy(view, 5, 1),
        // while the border gets setVibrancy(view, true, 5, 0).
        effect.setVibrancy(
            view,
            outOffset,
            supportVibrancy ? (inOffset == 0 ? 1 : 2) : 0);
    }

    public ViewEffectBuilder setTrailSize(
        final int width,
        final int height) {
        // Trail effect only; width and height go to M0 in that order.
        this.withTrailEffect(
            effect -> setTrailSize(
                width,
                height,
                effect));
        return this;
    }

    private static void setTrailSize(int width, int height, TrailInnerStrokeEffect effect) {
        effect.M0(width, height);
    }

    public ViewEffectBuilder enableBorderVibrancyWithOrder(
        boolean supportVibrancy,
        int inOutOffset,
        final int insideOffset) {
        CalLog.debug("ViewEffect", "enableBorderLightVibrancy2 supportVibrancy:" + supportVibrancy + " id:" + id);
        // A vibrancy support value of 0 makes the whole call a warning-only no-op. Any other value
        // lets both border kinds proceed, each through its own withView pass.
        if (EffectSupport.getInstance().getVibrancySupport() == 0) {
            CalLog.warn("ViewEffect", "enableBorderLightVibrancy: 当前设备不支持透彩色");
            return this;
        } else {
            this.withView(
                view -> setBorderVibrancyFor(
                    supportVibrancy,
                    inOutOffset,
                    insideOffset,
                    view));
            // The trail path receives the offsets in swapped positions, but setTralVibrancyFor
            // swaps them back, so inOutOffset is the outer offset on both paths.
            this.withView(
                view -> setTralVibrancyFor(
                    supportVibrancy,
                    insideOffset,
                    inOutOffset,
                    view));
            return this;
        }
    }

    private void setTralVibrancyFor(
        boolean supportVibrancy,
        int insideOffset,
        int outOffset,
        View view)
    {
        this.withTrailEffect(
            effect -> setTrailVibrancy(
                supportVibrancy,
                insideOffset,
                view,
                outOffset,
                effect));
    }

    private void setBorderVibrancyFor(
        boolean supportVibrancy,
        int outOffset,
        final int insideOffset,
        View view)
    {
        this.withBorderEffect(
            effect -> setBorderVibrancy(
                view,
                supportVibrancy,
                outOffset,
                insideOffset,
                effect));
    }

    public ViewEffectBuilder setEffectDrawOrder(
        int tag,
        int order) {
        CalLog.debug("ViewEffect", "setEffectDrawOrder effectType:" + tag + " drawOrder:" + order + " id:" + id);
        // The order is recorded only through withView, so the call changes nothing while the view
        // is collected or effects are unsupported.
        this.withView(
            view -> setOrder(
                tag,
                order,
                view));
        return this;
    }

    public ViewEffectBuilder setEffectEnv(
        boolean isNightMode,
        boolean lightEffectHdr,
        int requestScene) {
        // Hardware HDR support is read once per call and combined with lightEffectHdr inside each
        // env helper.
        boolean isHardwareSupportHdr = WeekEvent.isHardwareSupportHdr();
        this.nightMode = isNightMode;
        CalLog.debug(
            "ViewEffect",
            "setEffectEnv isNightMode:" + isNightMode + " enableHdr:" + lightEffectHdr + " isHardwareSupportHdr:" + isHardwareSupportHdr + " requestScene:" + requestScene + " id:" + id);
        this.withOuterGrowEffect(
            effect -> setOuterEnv(
                isNightMode,
                lightEffectHdr,
                isHardwareSupportHdr,
                requestScene,
                effect));
        this.withSurfaceEffect(
            effect -> setSurfaceEnv(
                isNightMode,
                lightEffectHdr,
                isHardwareSupportHdr,
                requestScene,
                effect));
        this.withInnerEffect(
            effect -> setInnerEnv(
                isNightMode,
                lightEffectHdr,
                isHardwareSupportHdr,
                requestScene,
                effect));
        this.withBorderEffect(
            effect -> setBorderEnv(
                isNightMode,
                lightEffectHdr,
                isHardwareSupportHdr,
                requestScene,
                effect));
        // Trail effects get the same environment as border effects. Ambient light has no
        // environment call here and keeps its settings.
        this.withTrailEffect(
            effect -> setTrailEnv(
                isNightMode,
                lightEffectHdr,
                isHardwareSupportHdr,
                requestScene,
                effect));
        return this;
    }

}
