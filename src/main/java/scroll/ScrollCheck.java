/*
 * Answers whether a view sits at its scroll start or end, deferring to delegate when one is set
 * and otherwise to ScrollCheckUtils with the stored point; enabled reaches only the end check.
 */
package scroll;

import android.graphics.PointF;
import android.view.View;

import scrollcheck.ScrollCheckListener;
import scrollutil.ScrollCheckUtils;

public class ScrollCheck implements ScrollCheckListener {

    public boolean enabled = true;
    public PointF point;
    public ScrollCheckListener delegate;

    @Override
    public boolean isAtStart(View view) {
        if (delegate != null) {
            return delegate.isAtStart(view);
        }

        return ScrollCheckUtils.isAtStart(view, point);
    }

    @Override
    public boolean isAtEnd(View view) {
        if (delegate != null) {
            return delegate.isAtEnd(view);
        }

        return ScrollCheckUtils.isAtEnd(view, point, enabled);
    }

}
