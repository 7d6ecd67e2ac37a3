package menu;

// A menu and the callback told when it changes.
public class MenuState {
    /**
     * Null until the owner sets it; told when this menu changes.
     */
    public MenuCallback callback;
}
