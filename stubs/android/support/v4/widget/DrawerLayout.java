// Stand-in for the support library's DrawerLayout (android.support.v4.widget): a real View. It is a
// FrameLayout (which reads layout_gravity from XML); a child whose horizontal gravity is start,
// left, end or right is a drawer. A drawer stays hidden (GONE) until opened, then shows over the
// content at its edge; the listener hears each open and close. No slide animation.
// findDrawerWithGravity, gravityToString and closeDrawers(boolean) are package-private in the
// library and public here, because DrawerActivity does the toggle's home-button work itself;
// isDrawerOpen(View) is static here, as it needs no layout state.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    /** What the drawer toggle listens to. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Drawers start closed. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawerGravity(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    /** The child's absolute horizontal gravity if it is a drawer (LEFT or RIGHT), else 0. */
    private int drawerGravity(View child) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }

    /** The drawer at that edge (Gravity.START, LEFT, END or RIGHT), or null. */
    public View findDrawerWithGravity(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int edge = drawerGravity(child);
            if (edge != 0 && edge == wanted) {
                return child;
            }
        }
        return null;
    }

    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }

    /** An open drawer is the one shown. */
    public static boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawerView) {
        if (drawerGravity(drawerView) == 0) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (!isDrawerOpen(drawerView)) {
            drawerView.setVisibility(VISIBLE);
            drawerView.bringToFront();
            if (listener != null) {
                listener.onDrawerOpened(drawerView);
            }
        }
    }

    public void closeDrawer(View drawerView) {
        if (drawerGravity(drawerView) == 0) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (isDrawerOpen(drawerView)) {
            drawerView.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawerView);
            }
        }
    }

    public void closeDrawers() {
        closeDrawers(false);
    }

    /** peekingOnly: only drawers peeking from a touch, which never happens here. */
    void closeDrawers(boolean peekingOnly) {
        if (peekingOnly) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) != 0) {
                closeDrawer(child);
            }
        }
    }
}
