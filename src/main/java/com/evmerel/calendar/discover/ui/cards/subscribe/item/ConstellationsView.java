/*
 * Arranges five images in a fan: each is centred in this layout, then pushed sideways, turned
 * about its vertical axis and shrunk by an amount that grows toward the ends, so the middle one
 * reads as the front card. The constructors size the layout from a dimension resource and build
 * all five views once. setConsImages later swaps their pictures and setImageWidth changes how they
 * are sized, and both leave the per-view transforms as they are.
 */
package com.evmerel.calendar.discover.ui.cards.subscribe.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmerel.calendar.discover.R;
import com.torviria.core.utils.ResourceHelper;

public class ConstellationsView extends RelativeLayout {
    /**
     * Static, so all instances share it; each initView overwrites it with the same dimension value
     * before using it as this layout's height.
     */
    private static int viewHeight = 0;
    private int[] imageResIds = new int[]{
            R.drawable.bg_baiyang,
            R.drawable.bg_shuiping,
            R.drawable.bg_shuangzi,
            R.drawable.bg_juxie,
            R.drawable.bg_jinniu
    };

    // Per image: translationX (dp), rotationY, scale
    private float[][] transforms = new float[][]{
            {-116.0f, 15.0f, 0.6f},
            {-76.0f, 10.0f, 0.8f},
            {0.0f, 0.0f, 1.0f},
            {76.0f, -10.0f, 0.8f},
            {116.0f, -15.0f, 0.6f}
    };
    private ImageView[] constellationViews = null;

    public ConstellationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constellationViews = new ImageView[5];
        initView(context);
    }

    public ConstellationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constellationViews = new ImageView[5];
        initView(context);
    }

    private ImageView createConstellationView(Context context, int index) {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE. With it, index 0 ends up 116 dp left of centre, turned 15
        // degrees and drawn at 60% size, while index 2 stays centred at full size.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(imageResIds[index]);
        float[] transform = transforms[index];
        imageView.setTranslationX(ResourceHelper.dp2PxFloat(transform[0]));
        imageView.setRotationY(transform[1]);
        imageView.setScaleX(transform[2]);
        imageView.setScaleY(transform[2]);

        return imageView;
    }

    private void initView(Context context) {
        viewHeight = context.getResources().getDimensionPixelSize(R.dimen.discover_cons_disc_holder_constellations_View_height);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
        // 关闭裁剪
        setClipChildren(false);
        // Children are added 0 to 4, so later ones draw over earlier ones. The two bringToFront
        // calls then reorder them to 0, 1, 4, 3, 2 from back to front, putting the centre image on
        // top and its right neighbour just under it.
        for (int i = 0; i < 5; i++) {
            constellationViews[i] = createConstellationView(context, i);
            addView(constellationViews[i]);
        }
        constellationViews[3].bringToFront();
        constellationViews[2].bringToFront();
    }

    /**
     * Takes the first five resource IDs by index; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setConsImages(int[] drawables) {
        for (int i = 0; i < 5; i++) {
            if (constellationViews[i] != null) {
                constellationViews[i].setImageResource(drawables[i]);
            }
        }
    }

    public void setImageWidth(int width) {
        for (int i = 0; i < 5; i++) {
            if (constellationViews[i] != null) {
                // Zero installs fresh centred wrap-content params and stretches the image to its
                // bounds. Any other value keeps the existing params, overrides only their width
                // and fits the image inside without enlarging it.
                if (width == 0) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    constellationViews[i].setLayoutParams(layoutParams);
                    constellationViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    ViewGroup.LayoutParams layoutParams = constellationViews[i].getLayoutParams();
                    layoutParams.width = width;
                    constellationViews[i].setLayoutParams(layoutParams);
                    constellationViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
        }
    }

}
