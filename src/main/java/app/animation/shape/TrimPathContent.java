/*
 * Holds the animated start, end and offset values of a Lottie trim path and relays their changes.
 * The constructor creates the three animations from the model, registers them with the layer and
 * subscribes to each. onValueChanged then fans out to every listener added through addListener,
 * such as a path content that must rebuild its trimmed path. setContents does nothing, so this
 * content takes no part in content wiring.
 */
package app.animation.shape;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final boolean hidden;
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation start;
    private final BaseKeyframeAnimation end;
    private final BaseKeyframeAnimation offset;
    /**
     * Listeners are kept in insertion order, and the same listener added twice is notified twice.
     */
    private final List listeners = new ArrayList();

    public TrimPathContent(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
        this.name = shapeTrimPath.getName();
        this.hidden = shapeTrimPath.isHidden();
        this.type = shapeTrimPath.getType();
        this.start = shapeTrimPath.getStart().createAnimation();
        this.end = shapeTrimPath.getEnd().createAnimation();
        this.offset = shapeTrimPath.getOffset().createAnimation();
        layer.addAnimation(this.start);
        layer.addAnimation(this.end);
        layer.addAnimation(this.offset);
        this.start.addUpdateListener(this);
        this.end.addUpdateListener(this);
        this.offset.addUpdateListener(this);
    }

    /**
     * Runs whenever start, end or offset changes; it carries no value, so listeners read the
     * getters themselves.
     */
    public void onValueChanged() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((BaseKeyframeAnimation.AnimationListener) this.listeners.get(i)).onValueChanged();
        }
    }

    public void setContents(List list, List list2) {
    }

    void addListener(BaseKeyframeAnimation.AnimationListener animationListener) {
        this.listeners.add(animationListener);
    }

    public BaseKeyframeAnimation getEnd() {
        return this.end;
    }

    public BaseKeyframeAnimation getOffset() {
        return this.offset;
    }

    public BaseKeyframeAnimation getStart() {
        return this.start;
    }

    /**
     * Package-private, so other contents in this package can read the type and decide whether to
     * merge this trim path.
     */
    ShapeTrimPath.Type getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
