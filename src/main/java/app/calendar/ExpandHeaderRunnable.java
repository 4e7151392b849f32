/*
 * Posted when the year header appears, it grows blurLayout2 to headerHeight plus the listener's
 * text offset and makes a fully transparent result list visible again.
 */
package app.calendar;

class ExpandHeaderRunnable implements Runnable {

    final SearchScrollListener listener;

    ExpandHeaderRunnable(SearchScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.params.height = listener.listTopOffset + listener.fragment.headerHeight;
        listener.fragment.blurLayout2.setLayoutParams(listener.params);
        if (listener.fragment.resultList.getAlpha() == 0f) {
            listener.fragment.resultList.setAlpha(1.0f);
        }
    }
}
