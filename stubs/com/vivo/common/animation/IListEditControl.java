package com.vivo.common.animation;

// Stand-in for the phone maker's list edit animation (com.vivo.common.animation), which no registry serves: only the
// members callers use. A list row that takes part in the edit mode.
public interface IListEditControl {
}
