package t8;

// Stand-in for the outside blur library's scroll delegate of a NestedScrollView (short name t8.i_2), which no
// registry serves: measured as a ScrollView is (ScrollViewScrollDelegate).
public class i_2 extends ScrollViewScrollDelegate {
}
