package intellect;

import java.util.HashMap;

/**
 * Builds the text message map that NETManager.sendMessage sends: setType the message type ("0" is
 * a text query, as the broker's other text messages use), setText the query text, setPkg the
 * sending package, setMode the reply mode ("0"). build hands out the map; a key set twice keeps the
 * last value.
 */
public class PayloadBuilder {
    private final HashMap<String, String> payload = new HashMap<>();

    public PayloadBuilder setType(String type) {
        payload.put("type", type);
        return this;
    }

    public PayloadBuilder setText(String text) {
        payload.put("text", text);
        return this;
    }

    public PayloadBuilder setPkg(String pkg) {
        payload.put("pkg", pkg);
        return this;
    }

    public PayloadBuilder setMode(String mode) {
        payload.put("mode", mode);
        return this;
    }

    public HashMap<String, String> build() {
        return payload;
    }
}
