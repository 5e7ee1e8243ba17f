/*
 * Settings menu that sends each list row to its settings page: a fragment in the detail frame on
 * tablets, or a separate activity on phones. onResume fills the list once, with merchant rows or
 * staff rows depending on User at that moment, and maps each row position to a SettingsSection or
 * StaffSettingsSection constant. The Permissions and Staff rows first show a password dialog by
 * tag, and onPasswordAccepted then opens the page that matches that tag. showDetailFragment is the
 * only code here that changes the detail frame.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.localregister.android.adapter.SettingsAdapter;
import com.amazon.localregister.android.adapter.SettingsSection;
import com.amazon.localregister.android.adapter.StaffSettingsSection;
import com.amazon.localregister.android.dialog.PasswordDialogHost;
import com.amazon.localregister.android.fragment.SettingsAboutAppFragment;
import com.amazon.localregister.android.fragment.SettingsDevicesFragment;
import com.amazon.localregister.android.fragment.SettingsLegalFragment;
import com.amazon.localregister.android.fragment.SettingsPermissionsFragment;
import com.amazon.localregister.android.fragment.SettingsReceiptFragment;
import com.amazon.localregister.android.fragment.SettingsRegisterFragment;
import com.amazon.localregister.android.fragment.SettingsStaffFragment;
import com.amazon.localregister.android.fragment.mymoney.MerchantAccountFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.util.Dialogs;

public class SettingsActivity extends BaseActivity implements PasswordDialogHost {
    /**
     * The same R.bool.isTablet resource that the click handlers test picks the tablet subclass
     * here, so this one entry point serves both layouts.
     */
    public static void start(final Context context) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, SettingsTabletActivity.class);
        } else {
            intent = new Intent(context, SettingsActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This merchant or staff choice is made only while the list has no adapter, so it holds
        // for the activity's lifetime even if the user's role changes later.
        if (User.getInstance().isMerchant()) {
            final ListView listView = (ListView)findViewById(R.id.settings_options_list);

            // Setting the adapter only when none exists stops each resume from rebuilding the list
            // and showing the first detail page again.
            if (listView.getAdapter() == null) {
                listView.setAdapter(new SettingsAdapter(context, true));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // The row position is read as an enum ordinal, so SettingsAdapter must
                        // list rows in SettingsSection order, and a position beyond the enum
                        // throws. The adapter item is cast to String for analytics, so items must
                        // be strings.
                        SettingsSection settingsSection = SettingsSection.values()[position];
                        AnalyticsTracker.getInstance().trackSettingsItemClicked(
                                (String) listView.getAdapter().getItem(position));
                        switch (settingsSection) {
                            case Account:
                                // isTablet is read again on each click, and every case follows the
                                // same split: a detail fragment on tablets, a full activity on
                                // phones.
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new MerchantAccountFragment(), null);
                                }
                                else {
                                    SettingsAccountActivity.startSettingsAccountActivity(context);
                                }
                                break;
                            case Register:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new SettingsRegisterFragment(), null);
                                }
                                else {
                                    SettingsRegisterActivity.startSettingsRegisterActivity(
                                            context);
                                }
                                break;
                            case Receipt:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new SettingsReceiptFragment(), null);
                                }
                                else {
                                    SettingsReceiptActivity.startSettingsReceiptActivity(context);
                                }
                                break;
                            case Devices:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(
                                            new SettingsDevicesFragment(), "devices_fragment");
                                }
                                else {
                                    SettingsDevicesActivity.startSettingsDevicesActivity(context);
                                }
                                break;
                            case Permissions:
                                // Permissions and Staff open nothing directly; the tag passed here
                                // returns in onPasswordAccepted, which opens the page.
                                Dialogs.showFragment(fragmentManager,
                                        "permissions_dialog_tag");
                                break;
                            case Staff:
                                Dialogs.showFragment(fragmentManager, "staff_dialog_tag");
                                break;
                            case Legal:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new SettingsLegalFragment(), null);
                                }
                                else {
                                    SettingsLegalActivity.startSettingsLegalActivity(context);
                                }
                                break;
                            case AboutApp:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new SettingsAboutAppFragment(), null);
                                }
                                else {
                                    SettingsAboutAppActivity.startSettingsAboutAppActivity(context);
                                }
                                break;
                        }
                    }
                });

                // On a tablet's first fill, row 0 is checked and the account page is shown so the
                // detail frame is not empty. isFinishing skips the fragment commit when the
                // activity is already closing.
                if (getResources().getBoolean(R.bool.isTablet) && !isFinishing()) {
                    listView.setItemChecked(0, true);
                    showDetailFragment(new MerchantAccountFragment(), null);
                }
            }
        }
        else {
            final ListView listView = (ListView)findViewById(R.id.settings_options_list);
            if (listView.getAdapter() == null) {
                listView.setAdapter(new SettingsAdapter(context, false));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Staff rows use StaffSettingsSection ordinals instead, so this adapter's
                        // row order must follow that enum; constants with no case fall to default
                        // and do nothing.
                        StaffSettingsSection settingsSection =
                                StaffSettingsSection.values()[position];
                        AnalyticsTracker.getInstance().trackSettingsItemClicked(
                                (String) listView.getAdapter().getItem(position));
                        switch (settingsSection) {
                            case Devices:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(
                                            new SettingsDevicesFragment(), "devices_fragment");
                                }
                                else {
                                    SettingsDevicesActivity.startSettingsDevicesActivity(context);
                                }
                                break;
                            case Legal:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new SettingsLegalFragment(), null);
                                }
                                else {
                                    SettingsLegalActivity.startSettingsLegalActivity(context);
                                }
                                break;
                            case AboutApp:
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    showDetailFragment(new SettingsAboutAppFragment(), null);
                                }
                                else {
                                    SettingsAboutAppActivity.startSettingsAboutAppActivity(context);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses the page by the dialog's tag, then dismisses the dialog whether or not a page was
     * opened.
     */
    @Override
    public final void onPasswordAccepted(DialogFragment which) {
        // These strings must match, ignoring case, the tags passed to Dialogs.showFragment
        // above; any other value opens no screen.
        if (which.getTag().equalsIgnoreCase(
                "permissions_dialog_tag")) {
            if (getResources().getBoolean(R.bool.isTablet)) {
                showDetailFragment(new SettingsPermissionsFragment(), null);
            }
            else {
                SettingsPermissionsActivity.startSettingsPermissionsActivity(context);
            }
        } else if (which.getTag().equalsIgnoreCase("staff_dialog_tag")) {
            if (getResources().getBoolean(R.bool.isTablet)) {
                showDetailFragment(new SettingsStaffFragment(), null);
            }
            else {
                SettingsStaffActivity.startSettingsStaffActivity(context);
            }
        }
        which.dismiss();
    }

    /**
     * Asking for the password again only closes the dialog and opens no page.
     */
    @Override
    public final void onPasswordRequested(DialogFragment which) {
        which.dismiss();
    }

    /**
     * Uses replace, so the frame holds one detail page at a time and each click discards the
     * previous page. A null or empty tag becomes undefined_fragment; only the devices page passes
     * its own tag, devices_fragment, by which it can be found.
     */
    final void showDetailFragment(final Fragment fragment,
            String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "undefined_fragment";
        }
        // commit is asynchronous, so the new fragment appears after the current main-thread work,
        // not when this method returns.
        fragmentManager.beginTransaction()
        .replace(R.id.settings_detail_frame, fragment, tag)
        .commit();
    }
}
