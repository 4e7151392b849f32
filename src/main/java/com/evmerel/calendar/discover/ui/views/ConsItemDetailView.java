/*
 * A compound view for XML: the img and title attributes are read from the AttributeSet first, then
 * cons_detail_layout is inflated and those values are applied to its image and name views. The
 * detail text never comes from attributes and is filled only through setText.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.TextPaintUtil;

public class ConsItemDetailView extends RelativeLayout {

    private Context context;

    private ImageView imageView;
    private TextView nameView;
    private TextView detailView;

    private int imageResId;
    private String title;

    public ConsItemDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * loadAttributes must run before initView because initView reads imageResId and title.
     */
    public ConsItemDetailView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        this.context = context;
        loadAttributes(attrs);
        initView();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ConsItemDetailView);
        imageResId = ta.getResourceId(R.styleable.ConsItemDetailView_img, 0);
        title = ta.getString(R.styleable.ConsItemDetailView_title);
        ta.recycle();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.cons_detail_layout, this);
        imageView = findViewById(R.id.cons_item_img);
        // getResourceId returns 0 when img is absent, so the layout's own image stays.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
        nameView = findViewById(R.id.cons_item_name);
        nameView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        // A null or empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            nameView.setText(title);
        }
        detailView = findViewById(R.id.cons_item_detail);
        // When ScreenUtils.refreshNightModeSupported returns true, the image is drawn at 90
        // percent opacity.
        if (ScreenUtils.refreshNightModeSupported(context)) {
            imageView.setAlpha(0.9f);
        }
    }

    public void setText(String content) {
        detailView.setText(content);
    }
}
