/*
 * Implements SearchBarV2 with a constructor that takes three arguments, uses none and keeps no
 * state.
 */
package vallevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torviria.widget.search.SearchBarV2;

public class SearchBarImplV2 implements SearchBarV2 {

    public SearchBarImplV2(Context context, AttributeSet attrs, ViewGroup searchBarParent) {
    }
}
