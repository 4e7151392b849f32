/*
 * Casts any object to RuntimeShader, throwing ClassCastException on mismatch.
 */
package shader;

import android.graphics.RuntimeShader;

public abstract class RuntimeShaderCaster {
  public static RuntimeShader asRuntimeShader(Object object) {
    return (RuntimeShader) object;
  }
}
