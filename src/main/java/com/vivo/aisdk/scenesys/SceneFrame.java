/*
 * Serves scene queries and event registration for a router frame, passing each call to a shared
 * instance from a static accessor and returning its result unchanged. The registerEvent overloads
 * return 300 without registering when the observer is null or, for the Bundle form, when the
 * config fails its check. Otherwise they register the observer. When startJps is set and
 * registration returned 0, they return the result of a second call made with the event id instead.
 */
package com.vivo.aisdk.scenesys;

import android.os.Bundle;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.scenesys.a.a;
import com.vivo.aisdk.scenesys.a.b;
import com.vivo.aisdk.scenesys.a.c;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.c.e;
import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.model.response.PlaceInfo;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.model.response.WeatherInfo;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;

public class SceneFrame implements IFrame {

  /**
   * The frame keeps no tasks of its own, so there is nothing to clear.
   */
  @Override
  public void clearTasks() {
  }

  public PlaceInfo getHomeInfo() {
    return a.a().b();
  }

  public PlaceInfo getOfficeInfo() {
    return a.a().c();
  }

  public Bool isAtHome() {
    return a.a().d();
  }

  public Bool isAtOffice() {
    return a.a().e();
  }

  public WeatherInfo getSunriseTime(int dayIndex) {
    return c.a().a(dayIndex);
  }

  public WeatherInfo getSunsetTime(int dayIndex) {
    return c.a().b(dayIndex);
  }

  public WakeSleepInfo predictWakeTime(int dayIndex) {
    return b.a().a(dayIndex);
  }

  public WakeSleepInfo predictSleepTime(int dayIndex) {
    return b.a().b(dayIndex);
  }

  public SceneApiRequest getWakeTime(int year, int month, int day, AISdkApiCallback callback,
      long timeout) {
    return b.a().a(year, month, day, callback, timeout);
  }

  public SceneApiRequest getSleepTime(int year, int month, int day, AISdkApiCallback callback,
      long timeout) {
    return b.a().b(year, month, day, callback, timeout);
  }

  /**
   * Same as the four-argument form with startJps false, so only the registration result comes
   * back.
   */
  public int registerEvent(int eventId, String dataJson, final SceneEventObserver observer) {
    return registerEvent(eventId, false, dataJson, observer);
  }

  public int registerEvent(int eventId, boolean startJps, String dataJson,
      final SceneEventObserver observer) {
    if (null == observer) {
      return 300;
    }
    int ret = e.c().a(eventId, dataJson, observer);
    if (startJps) {
      // A non-zero registration code is returned as is, and the second call is skipped.
      if (ret == 0) {
        return e.c().a(eventId);
      }
    }
    return ret;
  }

  public int registerEvent(int eventId, Bundle config, final SceneEventObserver observer) {
    return registerEvent(eventId, false, config, observer);
  }

  public int registerEvent(int eventId, boolean startJps, Bundle config,
      final SceneEventObserver observer) {
    if (null == observer) {
      return 300;
    }
    // The same 300 is used for a null observer and for a rejected config, so callers cannot tell
    // the two apart.
    if (!com.vivo.aisdk.scenesys.d.b.a(eventId, config)) {
      return 300;
    }
    int ret = e.c().a(eventId, com.vivo.aisdk.scenesys.d.b.a(config), observer);
    if (startJps) {
      if (ret == 0) {
        return e.c().a(eventId);
      }
    }
    return ret;
  }

  public void unregisterEvent(int eventId, SceneEventObserver observer) {
    e.c().a(eventId, observer);
  }

  public void unregisterAllEvents(final SceneEventObserver observer) {
    e.c().a(observer);
  }
}
