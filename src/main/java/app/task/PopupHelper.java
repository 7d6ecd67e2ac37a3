package app.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import menu.MenuPopup;

// Shows a menu's content view in a popup window below its anchor.
public class PopupHelper extends MenuPopup {
    private final PopupWindow window;

    public PopupHelper(View content, View anchor) {
        // anchor is inherited from MenuPopup and must be set before show is called.
        this.anchor = anchor;
        // The final true makes the window focusable, so it takes touches and keys itself.
        this.window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    public boolean isShowing() {
        return window.isShowing();
    }

    @Override
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        // Always below the anchor: no offsets, and the window carries no title.
        window.showAsDropDown(anchor);
    }
}
