/*
 * Base for screens with a navigation drawer. onStart looks up drawer_layout and, only when the
 * layout has one, fills the drawer list with a NavigationDrawerAdapter, wires item clicks and
 * sign-out, and builds the ActionBarDrawerToggle. Merchants get the NavigationItem menu and other
 * users the SettingsMenuItem menu. The toggle stays null without a drawer, and
 * onOptionsItemSelected and onResume check for that before using it. Reports and MyMoney open
 * password dialogs by tag, and onPasswordAccepted matches that tag to launch the screen behind it.
 */
package com.amazon.localregister.android;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.localregister.android.adapter.NavigationDrawerAdapter;
import com.amazon.localregister.android.adapter.NavigationItem;
import com.amazon.localregister.android.adapter.SettingsMenuItem;
import com.amazon.localregister.android.dialog.HelpAndSupportDialog;
import com.amazon.localregister.android.dialog.PasswordDialogHost;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.util.ErrorLogger;

/**
 * The base activity for all the activities that has drawer menu.
 */
public class DrawerActivity extends BaseSwipeActivity implements PasswordDialogHost {
    /**
     * The drawer's list view; its adapter and click listener are set in onStart.
     */
    private ListView drawerList;
    /**
     * Looked up in onStart; it is null when the current layout has no drawer_layout view, which
     * closeDrawer checks.
     */
    DrawerLayout drawerLayout;

    // Non-null if drawer should be shown
    android.support.v4.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Treats the home button as a drawer switch only when a toggle exists and its indicator is
     * enabled; otherwise, or for any other item, the base class decides. For example, with the
     * start drawer closed, pressing home opens it and returns true without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        final android.support.v4.app.ActionBarDrawerToggle toggle = drawerToggle;
        // The home button opens or closes the start drawer
        if (item != null && item.getItemId() == android.R.id.home && toggle != null && toggle.isDrawerIndicatorEnabled()) {
            // drawerOpen is taken first, so the choice between opening and closing follows the
            // drawer's state before this click.
            final View drawerView = toggle.drawerLayout.findDrawerWithGravity(Gravity.START);
            final boolean drawerOpen = drawerView != null && DrawerLayout.isDrawerOpen(drawerView);
            final DrawerLayout layout = toggle.drawerLayout;
            final View startDrawer = layout.findDrawerWithGravity(Gravity.START);
            // Throws when the layout has no start-gravity drawer, since there is then nothing to
            // open or close.
            if (startDrawer == null) {
                throw new IllegalArgumentException("No drawer view found with gravity "
                        + DrawerLayout.gravityToString(Gravity.START));
            }
            if (drawerOpen) {
                layout.closeDrawer(startDrawer);
            } else {
                layout.openDrawer(startDrawer);
            }
            handled = true;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // syncState aligns the toggle indicator with the drawer's open or closed state; it is
        // skipped when onStart found no drawer.
        if (drawerToggle != null) {
            // Sync the drawer toggle state.
            drawerToggle.syncState();
        }
    }

