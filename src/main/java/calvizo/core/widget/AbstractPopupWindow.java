/*
 * Shows a PopupWindow tied to an anchor view. The constructor installs a touch interceptor that
 * dismisses the popup on outside touches, then calls the subclass onCreate hook. Content is
 * supplied through setContentView. Each show method first calls onShow, which requires that
 * content and applies the background, wrap-content size and touch settings. The show method then
 * places the popup: under the anchor, centred above or below it as a quick action, or centred like
 * a dialog.
 */
package calvizo.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class AbstractPopupWindow {
    protected final View anchor;
    protected final PopupWindow window;
    protected View root;
    protected Drawable background = null;
    final WindowManager windowManager;

    public AbstractPopupWindow(View anchor) {
        this.anchor = anchor;
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.window = new PopupWindow(anchor.getContext());
        // ACTION_OUTSIDE reaches this listener only because onShow makes the window
        // outside-touchable; returning true consumes that touch after dismissing.
        this.window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    AbstractPopupWindow.this.window.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Runs before any subclass constructor body or field initializer, so onCreate must not
        // rely on subclass fields being set.
        this.onCreate();
    }

    protected abstract void onCreate();

    public void setContentView(int rootViewId) {
        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout parameters are not resolved against a
        // container.
        View root = inflater.inflate(rootViewId, null);
        this.setContentView(root);
    }

    public void setContentView(View root) {
        this.root = root;
        this.window.setContentView(root);
    }

    protected void onShow() {

        // Every show method calls onShow, so showing before setContentView fails here instead of
        // displaying an empty window.
        if (root == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        if (background == null) {
            // An empty drawable still gives the window a non-null background, which PopupWindow
            // uses to react to outside touches and the back key.
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setContentView(root);
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void showAsPopDownMenu(int x, int y, int animationStyleId) {
        this.onShow();
        window.setAnimationStyle(animationStyleId);
        // The x and y offsets are relative to the anchor's bottom-left corner.
        window.showAsDropDown(anchor, x, y);
    }

    public void showAsQuickAction(int x, int y, int animationStyleAbove, int animationStyleBelow) {
        this.onShow();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        root.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        int rootWidth = root.getMeasuredWidth();
        int rootHeight = root.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // The popup is centred on the screen, not on the anchor: a 1080 px screen, a 400 px root
        // and x 0 give 340.
        int xPos = ((screenWidth - rootWidth) / 2) + x;
        // With the anchor top at 500, a root height of 300 and y 0, the popup's top lands at 200.
        int yPos = anchorRect.top - rootHeight + y;

        // not enough room above the anchor: display below it
        if (rootHeight > anchorRect.top) {
            yPos = anchorRect.bottom + y;
            window.setAnimationStyle(animationStyleAbove);
        } else {
            window.setAnimationStyle(animationStyleBelow);
        }

        // With NO_GRAVITY, xPos and yPos are taken as absolute screen coordinates.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void showAsDialog(int animationStyleId) {
        this.onShow();
        window.setAnimationStyle(animationStyleId);
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        window.dismiss();
    }
}
