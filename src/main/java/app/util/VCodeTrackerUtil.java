/*
 * Connects the app to an event-tracking SDK: init registers an identifier provider, and the report
 * methods send single or trace events under module "026". Reporting is off until setEnabled(true),
 * because enabled starts false and both report methods return early while it is false. Exceptions
 * thrown by the tracker are logged and swallowed, so a failed report does not reach the caller.
 */
package app.util;

import android.app.Application;
import android.content.Context;

import com.vivo.identifier.IdentifierManager;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.identifier.IIdentifier;

import java.util.Map;

public abstract class VCodeTrackerUtil {
	private static boolean enabled;

	public static void setEnabled(boolean v) {
		enabled = v;
		CalLog.debug("VCodeTrackerUtil", "setEnable:" + v);
	}
	
	/**
	 * Any exception during SDK setup is logged, and init then returns normally.
	 */
	public static  void init(Application application) {
            try {
                    final Context context = application.getApplicationContext();
                    TrackerConfig.init(application, false, new IIdentifier() {
                            @Override
                            public String getDid() {
                                    // Follows the same rule as initCommonParams: the device
                                    // identifier is supplied only when isEnabledByDefault is
                                    // false, otherwise null, while getVaid always offers the VAID.
                                    return  !CommonUtils.isEnabledByDefault() ? NetworkUtils.getImei2(context) : null;
                            }

                            @Override
                            public String getVaid() {
                                    return IdentifierManager.getVAID(context);
                            }

                            @Override
                            public String getAaid() {
                                    // This and each remaining identifier kind are not supplied and
                                    // return null.
                                    return null;
                            }

                            @Override
                            public String getSN() {
                                    return null;
                            }

                            @Override
                            public String getOaid() {
                                    return null;
                            }

                            @Override
                            public String getEmmcid() {
                                    return null;
                            }

                            @Override
                            public String getGaid() {
                                    return null;
                            }

                            @Override
                            public String getGuid() {
                                    return null;
                            }

                            @Override
                            public String getAsid() {
                                    return null;
                            }
                    });
            } catch (Exception e) {
                    CalLog.error("VCodeTrackerUtil", "Vcode error:" + e);
            }
	}
	public static  void reportSingleEvent(String eventId, Map<String, String> props) {
		if(!enabled) return;
		// When CalLog.TTM_DEBUG is set, the test markers are written into the caller's own props
		// map, so that map must be mutable then.
		if (CalLog.TTM_DEBUG) {
			props.put("test_monitor", "1");
			props.put("test_build_commit", "05b1a13931" );
			props.put("test_build_time", "2026-03-24 20:48");
		}

		SingleEvent event = new SingleEvent(
				"026",//模块ID
				eventId,//事件ID
				System.currentTimeMillis(), //上报时间戳
				1000L,
				props);//事件数据
		try {
			Tracker.onSingleEvent(event);
		} catch (Exception e) {
			CalLog.error("VCodeTrackerUtil", "SingleEvent VCode error:" + e);
		}
	}
	/**
	 * Uses the same enabled gate and debug markers as reportSingleEvent. extraProps are attached
	 * as pierce parameters only when non-null.
	 */
	public static void reportTraceEvent(String eventId, Map<String, String> props,  Map<String, String> extraProps){
		if(!enabled) return;
		if (CalLog.TTM_DEBUG) {
			props.put("test_monitor", "1");
			props.put("test_build_commit", "05b1a13931" );
			props.put("test_build_time", "2026-03-24 20:48");
		}

		TraceEvent traceEvent = new TraceEvent(
				"026",//模块ID
				eventId,//事件ID
				props );//事件数据

		if(extraProps!=null) {
			traceEvent.setPierceParams(extraProps);
		}
		try {
			Tracker.onTraceEvent(traceEvent);
		} catch (Exception e) {
			CalLog.error("VCodeTrackerUtil", "TraceEvent VCode error:" + e);
		}
	}
}
