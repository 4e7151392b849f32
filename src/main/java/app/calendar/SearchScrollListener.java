/*
 * Scroll listener for the search result list. It forwards each scroll to the fragment, shows the
 * year of the first visible result in countText, and hides the year header while row 0 or 1 is
 * first or the list is empty, showing it otherwise, with blurLayout2 resized through posted
 * runnables. It also reports the scroll direction to the adapter by comparing with the fragment's
 * stored first visible row.
 */
package app.calendar;

import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

class SearchScrollListener implements AbsListView.OnScrollListener {

    final SearchFragment fragment;
    final RelativeLayout.LayoutParams params;
    /**
     * Extra height added to headerHeight while the header is shown; from getListTopOffset, padding
     * top plus bottom plus one text line.
     */
    final int listTopOffset;

    SearchScrollListener(SearchFragment fragment, RelativeLayout.LayoutParams params, int listTopOffset) {
        this.fragment = fragment;
        this.params = params;
        this.listTopOffset = listTopOffset;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (fragment.searchAdapter != null) {
            fragment.scrollTracker.setMillis(fragment.searchAdapter.getFirstVisibleTime());
            fragment.countText.setText(String.valueOf(fragment.scrollTracker.getYear()));
        }

        int headerVisibility = fragment.headerLayout.getVisibility();
        // For example firstVisibleItem 1 hides the header, and scrolling to 2 with a non-empty
        // adapter shows it; checking the current visibility makes the resize run only on a change,
        // not on every scroll frame.
        if (firstVisibleItem <= 1
                || fragment.searchAdapter == null
                || fragment.searchAdapter.getCount() <= 0) {
            if (headerVisibility == View.VISIBLE) {
                fragment.headerLayout.setVisibility(View.GONE);
                fragment.countText.setText("");
                fragment.blurLayout2.post(new CollapseHeaderRunnable(this));
            }
            if (fragment.resultList.getAlpha() == 0f) {
                fragment.resultList.setAlpha(1.0f);
            }
        } else {
            if (headerVisibility == View.GONE) {
                fragment.headerLayout.setVisibility(View.VISIBLE);
                fragment.blurLayout2.post(new ExpandHeaderRunnable(this));
            } else if (fragment.resultList.getAlpha() == 0f) {
                fragment.resultList.setAlpha(1.0f);
            }

            View firstChild = view.getChildAt(0);
            int scrollY = firstChild != null ? firstChild.getTop() : 0;

            // No direction is sent on the first callback or when the first visible row is
            // unchanged.
            if (firstVisibleItem > fragment.lastFirstVisibleItem && fragment.lastFirstVisibleItem != -1) {
                fragment.searchAdapter.onScrollPositionChanged(firstVisibleItem,
                        firstVisibleItem + visibleItemCount, true, scrollY);
            } else if (firstVisibleItem < fragment.lastFirstVisibleItem && fragment.lastFirstVisibleItem != -1) {
                fragment.searchAdapter.onScrollPositionChanged(firstVisibleItem,
                        firstVisibleItem + visibleItemCount, false, scrollY);
            }
        }
        // Stored after the comparison so the next callback compares against this one.
        fragment.lastFirstVisibleItem = firstVisibleItem;
    }
}
