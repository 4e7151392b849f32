package badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.widget.vbadgedrawable.R;

/**
 * Static helpers only; the class is abstract and holds no state.
 */
public abstract class ThemeEnforcement {

  /**
   * Does nothing unless the theme turns on venforceTextAppearance; otherwise it throws when a
   * required text appearance is missing.
   */
  private static void validateTextAppearance(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleRes,
      int... textAppearanceAttrs) {
    TypedArray a =
        context.obtainStyledAttributes(set, R.styleable.VThemeEnforcement, defStyleAttr, defStyleRes);
    boolean enforceVTextAppearance =
        a.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false);

    if (!enforceVTextAppearance) {
      // Recycled on this early return too, so every path releases the array exactly once.
      a.recycle();
      return;
    }

    // Check that the required textAppearance attributes are set.
    boolean attributeSet = false;
    // If the widget doesn't have custom logic to check the textAppearance attributes, then the
    // default behavior is to check android:textAppearance.
    if (textAppearanceAttrs == null || textAppearanceAttrs.length == 0) {
      // -1 is the "not set" sentinel, since no valid resource id is -1.
      attributeSet =
          a.getResourceId(
              R.styleable.VThemeEnforcement_android_textAppearance,
                  -1)
              != -1;
    } else {
      attributeSet = hasTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceAttrs);
    }

    // Recycled before throwing so the exception path does not hold the array.
    a.recycle();
    if (!attributeSet) {
      throw new IllegalArgumentException(
          "This component requires that you specify a valid VTextAppearance attribute. Update"
              + " your app theme to inherit from Theme.MaterialComponents (or a descendant).");
    }
  }

  /**
   * Every listed attribute must resolve to a resource; the first missing one returns false.
   */
  private static boolean hasTextAppearance(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleRes,
      int... textAppearanceAttrs) {
    TypedArray a = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);

    for (int attr : textAppearanceAttrs) {
      if (a.getResourceId(attr, -1) == -1) {
        a.recycle();
        return false;
      }
    }

    a.recycle();
    return true;
  }

  /**
   * Same as {@link Context#obtainStyledAttributes(AttributeSet, int[], int, int)}, but when the
   * theme enables text appearance enforcement, it first checks that the required textAppearance
   * attributes are provided and throws {@link IllegalArgumentException} otherwise.
   */
  public static TypedArray obtainStyledAttributesChecked(
      Context context,
      AttributeSet set,
      int[] attrs,
      int defStyleAttr,
      int defStyleResId,
      int... textAppearanceAttrs) {
    // First, check that the correct textAppearance attribute is set for the Theme.
    validateTextAppearance(context, set, attrs, defStyleAttr, defStyleResId, textAppearanceAttrs);

    // A second, separate array; the caller owns it and must recycle it.
    return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleResId);
  }
}
