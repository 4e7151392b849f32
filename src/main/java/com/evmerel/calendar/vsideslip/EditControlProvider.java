/*
 * Declares the single accessor that supplies the EditControl for multi-select sliding.
 */
package com.evmerel.calendar.vsideslip;

public interface EditControlProvider {
    /**
     * 获取当前多选滑动的EditControl
     *
     * @return EditControl
     */
    EditControl getEditControl();
}
