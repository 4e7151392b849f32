/*
 * Mutable value holding the hover flag, an angle and a folding feature, with chained setters and
 * change checks.
 */
package app.hover;

import androidx.window.layout.FoldingFeature;

public class HoverState {
    private boolean hover;
    private float angle;
    private FoldingFeature foldingFeature;
    
    public float getAngle() {
        return this.angle;
    }
    
    public FoldingFeature getFoldingFeature() {
        return this.foldingFeature;
    }
    
    /**
     * True when the angle or the hover flag differs; the folding feature is not compared, and a
     * null argument gives false. Angles compare exactly, so 90.0 against 90.1 counts as a change.
     */
    public boolean isStateChanged(HoverState state) {
        boolean isHover = false;
        if (state != null) {
            isHover = state.getAngle() != this.getAngle() || state.isHover() != this.isHover();
        }
        
        return isHover;
    }
    
    public boolean isHover() {
        return this.hover;
    }
    
    /**
     * Compares only the hover flag and ignores the angle; null gives false.
     */
    public boolean isHoverChanged(HoverState state) {
        boolean isHover = false;
        if (state != null) {
            isHover = state.isHover() != this.isHover();
        }
        
        return isHover;
    }
    
    /**
     * Setters return this, so a state can be built in one chained expression.
     */
    public HoverState setAngle(float angle) {
        this.angle = angle;
        return this;
    }
    
    public HoverState setFoldingFeature(FoldingFeature foldingFeature) {
        this.foldingFeature = foldingFeature;
        return this;
    }
    
    public HoverState setHover(boolean hover) {
        this.hover = hover;
        return this;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("isHover = ");
        sb.append(this.hover);
        sb.append(", angle = ");
        sb.append(this.angle);
        sb.append('}');
        String result = sb.toString();
        sb.setLength(0);
        return result;
    }
}
