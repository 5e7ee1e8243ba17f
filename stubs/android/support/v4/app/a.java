// Stand-in for the support library's ActionBarDrawerToggle (android.support.v4.app, shrunk name a):
// the listener DrawerActivity gives its DrawerLayout. The action bar's home (up) button is the
// drawer indicator; b() and c() are the drawer-opened and drawer-closed hooks.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class a implements DrawerLayout.DrawerListener {
    /** Drawer indicator enabled: the home button toggles the drawer. */
    public boolean b = true;
    public DrawerLayout a_3;
    private final Activity activity;

    public a(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.a_3 = drawerLayout;
    }

    /** syncState: shows the indicator (the home button) while it is enabled. */
    public void a() {
        ActionBar actionBar = activity.getActionBar();
        if (b && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /** Drawer opened. */
    public void b() {
    }

    /** Drawer closed. */
    public void c() {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        b();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        c();
    }
}
