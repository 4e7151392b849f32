/*
 * Contract that a presenter's view implements: control of the loading indicator, plus a Context.
 */
package app.mvp;

import android.content.Context;

public interface PresenterView {
    void showLoading();
    void dismissLoading();
    Context getContext();
}
