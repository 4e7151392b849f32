// Stand-in for the voice assistant's confirmation option (com.vivo.agent.interact.Option).
package com.vivo.agent.interact;

public class Option {
}
