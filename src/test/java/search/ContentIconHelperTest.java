/*
 * Exercises three search-view helpers on plain layouts under Robolectric. ContentIconHelper must
 * add its icon view to the parent only once, report each visibility change through its callback
 * and hide the icon when search is left. SearchContentHelper and SearchRightButtonHelper must take
 * their default colours again when reset. The right button must also clear only its end padding
 * when the content animation starts.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torviria.widget.search.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ContentIconHelperTest {

    @Test
    public void theIconIsAddedOnceAndTheSearchViewHearsEachVisibilityChange() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        List<Object> heard = new ArrayList<>();
        // The callback records each report as type:value, so the list's toString shows the reports
        // in order.
        ContentIconHelper icon = new ContentIconHelper(context, parent, false, false, false, null,
                (type, value) -> heard.add(type + ":" + value));
        icon.initIcon(R.id.vigour_search_first_image, 4, 4);
        icon.setContentIconDrawable(new ColorDrawable(Color.RED)); // kept until the view exists

        icon.showContentIcon(true);
        // A second show call must not add a second child to the parent.
        icon.showContentIcon(true);

        assertEquals(1, parent.getChildCount());
        assertTrue(icon.isTarget(parent.getChildAt(0)));
        assertTrue(icon.isIconVisible());
        assertEquals("[2:false, 2:true]", heard.toString()); // hidden by the stored state, then shown

        icon.setSearchState(1);
        icon.setSearchState(0); // leaving search hides the icon
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels into the bitmap, so getPixel
     * reflects what the view painted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resettingTheContentTintPaintsTheDefaultColourAgain() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout parent = new RelativeLayout(context);
        SearchContentHelper content = new SearchContentHelper(context, parent, false, false, false, null,
                (type, value) -> { });
        content.attachContentView();
        content.setContentBackground(new ColorDrawable(Color.WHITE));
        // With PorterDuff SRC the tint colour replaces the drawable's colour outright, so without
        // the reset the sampled pixel would be red.
        content.setBackgroundTint(ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC);

        content.resetBackgroundTint(); // as after a day/night switch

        View view = parent.getChildAt(0);
        // Laying the view out at 10 by 10 gives it bounds to draw into, and pixel (5, 5) is the
        // middle.
        view.layout(0, 0, 10, 10);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The expected colour is the helper's resource colour, not the white of the drawable set
        // above. So the reset must paint the default background rather than merely drop the tint.
        assertEquals(context.getColor(R.color.torviria_vsearchview_2_content_background_color_rom13_0),
                bitmap.getPixel(5, 5));
    }

    @Test
    public void theContentAnimationWithAnEndOffsetClearsOnlyTheButtonsEndPadding() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout parent = new RelativeLayout(context);
        parent.setPaddingRelative(40, 30, 20, 30);
        SearchRightButtonHelper button = new SearchRightButtonHelper(context, parent, false, false, false, null, null);
        button.addToParentView();
        View view = button.getView();
        view.setPaddingRelative(5, 6, 12, 6);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        button.addSearchContentAnimation(animator, parent.getOverlay(), new int[2], 100, 200, 0, 12, false, null, null);
        animator.start();
        // Padding is read straight after start() without idling the main looper. The end padding
        // of 12, the same value passed as an argument above, must already be 0, while start, top
        // and bottom keep 5, 6 and 6.
        assertEquals(Arrays.asList(5, 6, 0, 6), Arrays.asList(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom()));
    }

    @Test
    public void resettingTheButtonStyleTakesItsColourResourceAgain() {
        Context context = RuntimeEnvironment.getApplication();
        SearchRightButtonHelper button = new SearchRightButtonHelper(context, new RelativeLayout(context), false, false, false, null, null);
        button.setInitialParams(R.color.torviria_vsearchview_2_right_button_color_rom13_0, 0);
        button.addToParentView();
        button.resetStyle(); // as after a day/night switch
        assertEquals(context.getColor(R.color.torviria_vsearchview_2_right_button_color_rom13_0),
                ((Button) button.getView()).getCurrentTextColor());
    }
}
