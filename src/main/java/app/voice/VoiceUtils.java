package app.voice;

import android.content.Context;

public class VoiceUtils {
    /**
     * The package of the voice assistant, which serves the "com.vivo.agent.action.VOICE_SKILL"
     * binding.
     */
    public static String getVoicePackage(Context context) {
        return "com.vivo.agent";
    }
}
