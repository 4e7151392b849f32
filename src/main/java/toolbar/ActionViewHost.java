/*
 * Contract for a container that action views and menu items can be added to or removed from, and
 * that exposes its hidden views.
 */
package toolbar;

import android.view.View;

import androidx.appcompat.widget.view.ToolbarMenuItem;

import java.util.List;

/**
 * ActionView管理接口
 */
public interface ActionViewHost {
    /**
     * 添加MenuItem
     */
    void addItem(ToolbarMenuItem item);

    /**
     * 添加View
     */
    void addView2(View view);

    void removeItem(ToolbarMenuItem item);

    void removeView2(View v);

    List<View> getHiddenViews();
}
