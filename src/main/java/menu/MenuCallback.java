package menu;

// Handed in by the menu's owner.
public interface MenuCallback {
    /**
     * Called with the menu whose state has changed.
     */
    void onMenuUpdated(MenuState menu);
}
