package menu;

import android.view.View;

// A popup that shows a menu at its anchor view.
public abstract class MenuPopup {
    /**
     * The view the popup is placed at when show runs.
     */
    public View anchor;

    public abstract boolean isShowing();

    // Shows the popup at the anchor, moved by x and y when useOffsets is set.
    public abstract void show(int x, int y, boolean useOffsets, boolean showTitle);
}
