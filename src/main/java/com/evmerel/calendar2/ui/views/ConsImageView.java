/*
 * A layout that inflates cons_image_view into itself and shows one image. Callers change that
 * image by passing a drawable resource id to setImage.
 */
package com.evmerel.calendar2.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;

public class ConsImageView extends RelativeLayout {
  private Context context;

  private ImageView imageView;

  public ConsImageView(Context context) {
    this(context, null);
  }

  public ConsImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  private void initView() {
    LayoutInflater.from(context).inflate(R.layout.cons_image_view, this);
    // imageView is set only here in the constructor chain, which setImage relies on.
    imageView = findViewById(R.id.cons_image);
  }

  public void setImage(int imgRes) {
    imageView.setImageResource(imgRes);
  }
}
