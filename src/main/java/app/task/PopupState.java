package app.task;

import android.view.View;

import menu.MenuState;

// The overflow menu's popup state: the menu, the view it is anchored in and the popup shown for it.
public class PopupState {
    /**
     * All fields start null and are set from outside this class.
     */
    public MenuState menu;
    public View menuView;
    public PopupHelper overflowPopup;
    // The refresh posted for the popup, cleared once it has run.
    public Runnable pendingPopupRunnable;
}
