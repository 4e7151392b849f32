/*
 * Compile-time integer resource identifiers for five raw resources, kept in a final class whose
 * private constructor prevents any instance of it.
 */
package com.torviria.widget.teltano;

public final class R$raw {

  public static final int generate_gradient_shader = 2131623974;

  public static final int loading_arc_gradient_shader = 2131623991;

  public static final int replace_arc_gradient_shader = 2131624000;

  public static final int snapshot_scan_horizontal = 2131624005;

  public static final int snapshot_scan_shader_vertical = 2131624006;

  private R$raw() {
  }
}
