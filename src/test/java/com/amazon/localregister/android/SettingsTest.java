/*
 * Drives the settings screens the way an owner or an invited staff member would. Each flow signs
 * in and opens Settings from the register's drawer. It then picks a section by list position,
 * passing the password dialog where a section needs it. Each change is checked both in the test
 * server's merchant record and, where it matters, in the app's Merchant model or on the register.
 * The helpers below the tests keep a fixed order. A field is waited on until it is enabled, then
 * focused, typed into and left. A click is followed by idle so that started activities and dialogs
 * exist before they are read.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.localregister.android.adapter.NavigationItem;
import com.amazon.localregister.android.adapter.SettingsMenuItem;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.util.DeviceInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings (drawer "Settings"): the owner's sections, the password gate, and the server switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    private static final String OWNER = "owner@shop.test";
    private static final String PASSWORD = "secret12";
    /** The register the drawer was opened from. */
    private Activity register;

    @Test
    public void ownerSeesTheAccountAndPicksATimeZone() {
        // On a phone, position 0 is the account section and opens on its own screen.
        Activity account = openSection(0);
        Spinner zones = account.findViewById(R.id.timezone_spinner);
        // The time zone spinner gets its adapter later, so the selection can only be read after
        // the wait.
        waitFor(() -> zones.getAdapter() != null);
        String shown = describe(account.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Owner") && shown.contains("Retail") && shown.contains("Sole proprietorship"));
        assertEquals("Pacific Time", zones.getSelectedItem());

        // Choosing the label saves the zone id, so "Eastern Time" becomes "America/New_York" in
        // the server record; the wait polls until that save lands.
        zones.setSelection(indexOf(zones, "Eastern Time"));
        waitFor(() -> "America/New_York".equals(server.merchant(OWNER).account().get("timeZone").getAsString()));
    }

    @Test
    public void ownerSetsTaxTipsAndSignatures() {
        Activity section = openSection(1);
        EditText taxRate = section.findViewById(R.id.tax_rate);
        assertEquals("0", taxRate.getText().toString());
        // Leaving the field saves it; the field is disabled while the save runs, hence the wait
        // for it to be enabled again before the next edit.
        leave(taxRate, "8.25");
        waitFor(() -> settings().get("defaultTaxRate").getAsDouble() == 8.25);
        waitFor(taxRate::isEnabled);
        leave(taxRate, ".");   // no number: the saved rate stays
        waitFor(taxRate::isEnabled);
        assertEquals("8.25", taxRate.getText().toString());

        CompoundButton tips = section.findViewById(R.id.allow_tip);
        // Turning tips on has two effects that are checked separately: the server flag, and the
        // signature switch being forced on and locked.
        tips.setChecked(true);
        waitFor(() -> settings().get("enableTips").getAsBoolean());
        // Tips need signatures: the signature switch is on and locked.
        CompoundButton signatures = section.findViewById(R.id.ask_for_signatures);
        waitFor(() -> signatures.isChecked() && !signatures.isEnabled());
        waitFor(() -> settings().get("signatureRequired").getAsBoolean());

        // Back on the register, a sale is taxed at the new rate.
        section.finish();
        // Keys 2, 0, 0, 0 then add-to-cart ring up 20.00; at the saved 8.25% rate that gives a tax
        // of 20.00 × 0.0825 = 1.65.
        for (int key : new int[] {R.id.two, R.id.zero, R.id.zero, R.id.zero, R.id.add_to_cart}) {
            register.findViewById(key).performClick();
        }
        // Running the main looper lets the cart recompute its tax before it is read.
        idle();
        assertEquals(new Money(1.65), Cart.getInstance().getTax());
    }

    @Test
    public void aTaxRateAboveAHundredIsRefused() {
        Activity section = openSection(1);
        EditText taxRate = section.findViewById(R.id.tax_rate);
        // The dialog shown before the edit is kept, so the wait below reacts only to a new dialog,
        // not to an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        leave(taxRate, "150");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The refused rate shows the non-retryable error text, and both the field and the server
        // keep 0.
        assertEquals(app.getString(R.string.error_bad_response_not_retryable), message(ShadowAlertDialog.getLatestAlertDialog()));
        waitFor(taxRate::isEnabled);
        assertEquals("0", taxRate.getText().toString());
        assertEquals(0, settings().get("defaultTaxRate").getAsDouble(), 0);
    }

    @Test
    public void tipThresholdIsSavedAsMoney() {
        Activity section = openSection(1);
        CompoundButton tips = section.findViewById(R.id.allow_tip);
        tips.setChecked(true);
        // The switch hides while its change is saved; turning tips on also saves the signature
        // switch, and both saves end before the threshold's, which they must not overtake.
        waitFor(tips::isShown);
        waitFor(this::answered);
        assertTrue(settings().get("enableTips").getAsBoolean());
        EditText threshold = section.findViewById(R.id.tip_threshold);
        // Once tips are on, the threshold field shows its default as currency.
        assertEquals("$10.00", threshold.getText().toString());
        leave(threshold, "$25.50");
        waitFor(threshold::isEnabled);
        // The same value is held two ways: the app's model formats it as "$25.50", while the
        // server stores the plain decimal "25.50".
        assertEquals("$25.50", Merchant.getInstance().getSalesRegisterDefaults().getTipThreshold().toCurrencyString());
        assertEquals("25.50", settings().get("tipThreshold").getAsString());
    }

    @Test
    public void ownerSetsWhatReceiptsShow() {
        Activity receipt = openSection(2);
        // Position 2 is the receipt section; businessPhone is absent from the server record until
        // this save, so the wait is on the key appearing.
        leave(receipt.findViewById(R.id.phone_number), "206-555-0100");
        waitFor(() -> receiptInfo().has("businessPhone"));
        assertEquals("206-555-0100", receiptInfo().get("businessPhone").getAsString());
        leave(receipt.findViewById(R.id.doing_business_as), "Corner Cafe");
        leave(receipt.findViewById(R.id.website_url), "cornercafe.test");
        leave(receipt.findViewById(R.id.return_policy), "Returns within 30 days");
        leave(receipt.findViewById(R.id.message), "Thank you!");
        // The wait is on the message, the last field left; the three fields asserted below were
        // left before it.
        waitFor(() -> receiptInfo().has("oneLineText") && "Thank you!".equals(receiptInfo().get("oneLineText").getAsString()));
        JsonObject info = receiptInfo();
        // Joining the three values into one string lets a failure show all of them at once.
        assertEquals("Corner Cafe | cornercafe.test | Returns within 30 days",
                info.get("doingBusinessAs").getAsString() + " | " + info.get("website").getAsString() + " | "
                        + info.get("returnPolicy").getAsString());
        assertEquals("Corner Cafe", Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo().getDoingBusinessAs());
    }

    @Test
    public void aReceiptNeedsABusinessName() {
        Activity receipt = openSection(2);
        // An empty business name stops the save: the inline error shows and the server keeps its
        // earlier name.
        leave(receipt.findViewById(R.id.doing_business_as), "");
        TextView error = receipt.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter the business name.", error.getText().toString());
        assertEquals("Owner", receiptInfo().get("doingBusinessAs").getAsString());
    }

    @Test
    public void ownerRequiresThePasswordForRefundsBehindThePassword() {
        Activity settings = openSettings();
        // Position 3 sits behind the password dialog; the right password lets the permissions
        // screen start.
        clickSection(settings, 3);
        enterPassword(PASSWORD);
        Activity permissions = start(waitForStartedActivity());
        assertEquals(SettingsPermissionsActivity.class, permissions.getClass());
        CompoundButton require = permissions.findViewById(R.id.require_password_for_refunds);
        assertFalse(require.isChecked());
        require.setChecked(true);
        // The server is checked first, then the app's own model, which is updated only once the
        // answer arrives.
        waitFor(() -> settings().get("requirePasswordForRefund").getAsBoolean());
        // The app keeps the saved setting once the server's answer arrives.
        waitFor(() -> Merchant.getInstance().getSalesRegisterDefaults().isRequirePasswordForRefund());
    }

    @Test
    public void aWrongPasswordOpensNothing() {
        Activity settings = openSettings();
        clickSection(settings, 3);
        // With a wrong password the dialog shows its error, stays open and starts no screen.
        AlertDialog dialog = enterPassword("not-my-password");
        waitFor(() -> dialog.findViewById(R.id.password_error).getVisibility() == View.VISIBLE);
        assertNull(nextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void legalDocumentsAndTheVersionShow() {
        Activity settings = openSettings();
        // For the owner, position 7 is Legal and position 6 is About; row 1 of the legal list is
        // the privacy notice.
        clickSection(settings, 7);
        Activity legal = start(nextStartedActivity());
        ListView documents = legal.findViewById(R.id.legal_options_list);
        documents.performItemClick(documents.getChildAt(1), 1, 1);
        Intent page = nextStartedActivity();
        assertEquals("Privacy notice", page.getStringExtra("title"));
        Activity web = start(page);
        // The page address is built from the test server's root, so it changes with the server's
        // port.
        assertEquals(server.root() + "/pages/privacy", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        clickSection(settings, 6);
        Activity about = start(nextStartedActivity());
        // The expected text is formatted from the same string resource and app version that the
        // About screen uses.
        String version = app.getString(R.string.version_x, DeviceInfo.getAppVersion(app));
        assertEquals(version, ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.rate_now).getVisibility());
    }

    @Test
    public void customServerUrlsAreSavedAndUsed() throws Exception {
        // Port 0 lets a free port be chosen; the finally block stops this second server even when
        // an assertion fails.
        com.amazon.localregister.server.ReplacementServer other = com.amazon.localregister.server.ReplacementServer.start(0);
        try {
            // The developers' entry: the manifest's CONFIGURE_SERVER action.
            Intent configure = new Intent("com.amazon.localregister.android.CONFIGURE_SERVER");
            // Resolving the action through the package manager checks that the manifest exposes
            // it; the resolved class is then set on the intent.
            ResolveInfo entry = app.getPackageManager().resolveActivity(configure, 0);
            configure.setClassName(app, entry.activityInfo.name);
            ActivityController<ConfigurationActivity> configuration =
                    Robolectric.buildActivity(ConfigurationActivity.class, configure).setup();
            // The custom button opens the endpoint form, which starts filled with the current
            // server's API address.
            click(configuration.get().findViewById(R.id.configuration_btn_custom));
            Activity custom = start(nextStartedActivity());
            EditText api = custom.findViewById(R.id.spindle_endpoint);
            assertEquals(server.root() + "/api", api.getText().toString());
            api.setText(other.root() + "/api");
            ((EditText) custom.findViewById(R.id.liablity_url)).setText(other.root() + "/liability");
            // Saving from the menu finishes the form.
            shadowOf(custom).clickMenuItem(R.id.action_save);
            assertTrue(custom.isFinishing());
            // Pausing and resuming the configuration screen makes it redraw its
            // current-configuration label.
            configuration.pause().resume();
            assertEquals("Current configuration: Custom",
                    ((TextView) configuration.get().findViewById(R.id.current_configuration)).getText().toString());

            // The app now talks to the other server: signing in creates the owner there.
            signInFromLauncher(OWNER, PASSWORD);
            // The owner exists only on the second server, which shows that sign-in used the saved
            // custom address.
            assertTrue(other.findMerchant(OWNER) != null);
            assertNull(server.findMerchant(OWNER));
        } finally {
            other.stop();
        }
    }

    @Test
    public void ownerInvitesAndRemovesStaffBehindThePassword() {
        Activity staff = openStaff(openSettings());
        invite(staff, "Sam", "Lee", "sam@shop.test");
        // The staff row appears only after the server answers; the server has recorded the address
        // and queued one e-mail to it.
        waitFor(() -> staffRow(staff, "Sam Lee") != null);
        assertTrue(describe(staffRow(staff, "Sam Lee")).contains("Invitation sent"));
        assertEquals("[sam@shop.test]", server.merchant(OWNER).staffEmails().toString());
        assertEquals("sam@shop.test", server.merchant(OWNER).emails().get(0).to);

        // The trash opens the row; its confirmation removes the person.
        click(staffRow(staff, "Sam Lee").findViewById(R.id.trash));
        View confirm = staffRow(staff, "Sam Lee").findViewById(R.id.confirm_view);
        waitFor(confirm::isShown);
        click(confirm);
        waitFor(() -> staffRow(staff, "Sam Lee") == null);
        assertTrue(server.merchant(OWNER).staffEmails().isEmpty());
    }

    @Test
    public void anInvalidEmailIsNotInvited() {
        Activity staff = openStaff(openSettings());
        // "sam@shop" has no dot after the @ and is refused in the dialog, so nothing is saved on
        // the server.
        Dialog dialog = invite(staff, "Sam", "Lee", "sam@shop");
        TextView error = dialog.findViewById(R.id.invalid_email_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The e-mail address entered is not valid.", error.getText().toString());
        assertTrue(server.merchant(OWNER).staffEmails().isEmpty());
    }

    @Test
    public void invitedStaffSignInAndSeeOnlyDevicesAboutAndLegal() {
        Activity staff = openStaff(openSettings());
        invite(staff, "Sam", "Lee", "sam@shop.test");
        waitFor(() -> staffRow(staff, "Sam Lee") != null);

        // The owner signs out from the drawer, and the invited person signs in.
        staff.finish();
        // The register field still holds the owner's register from openSettings, whose drawer
        // holds the sign-out entry.
        register.findViewById(R.id.signout).performClick();
        Activity login = start(waitForStartedActivity());
        ((EditText) login.findViewById(R.id.username)).setText("sam@shop.test");
        ((EditText) login.findViewById(R.id.password)).setText("samsecret");
        login.findViewById(R.id.sign_in).performClick();
        Activity staffRegister = start(waitForStartedActivity());
        assertFalse(User.getInstance().isMerchant());
        // The staff drawer: no item setup, reports or My Money.
        String drawer = describe(staffRegister.findViewById(R.id.drawer_list));
        assertFalse(drawer, drawer.contains("Item setup") || drawer.contains("Reports") || drawer.contains("My Money"));
        // The staff drawer is indexed by SettingsMenuItem, not by the owner's NavigationItem,
        // since its rows differ.
        Activity staffSettings = fromDrawer(staffRegister, SettingsMenuItem.Settings.ordinal());
        ListView sections = staffSettings.findViewById(R.id.settings_options_list);
        // Staff see exactly three sections, so Legal is at position 2 here rather than 7.
        assertEquals(3, sections.getAdapter().getCount());
        String shown = describe(sections);
        assertTrue(shown, shown.contains("Devices") && shown.contains("About") && shown.contains("Legal"));
        assertFalse(shown, shown.contains("Staff") || shown.contains("Permissions") || shown.contains("Account"));
        clickSection(staffSettings, 2);
        assertEquals(SettingsLegalActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void onATabletSectionsShowBesideTheList() {
        // The 1024 by 768 dp qualifier selects the tablet settings screen, where sections load
        // beside the list.
        Activity settings = openSettings();
        assertTrue(settings instanceof SettingsTabletActivity);
        // The account shows first.
        waitFor(() -> settings.findViewById(R.id.timezone_spinner) != null
                && ((Spinner) settings.findViewById(R.id.timezone_spinner)).getAdapter() != null);
        clickSection(settings, 1);
        assertEquals("0", ((EditText) settings.findViewById(R.id.tax_rate)).getText().toString());
        clickSection(settings, 4);
        enterPassword(PASSWORD);
        waitFor(() -> settings.findViewById(R.id.invite_staff) != null);
        // Even after the password, the staff section loads in place and no activity is started.
        assertNull(nextStartedActivity());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Signs in to the register and opens "Settings" from its drawer. */
    private Activity openSettings() {
        // The register is kept so that tests can return to it after leaving Settings.
        register = start(signIn(OWNER, PASSWORD));
        return fromDrawer(register, NavigationItem.Settings.ordinal());
    }

    /** Picks a row of the register's drawer (row 0 is its header) and opens the screen it starts. */
    private Activity fromDrawer(Activity register, int item) {
        ((ListView) register.findViewById(R.id.drawer_list)).performItemClick(null, item + 1, 0);
        return start(nextStartedActivity());
    }

    /** Opens a section that needs no password (phones show it on its own screen). */
    private Activity openSection(int position) {
        clickSection(openSettings(), position);
        return start(nextStartedActivity());
    }

    private void clickSection(Activity settings, int position) {
        ListView sections = settings.findViewById(R.id.settings_options_list);
        // getChildAt counts only visible rows, so the first visible position is subtracted; for
        // position 4 with row 2 first visible, child 2 is clicked.
        sections.performItemClick(sections.getChildAt(position - sections.getFirstVisiblePosition()), position, position);
        // Idle lets the click start its screen or show its dialog before the caller reads it.
        idle();
    }

    /** Opens the staff section behind the password, and waits for its list. */
    private Activity openStaff(Activity settings) {
        clickSection(settings, 4);
        enterPassword(PASSWORD);
        // The staff screen starts only after the password is checked, so it is waited for, and
        // then its list adapter is waited for too.
        Activity staff = start(waitForStartedActivity());
        waitFor(() -> staff.findViewById(R.id.staff_list) != null
                && ((ListView) staff.findViewById(R.id.staff_list)).getAdapter() != null);
        return staff;
    }

    /** Fills the invitation and sends it; returns the invitation dialog. */
    private Dialog invite(Activity staff, String first, String last, String email) {
        click(staff.findViewById(R.id.invite_staff));
        // The latest dialog is the invitation form that the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.first_name)).setText(first);
        ((EditText) dialog.findViewById(R.id.last_name)).setText(last);
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        click(dialog.findViewById(R.id.send_invite));
        return dialog;
    }

    /** The staff list's row for this name, or null. */
    private static View staffRow(Activity staff, String name) {
        ListView list = staff.findViewById(R.id.staff_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.name);
            // A row is found only if its name matches and it is taller than one pixel; a matching
            // row of height 0 or 1 counts as absent.
            if (name.equals(shown.getText().toString()) && list.getChildAt(i).getHeight() > 1) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the password into the password dialog and confirms. */
    private AlertDialog enterPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // The positive button submits the password; idle lets the check show an error or start the
        // section.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** Types into a field and moves on, as a person leaving the field does. */
    private void leave(EditText field, String text) {
        // Waiting first covers a field still disabled by an earlier save; the focus then clear
        // mimics leaving the field, which triggers its save.
        waitFor(field::isEnabled);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        idle();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private JsonObject settings() {
        // The server record is read afresh on each call, so polling waits see the latest saved
        // values.
        return server.merchant(OWNER).settings();
    }

    private JsonObject receiptInfo() {
        return settings().getAsJsonObject("merchantReceiptInfo");
    }

    private static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The adapter items are compared as label strings; a missing label fails the test and
            // names the label.
            if (label.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform dialog's message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
