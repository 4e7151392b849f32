package menu;

// Stand-in for the outside UI toolkit's menu registry (menu), which no registry serves: only the members callers
// use. Knows the menu view on screen, the one attached last.
public class MenuManager {
    private static final MenuManager INSTANCE = new MenuManager();
    private MenuView current;

    public static MenuManager getInstance() {
        return INSTANCE;
    }

    public void register(MenuView menuView) {
        current = menuView;
    }

    public void unregister() {
        current = null;
    }
}
