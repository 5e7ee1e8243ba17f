// Stand-in for the support library's MenuItemCompat (android.support.v4.view): the framework
// MenuItem does the work.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {
    private MenuItemCompat() {
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
