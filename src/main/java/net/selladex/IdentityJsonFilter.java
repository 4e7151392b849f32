package net.selladex;

import org.json.JSONObject;

/**
 * Returns a json as it is.
 */
public class IdentityJsonFilter implements JsonFilter {
	@Override
	public JSONObject filter(JSONObject original) {
		// Returns the same instance, so changes made through the result also change the argument.
		return original;
	}
}
