/*
 * Forwards the scroll check to ListView.canScrollList; a null list view throws
 * NullPointerException.
 */
package app.widget.compat;

import android.widget.ListView;

public abstract class ListViewScrollHelper {

    public static boolean canScrollList(ListView view, int direction) {
        return view.canScrollList(direction);
    }
}
