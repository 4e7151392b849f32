/*
 * Tests whether an object is a RuntimeShader; null yields false.
 */
package shader;

import android.graphics.RuntimeShader;

public abstract class RuntimeShaderChecker {
  public static boolean isRuntimeShader(Object object) {
    return (object instanceof RuntimeShader);
  }
}
