package com.torviria.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stands in for another view during the search transition: it takes that view's size and draws
 * what that view shows.
 */
public class FakeView extends View {
    private View fakedView;

    public FakeView(Context context) {
        super(context);
    }

    public void setFakedView(View view) {
        fakedView = view;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fakedView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(fakedView.getWidth(), fakedView.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fakedView != null) {
            fakedView.draw(canvas);
        }
    }
}
