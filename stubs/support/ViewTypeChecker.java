package support;

import android.view.View;
import android.view.ViewStub;

// Stand-in for the outside UI toolkit's view-type check, which no registry serves: only the member callers use.
// Placeholders (ViewStub) hold no content, so they are left out of the content's alpha changes.
public class ViewTypeChecker {
    public static boolean isExcludedView(View view) {
        return view instanceof ViewStub;
    }
}