    @Override
    public final void onPasswordAccepted(final android.support.v4.app.DialogFragment dialog) {
        // Tags are compared case-insensitively.
        final String TAG_REPORTS_PASSWORD_DIALOG = "reports_password_dialog";
        final String MYMONEY_PASSWORD_DIALOG = "mymoney_password_dialog";

        // These names equal those passed to Dialogs.showFragment in onStart. A dialog matching
        // neither opens no screen but still reaches the call below.
        if (dialog.getTag().equalsIgnoreCase(TAG_REPORTS_PASSWORD_DIALOG)) {
            BaseReportsActivity.launch(context);
        } else if (dialog.getTag().equalsIgnoreCase(MYMONEY_PASSWORD_DIALOG)) {
            MyMoneyActivity.start(context);
        }
        // A failing dismiss is logged and not rethrown; the screen chosen above has already been
        // launched by then.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            ErrorLogger.logError(this, "Failed to exit a password dialog", e);
        }
    }

    /**
     * Only closes the dialog; no screen is opened.
     */
    @Override
    public final void onPasswordRequested(final android.support.v4.app.DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Does nothing when onStart found no drawer layout.
     */
    protected final void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The user role picks both the adapter mode and which enum a click position indexes, so
        // each branch must stay in step with the rows its adapter builds.
        if (User.getInstance().isMerchant()) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerLayout != null) {
                drawerList = (ListView) findViewById(R.id.drawer_list);
                drawerList.setAdapter(new NavigationDrawerAdapter(context, true));
                drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                        drawerLayout.closeDrawers();
                        // The position is shifted by one, so row 1 maps to the first
                        // NavigationItem; for example, position 3 selects
                        // NavigationItem.values()[2]. The adapter's row order must match the enum
                        // order.
                        NavigationItem navItem = NavigationItem.values()[position - 1];
                        AnalyticsTracker.getInstance().trackDrawerItemClicked(
                                getString(navItem.labelRes));
                        closeDrawer();
                        switch (navItem) {
                            case Catalog:
                                EditCatalogActivity.launch(context);
                                break;

                            case Transactions:
                                TransactionsActivity.launch(context);
                                break;

                            case Reports:
                                // This tag is what onPasswordAccepted compares against to decide
                                // which screen opens once the password is accepted.
                                Dialogs.showFragment(fragmentManager, "reports_password_dialog");
                                break;

                            case MyMoney:
                                Dialogs.showFragment(fragmentManager, "mymoney_password_dialog");
                                break;

                            case HelpAndSupport:
                                HelpAndSupportDialog.newInstance().show(fragmentManager,
                                        "help_and_support_dialog");
                                break;

                            case Settings:
                                SettingsActivity.start(context);
                                break;

                            case Feedback:
                                // Feedback opens no screen; it shows the press-and-hold hint
                                // instead.
                                showPressAndHoldHint(true);
                                break;

                            default:
                                break;
                        }
                    }
                });

                findViewById(R.id.signout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_sign_out));
                        AppUtils.signOut(DrawerActivity.this);
                    }
                });

                // The toggle is built only after the drawer layout is found, so drawerToggle stays
                // null on screens without a drawer.
                setUpDrawerToggle();
            }
        } else {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerLayout != null) {
                drawerList = (ListView) findViewById(R.id.drawer_list);
                // false builds the non-merchant list, whose rows are indexed into SettingsMenuItem
                // below.
                drawerList.setAdapter(new NavigationDrawerAdapter(context, false));
                drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                        drawerLayout.closeDrawers();
                        // Same one-row offset as the merchant list; SettingsMenuItem values not
                        // named in the switch only close the drawer and track the click.
                        SettingsMenuItem navItem = SettingsMenuItem.values()[position - 1];
                        AnalyticsTracker.getInstance().trackDrawerItemClicked(
                                getString(navItem.labelRes));
                        switch (navItem) {

                            case Transactions:
                                TransactionsActivity.launch(context);
                                break;

                            case HelpAndSupport:
                                HelpAndSupportDialog.newInstance().show(fragmentManager,
                                        "help_and_support_dialog");
                                break;

                            case Settings:
                                SettingsActivity.start(context);
                                break;

                            case Feedback:
                                showPressAndHoldHint(true);
                                break;

                            default:
                                break;
                        }
                    }
                });

                // Unlike the merchant branch, sign-out here sends no analytics event.
                findViewById(R.id.signout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        AppUtils.signOut(DrawerActivity.this);
                    }
                });

                setUpDrawerToggle();
            }
        }
    }

    private void setUpDrawerToggle(){
        // Each open or close resyncs the indicator, and opening also records a "Menu" view event.
        drawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this, drawerLayout) {
            @Override
            public final void onDrawerClosed(View drawerView) {
                if (drawerToggle != null) {
                    drawerToggle.syncState();
                }
            }

            @Override
            public final void onDrawerOpened(View drawerView) {
                if (drawerToggle != null) {
                    drawerToggle.syncState();
                }

                AnalyticsTracker.getInstance().trackViewDisplayed("Menu");
            }
        };
        // Registering the toggle as the drawer listener is what routes open and close events to
        // the callbacks above.
        drawerLayout.setDrawerListener(drawerToggle);
    }
}
