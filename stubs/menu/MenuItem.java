package menu;

// Stand-in for the outside UI toolkit's menu item type (menu), which no registry serves: only the members callers
// use.
public interface MenuItem {
    int getItemId();
}
