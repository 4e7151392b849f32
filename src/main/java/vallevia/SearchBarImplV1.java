/*
 * Implements SearchBarV1 with a constructor that takes four arguments, uses none and keeps no
 * state.
 */
package vallevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torviria.widget.search.SearchBarV1;

public class SearchBarImplV1 implements SearchBarV1 {

    public SearchBarImplV1(Context context, AttributeSet attrs, int defStyleAttr, ViewGroup searchBarParent) {
    }
}
