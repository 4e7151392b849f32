package menu;

import java.util.List;

import config.ColorConfig;

// Stand-in for the outside UI toolkit's menu view type (menu), which no registry serves: only the members callers
// use. A bar of menu items that can be shown, hidden, coloured and clicked by code.
public interface MenuView {
    void setMenuVisibility(int visibility);

    List<MenuItem> getMenuList();

    void setColorConfig(ColorConfig colorConfig);

    void performMenuClick(MenuItem item);
}
