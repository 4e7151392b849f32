package shader;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;

/**
 * A horizontal colour gradient that the text effects move across the text: it is laid between
 * start and end and shifted by the offset. The callers order colours and stops for the direction
 * (reverse) before they make it.
 */
public class GradientShader extends LinearGradient {
    private final float x0;
    private final float x1;
    private float start;
    private float end;
    private float offset;
    private final Matrix matrix = new Matrix();

    public GradientShader(float x0, float y0, float x1, float y1, int[] colors, float[] positions, boolean reverse) {
        super(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
        this.x0 = x0;
        this.x1 = x1;
        this.start = x0;
        this.end = x1;
    }

    public void setStart(float start) {
        this.start = start;
        updateMatrix();
    }

    public void setEnd(float end) {
        this.end = end;
        updateMatrix();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        updateMatrix();
    }

    private void updateMatrix() {
        float scale = x1 == x0 ? 1f : (end - start) / (x1 - x0);
        matrix.setTranslate(-x0, 0);
        matrix.postScale(scale, 1f);
        matrix.postTranslate(start + offset, 0);
        setLocalMatrix(matrix);
    }
}
