package toolbar;

import android.view.View;

import androidx.appcompat.widget.view.b_2;

import java.util.List;

/**
 * ActionView管理接口
 */
public interface ActionViewHost {
    /**
     * 添加MenuItem
     */
    void addItem(b_2 item);

    /**
     * 添加View
     */
    void addView2(View view);

    void removeItem(b_2 item);

    void removeView2(View v);

    /**
     * Scanned by ToolbarMenuPresenter.getItemLocation to locate the expanded item.
     */
    List<View> getHiddenViews();
}
