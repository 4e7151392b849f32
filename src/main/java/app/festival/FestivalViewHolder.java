/*
 * Shows a list of festivals as a horizontally paged, looping card carousel in a ViewPager2 with a
 * page indicator. When there is more than one festival, the carousel advances on its own every
 * five seconds. The constructor wires up the pager, snap helper, page-change callback and
 * auto-scroll task. bind() then loads the festivals, starts at position 50 or just after it, and
 * restarts auto-scrolling. Auto-scroll state is the autoScrolling flag plus the one Runnable
 * posted on the main-thread handler, and start/stop keep the two in step. A one-shot layout
 * listener sizes the pager from its measured width and sets wideLayout, which getParallaxOffset
 * reads.
 */
package app.festival;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.CardMonitor;
import app.util.CalLog;
import app.util.CardBackgroundUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.month.MonthCallback;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.popup.VListPopupWindow;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import display.DensityUtil;

import cards.ItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FestivalViewHolder extends ItemViewHolder {
    private static final String TAG = "FestivalViewHolder";
    /**
     * These are static, so every holder that is constructed overwrites them with values from its
     * own context's resources. Both are in pixels and are read in the constructor before
     * observeLayout uses them.
     */
    private static float widthTolerance;
    private static float wideThreshold;
    private Context context;
    private ArrayList<Festival> festivals;
    private ViewPager2 viewPager;
    private FestivalCardAdapter adapter;
    private boolean compact;
    /**
     * Name of the festival to open first. bind clears it after searching, but only when there is
     * more than one festival, so later binds start at position 50.
     */
    private String pendingFestivalKey = "";
    /**
     * Held weakly so this holder does not keep the month callback alive. getListener returns null
     * once the callback has been collected, and that changes the margin rule in updateMargins.
     */
    private WeakReference<MonthCallback> listenerRef;
    private int pageMargin;
    /**
     * -1 means no width has been accepted yet, and getParallaxOffset returns 0 until then. Any
     * first width of at least widthTolerance passes the check in observeLayout.
     */
    private int lastWidth = -1;
    /**
     * True when the last accepted width was greater than wideThreshold; only observeLayout sets
     * it.
     */
    public boolean wideLayout = false;
    private Handler handler;
    private Runnable autoScrollTask;
    /**
     * Stops the task from being posted twice: startAutoScroll posts only while this is false, and
     * stopAutoScroll removes the task only while it is true.
     */
    private boolean autoScrolling = false;
    private VPageIndicator pageIndicator;

    public interface FestivalSelectListener {
        void onFestivalSelected(Festival festival);
    }

    public FestivalViewHolder(@NonNull View view, MonthCallback listener, boolean isCompact, String festivalKey) {
        super(view);
        context = view.getContext();
        festivals = new ArrayList<>();
        viewPager = view.findViewById(R.id.viewPager);
        pageIndicator = view.findViewById(R.id.page_indicator);
        listenerRef = new WeakReference<>(listener);
        compact = isCompact;
        pendingFestivalKey = festivalKey;
        adapter = new FestivalCardAdapter(context, this);
        viewPager.setAdapter(adapter);
        pageMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        wideThreshold = context.getResources().getDimension(R.dimen.dp_630);
        widthTolerance = context.getResources().getDimensionPixelSize(R.dimen.dp_33);
        // Keeps a multi-touch gesture from being dispatched to more than one child view of the
        // pager.
        viewPager.setMotionEventSplittingEnabled(false);
        CardBackgroundUtils.setOutlineRadius((NestedScrollLayout) view.findViewById(R.id.nestedScrollView), CardBackgroundUtils.getCardRadius(context));

        // 为内部的RecyclerView附加吸附辅助
        View child = viewPager.getChildAt(0);
        // ViewPager2 holds its pages in a RecyclerView at child index 0, so the snap helper is
        // attached to that view directly. The page-lookup methods below cast the same child back
        // to RecyclerView.
        if (child instanceof RecyclerView) {
            VivoPagerSnapHelper snapHelper = new VivoPagerSnapHelper();
            snapHelper.attachToRecyclerView((RecyclerView) child);
        }

        // Uses the main looper, so the auto-scroll task and each of its reposts run on the UI
        // thread that owns the pager.
        handler = new Handler(Looper.getMainLooper());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the pending advance, and settling restarts the five-second
                // countdown. Idle also follows each automatic scroll, but autoScrolling is still
                // true then, so startAutoScroll does nothing.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // 用户触摸时暂停自动滚动
                    stopAutoScroll();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 恢复自动滚动
                    startAutoScroll();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // 页面切换时，若正在自动滚动则重置计时
                if (autoScrolling) {
                    // Replaces the pending advance with a fresh five-second one, so only one
                    // advance is pending and it comes five seconds after the latest page change.
                    resetAutoScroll();
                }
                if (adapter.getItemCount() > 1) {
                    // Positions 0 and itemCount-1 are the edges of the loop. Landing on either
                    // jumps without animation to the inner position on the other side (itemCount-2
                    // or 1), so swiping in one direction can go on.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(adapter.getItemCount() - 2, false);
                    } else if (viewPager.getCurrentItem() == adapter.getItemCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }

                    // The dot is the current position modulo the festival count; for example,
                    // position 52 with 3 festivals selects dot 1. The indicator is set only when
                    // it differs.
                    if (pageIndicator.getSelectedPosition() != viewPager.getCurrentItem() % festivals.size()) {
                        pageIndicator.setSelection(viewPager.getCurrentItem() % festivals.size());
                    }
                }
            }
        });

        // Each run advances one page and posts itself again. One start therefore keeps cycling
        // until stopAutoScroll removes the task or autoScrolling is false at run time.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                CalLog.debug(TAG, "isAutoScrolling = " + autoScrolling);
                if (autoScrolling && viewPager != null && adapter.getItemCount() > 1) {
                    int currentItem = viewPager.getCurrentItem();
                    int nextItem = currentItem + 1;
                    CalLog.debug(TAG, "currentItem = " + currentItem + ",nextItem = " + nextItem + ",mFestivalViewPager = " + adapter.getItemCount());
                    // 以700毫秒平滑滚动到下一页
                    PageScrollHelper.smoothScrollToPage(viewPager, nextItem, 700, null);
                    // Sets the dot right away instead of waiting for onPageSelected; for example,
                    // going from 51 to 52 with 4 festivals selects dot 0.
                    pageIndicator.setSelection(nextItem % festivals.size());

                    // 5秒后进行下一次滚动
                    handler.postDelayed(this, 5000);
                }
            }
        };


        // Puts pageMargin pixels of space between neighbouring pages while swiping.
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));

        // Registers the first one-shot size check, so the pager height comes from its first
        // measured width.
        observeLayout(false);
    }

    /**
     * Removes any pending advance and posts a new one five seconds out. The new post happens only
     * when there is more than one festival and no popup menu is showing.
     */
    private void resetAutoScroll() {
        CalLog.debug(TAG, "resetAutoScroll");
        stopAutoScroll();
        startAutoScroll();
    }

    /**
     * Sets this card's outer margins. They are zero when a month callback is still alive, the card
     * is compact and the density level is at least 4. Otherwise the sides get dp_10_3 and the top
     * gets pageMargin only in portrait.
     */
    public void updateMargins(boolean isPort) {
        if (getListener() != null && compact && DensityUtil.getDensityLevel(context) >= 4) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams();
            params.topMargin = 0;
            params.rightMargin = 0;
            params.leftMargin = 0;
            this.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams();
            params.topMargin = isPort ? pageMargin : 0;
            params.leftMargin = params.rightMargin
                    = context.getResources().getDimensionPixelSize(R.dimen.dp_10_3);
            this.itemView.setLayoutParams(params);
        }
    }

    /**
     * data must be an ArrayList of Festival. Null data returns with nothing changed. Empty data
     * clears the local list and then returns before the adapter, indicator or scrolling are
     * touched.
     */
    @Override
    public void bind(Object data, int position, int fadeInType) {
        if (data == null) {
            CalLog.warn(TAG, "bindView event data is null!");
            return;
        }

        festivals.clear();
        festivals.addAll((ArrayList<Festival>) data);
        if (festivals.isEmpty()) {
            CalLog.warn(TAG, "bindView event Festivals is empty!");
            return;
        }
        // Default start position. The festival shown at a position is the position modulo the
        // count; for example, 50 with 3 festivals shows index 2.
        int initialItem = 50;
        if (festivals.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setCount(festivals.size());
            adapter.setData(festivals, position);
            adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(pendingFestivalKey)) {
                // Tries positions 50 to 50+size-1, which cover each festival index once. With 3
                // festivals, 50, 51 and 52 map to indices 2, 0 and 1, so a name match on index 0
                // starts at 51. The first match wins.
                for (int i = 0; i < festivals.size(); i++) {
                    int item = 50 + i;
                    Festival festival = festivals.get(item % festivals.size());
                    if (TextUtils.equals(pendingFestivalKey, festival.getName())) {
                        initialItem = item;
                        break;
                    }
                }
                // Cleared so the requested festival is applied once; later binds start at 50.
                pendingFestivalKey = "";
            }
            // Jumps without animation, sets the dot directly, and restarts the five-second
            // countdown from this page.
            viewPager.setCurrentItem(initialItem, false);
            pageIndicator.setSelection(initialItem % festivals.size());
            resetAutoScroll();
        } else {
            // A single festival gets no indicator and is never auto-scrolled, because
            // startAutoScroll and the task both need more than one.
            pageIndicator.setVisibility(View.GONE);
            adapter.setData(festivals, position);
            adapter.notifyDataSetChanged();
        }

        // Checks the width again after the new pages lay out. A change smaller than widthTolerance
        // keeps the current height.
        observeLayout(true);

        // Reports each festival to the card monitor with its name and the day number computed from
        // its solar date's millis and GMT offset.
        for (int i = 0; i < festivals.size(); i++) {
            CardMonitor.getInstance(getItemView().getContext()).reportCard(position, "11"
                    , "", festivals.get(i).getName()
                    , CalendarTime.julianDayOffset(festivals.get(i).getSolarDate().getMillisChecked(true), festivals.get(i).getSolarDate().getGmtOffset()), "1");
        }
    }

    /**
     * Only dismisses the adapter's menu; the adapter stays attached to the pager.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.dismissMenu();
        }
    }

    /**
     * Null when no listener was given or when it has been garbage-collected.
     */
    public MonthCallback getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }

        return null;
    }

    /**
     * Looks up the page holder at the pager's current position in the inner RecyclerView and
     * returns that page's festival image. Returns null when that page is not laid out or is
     * another holder type.
     */
    public View getCurrentImageView() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (viewPager.getChildAt(0) != null) {
                RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(currentItem);
                if (viewHolder instanceof FestivalCardAdapter.FestivalPageHolder) {
                    return ((FestivalCardAdapter.FestivalPageHolder) viewHolder).itemView.findViewById(R.id.imageFestival);
                }
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as getCurrentImageView and returns the current page's title text, or an
     * empty string. refreshCurrentItem matches festivals by this text.
     */
    public String getCurrentTitle() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (viewPager.getChildAt(0) != null) {
                RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(currentItem);
                if (viewHolder instanceof FestivalCardAdapter.FestivalPageHolder) {
                    View itemView = ((FestivalCardAdapter.FestivalPageHolder) viewHolder).itemView;
                    TextView textview = itemView.findViewById(R.id.titleFestival);
                    if (textview != null) {
                        return textview.getText().toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * The current page's menu icon, tagged (key -1) with the festival's corner type.
     */
    public View getManageView() {
        // Returns the current page's right-side menu icon through the same position lookup, or
        // null.
        if (viewPager != null && viewPager.getChildAt(0) != null) {
            RecyclerView.ViewHolder viewHolder = ((RecyclerView) viewPager.getChildAt(0))
                    .findViewHolderForLayoutPosition(viewPager.getCurrentItem());
            if (viewHolder instanceof FestivalCardAdapter.FestivalPageHolder) {
                return viewHolder.itemView.findViewById(R.id.festival_card_adapter_right_icon);
            }
        }
        return null;
    }

    public VListPopupWindow getPopupWindow() {
        if (adapter != null) {
            return adapter.getMenu();
        }

        return null;
    }

    /**
     * Scales pos by how far the last accepted width falls short of wideThreshold; wide layouts and
     * an unmeasured pager give 0. For example, with a threshold of 630 px, lastWidth 500 and pos
     * 100, the result is 100 / 630 * 130 * 2 ≈ 41.3.
     */
    public float getParallaxOffset(int pos) {
        if (!wideLayout && lastWidth != -1) {
            return pos / wideThreshold * (wideThreshold - lastWidth) * 2;
        }

        return 0;
    }

    public void startAutoScroll() {
        CalLog.debug(TAG, "pauseAutoScroll,isAutoScrolling= " + autoScrolling + ",isPopupShowing = " + isPopupShowing());

        // Does not arm while a popup menu is showing. It also does nothing with at most one
        // festival or when a countdown is already pending.
        if (!isPopupShowing()) {
            if (festivals != null && festivals.size() > 1 && !autoScrolling) {
                autoScrolling = true;
                handler.postDelayed(autoScrollTask, 5000);
            }
        }
    }

    public boolean isPopupShowing() {
        if (adapter != null) {
            return adapter.isMenuShowing();
        }

        return false;
    }

    public void refreshLayout() {
        observeLayout(true);
    }

    public void stopAutoScroll() {
        CalLog.debug(TAG, "pauseAutoScroll,isAutoScrolling= " + autoScrolling);

        if (autoScrolling) {
            autoScrolling = false;
            // Clearing the flag first means any later run of the task skips both its scroll and
            // its repost.
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Finds the festival whose name equals the current page title and asks the adapter to show its
     * menu for the current image. Nothing happens when no name matches, and with duplicate names
     * the first one wins.
     */
    public void refreshCurrentItem() {
        if (adapter != null) {
            int currentItem = viewPager.getCurrentItem();
            ImageView view = (ImageView) getCurrentImageView();
            String title = getCurrentTitle();
            for (Festival festival : festivals) {
                if (TextUtils.equals(festival.getName(), title)) {
                    adapter.showMenuWhenVisible(view, festival);
                    break;
                }
            }
        }
    }

    public void setSelectListener(FestivalSelectListener l) {
        adapter.setSelectionListener(l);
    }

    public void observeLayout(boolean refresh) {

        if (viewPager == null)
            return;
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first global layout, so each call to observeLayout
                // measures once.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                int width = viewPager.getMeasuredWidth();
                // Skips an unmeasured pager and any width change smaller than widthTolerance, so
                // small changes keep the current height and wideLayout.
                if (width <= 0 || Math.abs(lastWidth - width) < widthTolerance) {
                    return;
                } else {
                    // Fixes the ratio at width / 2.105; for example, 1000 px wide gives 475 px
                    // tall after truncation.
                    params.height = (int) (width / 2.105);
                    wideLayout = width > wideThreshold;

                    lastWidth = width;
                    viewPager.setLayoutParams(params);
                    // Rebinds every page after the size and wideLayout change.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Anchors the given popup on the image of the inner RecyclerView's first attached child and
     * passes it, with the title, to the adapter. Nothing happens without an adapter, a pager, or a
     * page holder there.
     */
    public void attachPopup(VListPopupWindow popupWindow, String title) {
        if (adapter != null && viewPager != null) {
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            if (recyclerView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                if (viewHolder instanceof FestivalCardAdapter.FestivalPageHolder) {
                    View anchorView = ((FestivalCardAdapter.FestivalPageHolder) viewHolder).itemView.findViewById(R.id.imageFestival);
                    popupWindow.setAnchorView(anchorView);
                    adapter.showMenuForItem(popupWindow, title, anchorView);
                }
            }
        }
    }
}
