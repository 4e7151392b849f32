package intellect;

import java.util.HashMap;

/**
 * Builds the text message map that NETManager.sendMessage sends: e the message type ("0" is a
 * text query, as the broker's other text messages use), d the query text, c the sending package,
 * b the reply mode ("0"). a hands out the map; a key set twice keeps the last value.
 */
public class PayloadBuilder {
    private final HashMap<String, String> payload = new HashMap<>();

    public PayloadBuilder e(String type) {
        payload.put("type", type);
        return this;
    }

    public PayloadBuilder d(String text) {
        payload.put("text", text);
        return this;
    }

    public PayloadBuilder c(String pkg) {
        payload.put("pkg", pkg);
        return this;
    }

    public PayloadBuilder b(String mode) {
        payload.put("mode", mode);
        return this;
    }

    public HashMap<String, String> a() {
        return payload;
    }
}
