// Stand-in for the support library's ActionBarDrawerToggle (android.support.v4.app): the listener
// DrawerActivity gives its DrawerLayout. The action bar's home (up) button is the drawer indicator;
// subclasses override onDrawerOpened and onDrawerClosed. The real toggle keeps its DrawerLayout
// private; DrawerActivity reads it, so here it is the public field drawerLayout (a name of this
// stand-in, not of the library).
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /** Drawer indicator enabled: the home button toggles the drawer. */
    private boolean drawerIndicatorEnabled = true;
    public final DrawerLayout drawerLayout;
    private final Activity activity;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /** Shows the indicator (the home button) while it is enabled. */
    public void syncState() {
        ActionBar actionBar = activity.getActionBar();
        if (drawerIndicatorEnabled && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public boolean isDrawerIndicatorEnabled() {
        return drawerIndicatorEnabled;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
