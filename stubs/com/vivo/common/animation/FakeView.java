package com.vivo.common.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

// Stand-in for the phone maker's search animation (com.vivo.common.animation), which no registry serves: only the
// members callers use. A view that draws another view's picture, standing in for it while it moves.
public class FakeView extends View {
    private View fakedView;

    public FakeView(Context context) {
        super(context);
    }

    public void setFakedView(View view) {
        fakedView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fakedView != null && fakedView != this) {
            fakedView.draw(canvas);
        }
    }
}
