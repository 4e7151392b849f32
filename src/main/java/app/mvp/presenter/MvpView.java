package app.mvp.presenter;

import android.content.Context;

/**
 * Mvp 模式 view 基类
 */
public interface MvpView {

    /**
     * 显示Loading
     */
    void showLoading();

    /**
     * 关闭loading
     */
    void dismissLoading();

    /**
     * Context of the attached view.
     */
    Context getContext();
}
