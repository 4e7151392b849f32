// Stand-in for the maker's on-device language model kit: its engine kinds.
package com.vivo.ai.gpt.kit.core.init;

public enum GPTEngineType {
    ENGINE_AGENT
}
