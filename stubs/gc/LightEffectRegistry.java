package gc;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// Stand-in for the phone maker's light-effect registry (gc.LightEffectRegistry, of com.vivo.systemlighteffect), which no
// registry serves: the effects attached to each view, in layer order. Attaching an effect of a class the view already
// has returns the attached one; detach detaches by the effect's key (LightEffect.A).
public class LightEffectRegistry {
    private static final Map<View, List<LightEffect>> EFFECTS = new WeakHashMap<>();
    private static final Map<LightEffect, Integer> ORDERS = new WeakHashMap<>();

    public static LightEffect attach(View view, LightEffect effect, int order) {
        return attach(view, effect, order, false);
    }

    // replace: an attached effect of the same class gives way to the new one.
    public static synchronized LightEffect attach(View view, LightEffect effect, int order, boolean replace) {
        List<LightEffect> effects = EFFECTS.computeIfAbsent(view, v -> new ArrayList<>());
        for (int i = 0; i < effects.size(); i++) {
            LightEffect attached = effects.get(i);
            if (attached.getClass() == effect.getClass()) {
                if (!replace) {
                    return attached;
                }
                effects.remove(i);
                break;
            }
        }
        int index = 0;
        while (index < effects.size() && ORDERS.getOrDefault(effects.get(index), 0) <= order) {
            index++;
        }
        ORDERS.put(effect, order);
        effects.add(index, effect);
        return effect;
    }

    public static synchronized void detach(View view, Object key) {
        List<LightEffect> effects = EFFECTS.get(view);
        if (effects != null) {
            effects.removeIf(effect -> effect.A().equals(key));
        }
    }
}
