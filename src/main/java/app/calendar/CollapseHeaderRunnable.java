/*
 * Posted by SearchScrollListener when the year header hides, it shrinks blurLayout2 back to the
 * fragment's measured headerHeight.
 */
package app.calendar;

class CollapseHeaderRunnable implements Runnable {

    final SearchScrollListener listener;

    CollapseHeaderRunnable(SearchScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.params.height = listener.fragment.headerHeight;
        listener.fragment.blurLayout2.setLayoutParams(listener.params);
    }
}
