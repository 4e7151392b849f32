package vallevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torviria.widget.search.d_2;

/**
 * The constructor keeps none of its arguments, so instances hold no state.
 */
public class SearchBarImplV2 implements d_2 {

    public SearchBarImplV2(Context context, AttributeSet attrs, ViewGroup searchBarParent) {
    }
}
