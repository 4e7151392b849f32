/*
 * Base for observers that register themselves. registerEvent returns 300 for a null event and
 * otherwise registers with the event's id and data. When the event asks for pull-up and
 * registration returned 0, it returns a follow-up call's result instead.
 */
package com.vivo.aisdk.scenesys.base;

import com.vivo.aisdk.scenesys.c.e;

public abstract class SceneEventObserver implements IEventCallback {

  public SceneEventObserver() {
  }

  public int registerEvent(Event event) {
    if (null == event) {
      return 300;
    }
    int ret = e.c().a(event.getEventId(), event.getDataJson(), this);
    if (event.isPullUp()) {
      if (ret == 0) {
        return e.c().a(event.getEventId());
      }
    }
    return ret;
  }

  @Deprecated
  public void unregisterEvent(Event event) {
    e.c().a(event.getEventId(), this);
  }

  public void unregisterEvent(int eventId) {
    e.c().a(eventId, this);
  }

  public void unregisterAllEvents() {
    e.c().a(this);
  }
}
