package net.selladex;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides cached SSLSocketFactories and a HostnameVerifier.
 */
public abstract class SslSocketFactories {
	/**
	 * Holds one factory per host string; reads need no lock.
	 */
	private static final Map socketFactoryCache = new ConcurrentHashMap();

	/**
	 * Return a hostname verifier that delegates to the default one.
	 *
	 * @return The hostname verifier.
	 */
	public static HostnameVerifier getHostnameVerifier() {
		return DefaultHostnameVerifier.instance;
	}

	/**
	 * Get the cached SSLSocketFactory for the host or create a new one from the tracker context.
	 *
	 * @param host The cache key.
	 * @return The SSLSocketFactory for the host.
	 */
	public static SSLSocketFactory getSocketFactory(String host) {
		Map map = socketFactoryCache;
		// A null host throws NullPointerException, because ConcurrentHashMap rejects null keys.
		SSLSocketFactory factory = (SSLSocketFactory) map.get(host);
		if (factory == null) {
			synchronized (map) {
				// The second lookup under the lock stops two threads from creating and storing
				// different factories for the same host.
				factory = (SSLSocketFactory) map.get(host);
				if (factory == null) {
					// Every factory is built from the same tracker context; the host only selects
					// the cache entry.
					factory = new ContextSslSocketFactory(TrackerConfigImpl.getInstance().getContext());
					map.put(host, factory);
				}
			}
		}
		return factory;
	}

	private static class DefaultHostnameVerifier implements HostnameVerifier {
		private static final DefaultHostnameVerifier instance = new DefaultHostnameVerifier();

		@Override
		public boolean verify(String host, SSLSession session) {
			// The default verifier is fetched on each call, so a later change to it takes effect.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
		}
	}
}
