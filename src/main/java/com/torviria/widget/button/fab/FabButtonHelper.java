/*
 * Builds and updates view effects: an ambient light effect behind a target view, two border
 * highlight effects, and blurred or customized materials on background views. The constructor
 * installs a shared five-entry MaterialConfig and creates the LocalSyncManager that
 * setBackgroundBlur uses. applyBlurView creates mMaterial. setBlurColors, setBlurEnabled,
 * updateBlurLayout and setBlurAlpha act only after that call. In the same way, the two create
 * methods must run before the visibility setters do anything. The flags from setDarkMode,
 * setHideShadow and setAnimating are read only when an effect is built, so set them before the
 * matching create or apply call.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.PreferenceHelper;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.FoldableUtils;

import java.util.ArrayList;
import java.util.List;

import app.lighteffect.ViewEffectBuilder;

import material.CrossDayDragEvent;
import material.LocalSyncManager;
import material.MaterialConfig;

public class FabButtonHelper {

    private Context mContext;
    private LocalSyncManager mBlurHelper;
    /**
     * Default colors for the material calls below: mBackgroundColor feeds setCustomizedMaterial,
     * and mPressedColor feeds createSecondMaterial and setPressedMaterial.
     */
    private int mBorderColor = Color.parseColor("#dedede");
    private int mBackgroundColor = Color.parseColor("#ffffff");
    private int mPressedColor = Color.parseColor("#f2f2f2");
    private int mBlurAlpha = 125;
    /**
     * Tri-state cache: null until isSupportTransparentColor first runs, then the preference result
     * for the life of this helper, so later preference changes are not seen.
     */
    private Boolean mIsSupportTransparentColor = null;

    /**
     * Ambient effect created by applyBlurView; while it is null, setBlurColors, setBlurEnabled,
     * updateBlurLayout and setBlurAlpha do nothing.
     */
    private ViewEffectBuilder mMaterial;
    /**
     * Border effects built by createFirstMaterial and createSecondMaterial; the visibility setters
     * return early while these are null.
     */
    private ViewEffectBuilder mFirstMaterial;
    private ViewEffectBuilder mSecondMaterial;

    /**
     * Read by applyBlurView; setAnimating only stores it, while setBlurEnabled also applies the
     * change to an mMaterial that already exists.
     */
    private boolean mIsAnimating;
    /**
     * Passed to enableBorderVibrancy when a border effect is created, so changing it later does
     * not alter borders already built.
     */
    private boolean mDarkMode;
    /**
     * When true, applyBlurView sets the ambient size to 0; setting it has no effect on an ambient
     * effect that already exists.
     */
    private boolean mIsShadowHidden;

    public FabButtonHelper(Context context) {
        mContext = context;
        initBlurMaterials();
    }

    /**
     * Replaces the global MaterialConfig instance each time it runs, so every helper shares, and
     * rewrites, the same material list.
     */
    private void initBlurMaterials() {
        MaterialConfig config = new MaterialConfig();

        List list = new ArrayList<>();
        list.add(new CrossDayDragEvent(6, new int[]{153, 153, 153}, 0.99f));
        list.add(new CrossDayDragEvent(13, new int[]{255, 255, 255}, 0.99f));
        list.add(new CrossDayDragEvent(0, new int[]{255, 255, 255}, 0.5f));
        // This fourth entry, at index 3, is the one setBackgroundBlur recolors, so the entries
        // must keep this order.
        list.add(new CrossDayDragEvent(11, new int[]{0, 122, 255}, 0.99f));
        list.add(new CrossDayDragEvent(4, new int[]{255, 255, 255}, 0.1f));
        config.materials = list;
        MaterialConfig.setInstance(config);

        // Created after the config is installed; setBackgroundBlur attaches it to whichever view
        // it is given.
        mBlurHelper = new LocalSyncManager(mContext);
    }

    /**
     * Builds the first border effect on the given view with the current mDarkMode, so call
     * setDarkMode first if the value should differ.
     */
    public void createFirstMaterial(View firstMaterialView) {
        mFirstMaterial = ViewEffectBuilder
                .create(firstMaterialView)
                .addBorderFromView()
                .enableBorderMeshNode()
                .setBorderShapeType(1, 2, 2, 0)
                .setBorderClipPath(true)
                .enableBorderVibrancy(mDarkMode, 3);
    }

    public void createSecondMaterial(View secondMaterialView) {
        // The mask radius is DensityUtils.dp2px of 22 for mContext; this border also gets
        // mPressedColor as its inner color with inner alpha 240.
        float borderSize = DensityUtils.dp2px(mContext, 22f);
        BlurMaskFilter filter = new BlurMaskFilter(borderSize, BlurMaskFilter.Blur.NORMAL);
        mSecondMaterial = ViewEffectBuilder
                .create(secondMaterialView)
                .addBorderFromView()
                .enableBorderMeshNode()
                .setBorderShapeType(1, 0, 1, 0)
                .setBorderInnerAlpha(240)
                .setBorderMaskFilter(filter)
                .setBorderInnerColor(mPressedColor)
                .setBorderClipPath(true)
                .enableBorderVibrancy(mDarkMode, 3);
    }

    /**
     * Creates the ambient effect for targetView, passing blurWidth for both size arguments and a
     * corner radius of VFabButton.CORNER_RADIUS_RATIO times half of blurWidth. The centre is the
     * translation plus half the view width across and half of blurWidth down. For a 200-pixel-wide
     * view with blurWidth 100, translationX 0 and translationY 10, the centre is (100, 60). Before
     * layout getWidth() is 0, so the horizontal centre is translationX alone.
     */
    public void applyBlurView(View targetView, float alpha, int color, int blurWidth, float translationY, float translationX) {
        float radius = VFabButton.CORNER_RADIUS_RATIO * (float) blurWidth / 2;
        mMaterial = ViewEffectBuilder
                .create(targetView)
                .setEffectDrawOrder(4, 0)
                .addAmbientLight();

        mMaterial.addAmbientTransform(targetView.getId(), blurWidth, blurWidth, radius,
                translationX + targetView.getWidth() / 2f, translationY + blurWidth / 2f);

        mMaterial.setAmbientAlpha(targetView.getId(), alpha);
        if (mIsShadowHidden)
            mMaterial.setAmbientSize(targetView.getId(), 0);
        // Colors are set after the transform and alpha, and use the same night-mode check as
        // setBlurColors.
        setBlurColors(targetView, color);
        if (mIsAnimating)
            mMaterial.setAmbientOption(targetView.getId());
    }

    /**
     * Drops the alpha byte and keeps red, green and blue; masking with 0xFF keeps each part in
     * 0..255 even for negative ints, so 0x80123456 gives {18, 52, 86}.
     */
    public int[] toRgbArray(int color) {
        return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
    }

    /**
     * Reads PreferenceHelper.isSupportBlurMaterial once and caches it; when it is false,
     * setCustomizedMaterial and setPressedMaterial return without doing anything.
     */
    protected boolean isSupportTransparentColor() {
        if(mIsSupportTransparentColor == null){
            mIsSupportTransparentColor = PreferenceHelper.isSupportBlurMaterial(mContext);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("AbsFabButtonHelper", "isLoadBlurMaterial,mIsSupportTransparentColor = " + mIsSupportTransparentColor);
            }
        }
        return mIsSupportTransparentColor;
    }

    /**
     * Recolors entry 3 of the shared material list, then sets bgView's material, corner radius and
     * vibrancy through FoldableUtils.invoke by method name. The corner radius is half of size, so
     * size 48 gives 24. Any exception falls back to normalBackground. Steps that already ran are
     * not undone, including the recolor of the list that every helper shares.
     */
    public void setBackgroundBlur(View bgView, int color, int size, Drawable normalBackground) {
        try {
            List list = MaterialConfig.getInstance().materials;
            ((CrossDayDragEvent) list.get(3))
                    .setColor(toRgbArray(color));
            FoldableUtils.invoke(bgView,
                    "setMaterial", 0, 1);
            FoldableUtils.invoke(bgView,
                    "setMaterialCornerRadius", size / 2f);
            mBlurHelper.attach(bgView);
            mBlurHelper.setMaterials(list);
            mBlurHelper.setShape(size / 2f, size , size);
            // The vibrancy effect is read from mBlurHelper only after attach, setMaterials and
            // setShape have run for this view.
            FoldableUtils.invoke(bgView,
                    "setVibrancyEffect", mBlurHelper.getVibrancyEffect(), 1);
        } catch (Exception exception) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("AbsFabButtonHelper", "serBackGroundBlur error" + exception.getMessage());
            }
            bgView.setBackground(normalBackground);
        }
    }

    /**
     * Applies a customized material with mBackgroundColor when transparent colors are supported; a
     * failure is only logged, and the view keeps its current look.
     */
    public void setCustomizedMaterial(View backgroundView) {
        if (isSupportTransparentColor()) {
            try {
                FoldableUtils.invoke(backgroundView,
                        "setMaterialCustomized",
                        0.1f,
                        0.4f / 1f,
                        mBackgroundColor,
                        0.4f / 1f,
                        6,
                        0,
                        0.0f,
                        0,
                        0,
                        0.0f,
                        0,
                        1.0f,
                        0,
                        1
                );
            } catch (Exception exception) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("AbsFabButtonHelper", "serBackGroundBlur error" + exception.getMessage());
                }
            }
        }
    }

    /**
     * Shows or hides the first border's highlight; does nothing until createFirstMaterial has run.
     */
    public void setFirstMaterialVisible(boolean v) {
        if (mFirstMaterial == null) {
            return;
        }
        if (v)
            mFirstMaterial.showBorderHL();
        else
            mFirstMaterial.hideBorderHL();
    }

    /**
     * Same as setFirstMaterialVisible, but for the effect built by createSecondMaterial.
     */
    public void setSecondMaterialVisible(boolean v) {
        if (mSecondMaterial == null) {
            return;
        }
        if (v)
            mSecondMaterial.showBorderHL();
        else
            mSecondMaterial.hideBorderHL();
    }

    /**
     * Stores canBlur for later applyBlurView calls. If the ambient effect already exists, it is
     * switched now: true calls setAmbientOption, as applyBlurView does when animating, and false
     * calls setAmbientAnimation.
     */
    public void setBlurEnabled(View targetView, boolean canBlur) {
        mIsAnimating = canBlur;
        if (mMaterial != null) {
            if (canBlur)
                mMaterial.setAmbientOption(targetView.getId());
            else
                mMaterial.setAmbientAnimation(targetView.getId());
        }
    }

    /**
     * Same call as setCustomizedMaterial, but with mPressedColor and different numeric arguments;
     * failures are only logged.
     */
    public void setPressedMaterial(View backgroundView) {
        if (isSupportTransparentColor()) {
            try {
                FoldableUtils.invoke(backgroundView,
                        "setMaterialCustomized",
                        0.22f,
                        0.0f / 1f,
                        mPressedColor,
                        0.99f,
                        11,
                        0,
                        0.0f,
                        0,
                        0,
                        0.0f,
                        0,
                        1.0f,
                        0,
                        1
                );
            } catch (Exception exception) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("AbsFabButtonHelper", "serBackGroundBlur error" + exception.getMessage());
                }
            }
        }
    }

    public void setHideShadow(boolean b) {
        mIsShadowHidden = b;
    }

    /**
     * Sets a mesh whose two colors are both color. NightModeUtils is checked on every call: the
     * second array is {0.2, 0.6} in night mode and {0.7, 1} otherwise, and the third is always {0,
     * 1}. Call it again after a night-mode change to refresh.
     */
    public void setBlurColors(View targetView, int color) {
        if (mMaterial != null) {
            mMaterial.setAmbientMesh(targetView.getId(),
                    new int[]{color, color},
                    NightModeUtils.isNightMode(mContext) ? new float[]{0.2f, 0.6f} : new float[]{0.7f, 1},
                    new float[]{0, 1}
            );
        }
    }

    public void setAnimating(boolean b) {
        mIsAnimating = b;
    }

    public void setDarkMode(boolean b) {
        mDarkMode = b;
    }

    /**
     * Fades and moves an existing ambient effect; scale fills all three transform values and each
     * centre coordinate is the translation plus half of size, so size 100 with transX 10 and
     * transY 0 gives (60, 50).
     */
    public void updateBlurLayout(View targetView, float scale, float alpha, float size, float transX, float transY) {
        if (mMaterial == null)
            return;
        mMaterial.setAmbientAlpha(targetView.getId(), alpha);
        mMaterial.setAmbientTransform(targetView.getId(),
                scale, scale, scale,
                transX + size / 2,
                transY + size / 2);
    }

    /**
     * Changes only the ambient alpha, keyed by middleView's id like the other ambient calls.
     */
    public void setBlurAlpha(View middleView, float i) {
        if (mMaterial != null) {
            mMaterial.setAmbientAlpha(middleView.getId(), i);
        }
    }

    /**
     * Declares no methods.
     */
    public interface FabButtonListener {

    }
}
