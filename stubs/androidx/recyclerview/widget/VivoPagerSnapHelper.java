package androidx.recyclerview.widget;

// Stand-in for the phone maker's pager snap helper of its RecyclerView build, which no registry
// serves: the served PagerSnapHelper, which snaps a list to one page at a time.
public class VivoPagerSnapHelper extends PagerSnapHelper {
}
