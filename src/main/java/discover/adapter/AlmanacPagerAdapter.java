/*
 * Builds almanac pages on demand for a ViewPager and reuses the page views that the pager removes.
 * destroyItem detaches a page, queues it in recycled, and reports its titleAlpha and contentAlpha
 * for that position to the host's share presenter. instantiateItem takes the oldest queued view,
 * or creates a new one, then ids it by position and adds it. When the page is the host's current
 * position, it asks the host to set the date. After clearRecycled the queue is gone, so every
 * later page is newly created.
 */
package discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import almanac.ui.AlmanacInfosFragment;
import app.util.CommonUtils;
import com.evmerel.calendar.discover.ui.views.AlmanacView;

import java.util.LinkedList;

public class AlmanacPagerAdapter extends PagerAdapter {
    /**
     * getCount returns this public static, so changing it changes the page count of every instance
     * at once.
     */
    public static int pageCount = 72684;
    public static int marker = 2415386;

    // pages removed from the pager, reused by instantiateItem
    private LinkedList recycled;
    private Context context;
    private AlmanacInfosFragment host;

    public AlmanacPagerAdapter(AlmanacInfosFragment fragment) {
        host = fragment;
        this.context = fragment.getActivity();
        recycled = new LinkedList();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        if (object != null) {
            AlmanacView almanacView = (AlmanacView) object;
            if (recycled != null) {
                recycled.addLast(almanacView);
            }
            host.getSharePresenter().setLeftAlpha(position, almanacView.titleAlpha);
            host.getSharePresenter().setRightAlpha(position, almanacView.contentAlpha);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlmanacView almanacView;
        // recycled is null after clearRecycled, so from then on this branch is skipped and each
        // page is built fresh.
        if (recycled != null && recycled.size() > 0) {
            almanacView = (AlmanacView) recycled.getFirst();
            recycled.removeFirst();
            host.getSharePresenter().setLeftAlpha(position, almanacView.titleAlpha);
            host.getSharePresenter().setRightAlpha(position, almanacView.contentAlpha);
        } else {
            // Scroll listeners are bound only when the view is created, and only if the host is
            // attached. A recycled view keeps whatever it was bound with at creation.
            almanacView = new AlmanacView(context, host.getScreenWidthDp());
            if (host != null && host.isAdded()) {
                almanacView.bindScrollListeners(host, host.getToolbar(), host.getSubscribeLayout());
            }
        }

        // The view id is set to the pager position, so a reused view's id follows the page it
        // currently shows.
        almanacView.setId(position);
        container.addView(almanacView);

        // The date is set only while the activity is alive, the fragment is added and this
        // position is the host's current one. Neighbouring pages built ahead of time leave the
        // date alone.
        if (context instanceof Activity && CommonUtils.isActivityAlive((Activity) context)) {
            if (host != null && host.isAdded()) {
                if (position == host.getCurrentPosition()) {
                    host.setDateByOffset(position);
                }
            }
        }
        return almanacView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void clearRecycled() {
        if (recycled != null) {
            recycled.clear();
            recycled = null;
        }
    }
}
