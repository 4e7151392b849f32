/*
 * Pages a small list of reusable image views through twelve constellation backgrounds and names.
 * The view is chosen by position modulo the list size, and the image and name by position modulo
 * 12. getCount is fixed at 240, which is twenty full cycles of twelve, so the same view serves
 * many positions.
 */
package discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.ui.views.ConsImageView;

import java.util.ArrayList;

public class ConstellationPagerAdapter extends PagerAdapter {
    private ArrayList views;
    public static int constellationCount = 12;

    private String[] names;

    private static final int[] constellationImages = {
            R.drawable.bg_baiyang, R.drawable.bg_jinniu, R.drawable.bg_shuangzi,
            R.drawable.bg_juxie, R.drawable.bg_shizi, R.drawable.bg_chunv,
            R.drawable.bg_tianping, R.drawable.bg_tianxie, R.drawable.bg_sheshou,
            R.drawable.bg_mojie, R.drawable.bg_shuiping, R.drawable.bg_shuangyu
    };

    public ConstellationPagerAdapter(Context context, ArrayList views) {
        this.views = views;
        names = context.getResources().getStringArray(R.array.discover_cons_name);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) views.get(position % views.size());
        if (view.getParent() == null)
            container.removeView(view);
    }

    @Override
    public int getCount() {
        return 240;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 4 views, position 13 uses view 1 with image and name index 1.
        int i = position % views.size();
        ConsImageView view = (ConsImageView) views.get(i);
        if (view != null) {
            // Because one view serves many positions, it may still be attached to the container.
            // It is detached first, since a view can have only one parent.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            // The tag holds the constellation name for the position, taken from the
            // discover_cons_name string array in the same order as constellationImages.
            view.setTag(names[position % 12]);
            view.setImage(constellationImages[position % 12]);
        }

        // Index 0 inserts the view at the front of the container's children.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
