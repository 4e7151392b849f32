/*
 * Router hooks for the scene module: createFrame returns a new SceneFrame each time, while
 * initFrame and releaseFrame call into the shared instance from e.c().
 */
package com.vivo.aisdk.scenesys;

import com.vivo.aisdk.a_2;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.IRouter;
import com.vivo.aisdk.scenesys.c.e;

public class SceneRouter implements IRouter {

  @Override
  public IFrame createFrame() {
    return new SceneFrame();
  }

  @Override
  public void initFrame() {
    e.c().a(a_2.a().b());
  }

  @Override
  public void releaseFrame() {
    e.c().d();
  }

}
