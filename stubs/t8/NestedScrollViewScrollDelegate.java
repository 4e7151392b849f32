package t8;

// Stand-in for the outside blur library's scroll delegate of a NestedScrollView (t8.NestedScrollViewScrollDelegate), which no
// registry serves: measured as a ScrollView is (ScrollViewScrollDelegate).
public class NestedScrollViewScrollDelegate extends ScrollViewScrollDelegate {
}
