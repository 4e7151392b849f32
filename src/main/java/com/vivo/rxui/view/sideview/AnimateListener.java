/*
 * Receives start, per-frame value and end notifications from AnimateAdapter runs.
 */
package com.vivo.rxui.view.sideview;

interface AnimateListener {
    void onAnimationStart();

    void onAnimationUpdate(float value);

    void onAnimationEnd();

}
