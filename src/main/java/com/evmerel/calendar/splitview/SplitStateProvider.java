/*
 * Implementations report through isSplitActive whether the split layout is currently in effect.
 */
package com.evmerel.calendar.splitview;

/**
 * 提供拆分模式状态的接口。
 */
public interface SplitStateProvider {

    public boolean isSplitActive();
}
