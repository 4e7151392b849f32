/*
 * Supplies a cached Path built from an animated shape, with shape modifiers and simultaneous trim
 * paths applied. The constructor subscribes to the shape animation, and setContents subscribes to
 * each matching trim path. Any change funnels into invalidatePath, which marks the cache stale and
 * asks the drawable to redraw. getPath rebuilds lazily on its next call and reuses one Path
 * instance for every result.
 */
package app.animation.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animation.PathAnimation;
import model.ShapeContentData;

import java.util.ArrayList;
import java.util.List;

public class TrimPathMergeContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    public TrimPathMergeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeContentData shapeContentData) {
        this.name = shapeContentData.getName();
        this.hidden = shapeContentData.isHidden();
        this.drawable = lottieDrawable;
        PathAnimation animation = shapeContentData.getShapePath().createAnimation();
        this.pathAnimation = animation;
        layer.addAnimation(animation);
        animation.addUpdateListener(this);
    }

    private void invalidatePath() {
        // Only the flag is cleared and the rebuild waits for the next getPath; invalidateSelf asks
        // the drawable to redraw so that call comes.
        this.pathValid = false;
        this.drawable.invalidateSelf();
    }

    public void onValueChanged() {
        invalidatePath();
    }

    public void setContents(List list, List list2) {
        List arrayList = null;
        for (int i = 0; i < list.size(); i++) {
            Content content = (Content) list.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPathContent = (TrimPathContent) content;
                // Only SIMULTANEOUSLY trim paths are merged and listened to here; trim paths of
                // any other type are skipped by this content.
                if (trimPathContent.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPathMerger.addTrimPath(trimPathContent);
                    trimPathContent.addListener(this);
                }
            } else if (content instanceof ShapeDataModifier) {
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                arrayList.add((ShapeDataModifier) content);
            }
        }
        // Null is passed rather than an empty list when the first list holds no ShapeDataModifier.
        this.pathAnimation.setShapeModifiers(arrayList);
    }

    /**
     * One Path is reused and returned to every caller, so a path already handed out changes when
     * the next rebuild resets it.
     */
    private final Path path = new Path();
    private final boolean hidden;
    private final LottieDrawable drawable;
    private final PathAnimation pathAnimation;
    private final TrimPathMerger trimPathMerger = new TrimPathMerger();
    private boolean pathValid;
    private final String name;

    public Path getPath() {
        if (this.pathValid) {
            return this.path;
        }
        this.path.reset();
        if (this.hidden) {
            // A hidden shape is cached as an empty path and stays empty until a value change
            // invalidates it.
            this.pathValid = true;
            return this.path;
        }
        Path path2 = (Path) this.pathAnimation.getValue();
        // A null animated path returns the empty, reset path without setting pathValid, so the
        // next call tries again.
        if (path2 == null) {
            return this.path;
        }
        this.path.set(path2);
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // Trimming works on this content's own copy, so the animation's path is left untouched.
        this.trimPathMerger.apply(this.path);
        this.pathValid = true;
        return this.path;
    }
}
