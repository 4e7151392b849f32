package com.vivo.vipc.livedata;

/**
 * Live data given as the JSON content of a Nuwa layout.
 */
public class NuwaJsonContent {
    private final String json;

    public NuwaJsonContent(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
