/*
 * Receives session events as a code with text, and result objects.
 */
package net.selladex;

public interface SessionListener {
	void onEvent(int code, String event);

	void onObject(Object result);
}
