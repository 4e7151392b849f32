/*
 * Compile-time integer resource identifiers for three colors, kept in a final class whose private
 * constructor prevents instances.
 */
package com.torviria.widget.teltano;

public final class R$color {

  public static final int loading_arc_color = 2131100070;

  public static final int loading_default_text_color = 2131100071;

  public static final int replace_arc_color = 2131100848;

  private R$color() {
  }
}
