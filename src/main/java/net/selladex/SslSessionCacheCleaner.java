/*
 * Removes invalid TLS client sessions from an SSLSessionContext by reaching Conscrypt internals
 * through reflection. clearInvalidSessions is the public entry point and is synchronized. It
 * resolves the needed classes, field and methods, then scans the context's per-host-and-port
 * session lists. It calls isValid on each session and collects the failures per key in
 * invalidSessionsByHost. Finally it calls removeSession for each collected pair and empties that
 * map.
 */
package net.selladex;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSessionContext;

/**
 * <p>检查SSLSession并缓存失效的Session，使立即清理失效的SSLSession缓存。</p>
 */
public class SslSessionCacheCleaner {

	private static final String TAG = "ClientSessionContextWrap";

	private SSLSessionContext sessionContext;
	private Class clientSessionContextClass;
	private Class sessionImplClass;
	private Class hostAndPortClass;
	private Class nativeSslSessionClass;

	private Field sessionsByHostAndPortField;
	private Method isValidMethod;
	private Method removeSessionMethod;

	/**
	 * Pending invalid sessions, keyed by the same host-and-port objects the cache uses;
	 * collectInvalidSessions fills it and removeInvalidSessions drains it.
	 */
	private Map invalidSessionsByHost = new HashMap();

	/**
	 * 构造函数
	 *
	 * @param sessionContext SSLSessionContext
	 */
	public SslSessionCacheCleaner(SSLSessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	/**
	 * 初始化反射变量
	 *
	 * @return 反射是否成功
	 */
	private boolean initReflection() {
		// Each lookup runs only while its field is null, so after one full success later calls do
		// no reflection. A failure keeps whatever was already found and retries the rest next
		// time.
		try {
			if (clientSessionContextClass == null) {
				clientSessionContextClass = Class.forName( "com.android.org.conscrypt.ClientSessionContext" );
			}
			if (sessionImplClass == null) {
				sessionImplClass = Class.forName( "com.android.org.conscrypt.NativeSslSession$Impl" );
			}
			if (hostAndPortClass == null) {
				hostAndPortClass = Class.forName( "com.android.org.conscrypt.ClientSessionContext$HostAndPort" );
			}
			if (nativeSslSessionClass == null) {
				nativeSslSessionClass = Class.forName( "com.android.org.conscrypt.NativeSslSession" );
			}

			if (sessionsByHostAndPortField == null) {
				sessionsByHostAndPortField = clientSessionContextClass.getDeclaredField( "sessionsByHostAndPort" );
				sessionsByHostAndPortField.setAccessible( true );
			}
			if (isValidMethod == null) {
				isValidMethod = sessionImplClass.getDeclaredMethod( "isValid" );
				isValidMethod.setAccessible( true );
			}
			if (removeSessionMethod == null) {
				// removeSession takes a HostAndPort key and a NativeSslSession, so both classes
				// must be loaded before this lookup.
				removeSessionMethod = clientSessionContextClass.getDeclaredMethod( "removeSession", hostAndPortClass, nativeSslSessionClass );
				removeSessionMethod.setAccessible( true );
			}
			return true;
		} catch (Exception e) {
			LogUtil.w( TAG, "can't find class or method or field", e );
		}

		return false;
	}

	/**
	 * 收集失效的SSL握手会话session
	 */
	private void collectInvalidSessions() throws IllegalAccessException, InvocationTargetException {
		// Each key is a HostAndPort, and its value is the list of sessions cached for it.
		Map<Object, List<Object>> sessionsByHostAndPort = (Map<Object, List<Object>>) sessionsByHostAndPortField.get( sessionContext );

		for (Map.Entry<Object, List<Object>> sslSessions : sessionsByHostAndPort.entrySet()) {
			Object sslHostAndPort = sslSessions.getKey();
			List invalidNativeSslSessions = (List) invalidSessionsByHost.get( sslSessions.getKey() );
			// Every host key gets a list, even when none of its sessions are invalid, so the
			// removal pass may visit empty lists.
			if (invalidNativeSslSessions == null) {
				invalidNativeSslSessions = new ArrayList();
				invalidSessionsByHost.put( sslHostAndPort, invalidNativeSslSessions );
			}

			List<Object> nativeSslSessions = sslSessions.getValue();

			for (Object obj : nativeSslSessions) {
				// The reflective call returns a boxed Boolean, which the cast unboxes.
				boolean isValid = (boolean) isValidMethod.invoke( obj );
				if (!isValid) {
					invalidNativeSslSessions.add( obj );
				}
			}

			LogUtil.i( TAG, String.format( "all SslSession size = %d invalid SslSession size = %d", nativeSslSessions.size(), invalidNativeSslSessions.size() ) );
		}


	}

	/**
	 * 删除失效的SSL握手会话session
	 */
	private void removeInvalidSessions() throws IllegalAccessException, InvocationTargetException {
		//删除失效的会话
		if (!invalidSessionsByHost.isEmpty()) {
			// Removal runs as a separate pass after collection, so the context's map is not
			// changed while collectInvalidSessions iterates it.
			Iterator sessionItor = invalidSessionsByHost.entrySet().iterator();
			while (sessionItor.hasNext()) {
				Map.Entry entry = (Map.Entry) sessionItor.next();
				Object key = entry.getKey();

				List nativeSslSessions = (List) entry.getValue();
				for (Object session : nativeSslSessions) {
					removeSessionMethod.invoke( sessionContext, key, session );
					LogUtil.i( TAG, "removeInvalidSslSession" );
				}
			}
		}
		// Cleared even when nothing was pending, so each run starts with an empty collection.
		invalidSessionsByHost.clear();
	}

	/**
	 * 清理缓存中失效的SSL握手会话session
	 */
	public synchronized void clearInvalidSessions() {
		//初始化反射失败，直接返回
		if (!initReflection()) {
			// Without the reflective handles, nothing is scanned and the cache is left as it is.
			return;
		}

		//清理失效的SslSession
		try {
			collectInvalidSessions();
			removeInvalidSessions();
		} catch (Exception e) {
			// Any reflective failure, including one thrown inside isValid or removeSession, is
			// logged and not rethrown. Entries collected before the failure stay in
			// invalidSessionsByHost.
			LogUtil.w( TAG, "clearInvalidSslSession failed", e );
		}
	}
}
