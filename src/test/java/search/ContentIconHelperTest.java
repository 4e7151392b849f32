package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.widget.search.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentIconHelperTest {

    @Test
    public void theIconIsAddedOnceAndTheSearchViewHearsEachVisibilityChange() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        List<Object> heard = new ArrayList<>();
        ContentIconHelper icon = new ContentIconHelper(context, parent, false, false, false, null,
                (type, value) -> heard.add(type + ":" + value));
        icon.initIcon(R.id.vigour_search_first_image, 4, 4);
        icon.setContentIconDrawable(new ColorDrawable(Color.RED)); // kept until the view exists

        icon.showContentIcon(true);
        icon.showContentIcon(true);

        assertEquals(1, parent.getChildCount());
        assertTrue(icon.isTarget(parent.getChildAt(0)));
        assertTrue(icon.isIconVisible());
        assertEquals("[2:false, 2:true]", heard.toString()); // hidden by the stored state, then shown

        icon.setSearchState(1);
        icon.setSearchState(0); // leaving search hides the icon
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());
    }
}
