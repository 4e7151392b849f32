/*
 * A RelativeLayout that inflates cons_image_view into itself and keeps its single ImageView, so
 * callers can swap the drawable through setImage.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evmerel.calendar.discover.R;

public class ConsImageView extends RelativeLayout {

    private Context context;

    private ImageView imageView;

    public ConsImageView(Context context) {
        this(context, null);
    }

    public ConsImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children here, so findViewById on the
        // next line can find cons_image; setImage depends on that field being set.
        LayoutInflater.from(context).inflate(R.layout.cons_image_view, this);
        imageView = findViewById(R.id.cons_image);
    }

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

}
