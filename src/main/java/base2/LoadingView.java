/*
 * Lets presenters show or hide loading and reach the view's Context.
 */
package base2;

import android.content.Context;

public interface LoadingView {
    void showLoading();
    void dismissLoading();
    Context getContext();

}
