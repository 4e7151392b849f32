/*
 * A callback that receives one changed integer value.
 */
package com.torviria.widget.searchcard;

public  interface ValueChangeListener{
    void onValueChanged(int value);
}
