/*
 * Sets a two-float uniform on a RuntimeShader by name, passing it straight through.
 */
package shader;

import android.graphics.RuntimeShader;

public abstract class RuntimeShaderUniforms {
  public static void setFloatUniform(RuntimeShader runtimeShader,
      String name, float x, float y) {
    runtimeShader.setFloatUniform(name, x, y);
  }
}
