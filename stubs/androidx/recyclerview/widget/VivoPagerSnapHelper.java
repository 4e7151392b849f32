package androidx.recyclerview.widget;

// Stand-in for the phone maker's pager snap helper of its RecyclerView build, which no registry
// serves: the served PagerSnapHelper, which snaps a list to one page at a time. Its callers attach
// it to a ViewPager2's own list, so it takes over the snapping the pager set there.
public class VivoPagerSnapHelper extends PagerSnapHelper {
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getOnFlingListener() != this) {
            recyclerView.setOnFlingListener(null);
        }
        super.attachToRecyclerView(recyclerView);
    }
}
