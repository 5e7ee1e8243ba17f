/*
 * Drives the payment screen's card-reader handling with simulated readers, through helpers
 * inherited from PaymentTestBase such as charge, jack, toast and dialog. The chip reader is
 * simulated by the static EmvSwipeController methods. swipeOnlyReaderLevel switches to the
 * swipe-only reader by rewriting manifest metadata and clearing the CardReaderManager singleton.
 * Results are read back from the singletons the app shares (CardReaderManager,
 * MagtekConfigManager, Cart) after the app has acted. The configuration tests call
 * MagtekConfigManager.onConfigState(null) or MagtekConfigFetcher directly, then check which source
 * filled the configuration.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.ReaderState;
import com.amazon.cardreader.android.ReaderType;
import com.amazon.cardreader.ConfigResourceIds;
import com.amazon.cardreader.android.magtek.config.MagtekConfigFetcher;
import com.amazon.cardreader.android.magtek.config.MagtekConfigManager;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.Configuration.ConfigSource;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.localregister.android.dialog.EcoModeDialog;
import com.amazon.localregister.android.model.cart.Cart;
import com.bbpos.emvswipe.EmvSwipeController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The card-reader layer on the payment screen: the jack, swipes, chips, and the reader's settings. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest extends PaymentTestBase {

    /**
     * Looked up on every call rather than kept in a field, because swipeOnlyReaderLevel clears the
     * singleton and later calls must reach the new manager.
     */
    private CardReaderManager readers() {
        return CardReaderManager.getInstance(app);
    }

    /**
     * A plug-in and unplug round trip: the selection screen's prompt flips both ways, and while
     * plugged the manager reports the chip reader's type and device status.
     */
    @Test
    public void readerConnectsWhenPluggedAndReportsItsStatus() {
        Activity selection = charge("5.00");
        assertTrue(screen(selection).contains("Connect card reader to swipe"));
        jack(true);
        assertEquals("Card reader connected", toast());
        assertTrue(screen(selection).contains("Insert or swipe card to take payment"));
        assertEquals("CardReaderSupportLevel 1 is the chip reader", ReaderType.BBPOS, readers().getReaderType());
        DeviceStatus status = readers().getModel();
        // Joins the simulated reader's id, firmware and battery into one string, so one failed
        // assertion shows all three.
        assertEquals("EMVSIM0001 1.0.0 100%", status.uid + " " + status.firmwareVersion + " " + status.batteryPercentage + "%");

        jack(false);
        assertEquals("Card reader unplugged", toast());
        // After unplugging the state is null, not OFF; OFF is what a plugged reader that has gone
        // to sleep reports (see the next test).
        assertNull(readers().getReaderState());
        assertTrue(screen(selection).contains("Connect card reader to swipe"));
    }

    @Test
    public void devicesSettingsShowTheReadersStatus() {
        Activity register = start(signIn(OWNER, "secret12"));
        // The static starter only records the intent under Robolectric; nextStartedActivity and
        // start bring the devices screen up.
        SettingsDevicesActivity.startSettingsDevicesActivity(register);
        Activity devices = start(nextStartedActivity());
        assertTrue(screen(devices), screen(devices).contains("No card reader is plugged in.\n  [button] Order a card reader"));
        jack(true);
        // Waits instead of asserting at once: the battery and serial appear only after the
        // reader's status has been read, which takes more looper runs.
        waitFor(() -> screen(devices).contains("Card reader battery\n  [text] 100%\n  [text] Serial number\n  [text] EMVSIM0001"));
        assertEquals("the status is read, then the reader sleeps", ReaderState.OFF, readers().getReaderState());
    }

    @Test
    public void badSwipeIsReportedAndTheReaderWaitsForAnother() {
        charge("5.00");
        jack(true);
        // Asserted true before idling, so a simulator that did not take the event fails here
        // rather than at the toast; idle then delivers the reader's callback.
        assertTrue(EmvSwipeController.simBadSwipe());
        idle();
        assertEquals("This swipe was not successful", toast());
        // After a failed swipe the reader stays in CHECK_CARD, so the customer can swipe again
        // without restarting the sale.
        assertEquals(ReaderState.CHECK_CARD, readers().getReaderState());
    }

    @Test
    public void swipedChipCardAsksForTheChipThenTakesTheSwipe() {
        charge("5.00");
        jack(true);
        String chipTrack2 = ";4111111111111111=30122010000000000?";   // service code 201: the card has a chip
        EmvSwipeController.simSwipeCard(null, chipTrack2, null);
        idle();
        // The first swipe of a chip card is refused with this dialog. The state then becomes
        // CHECK_CARD_SWIPE_UNLOCKED, which lets the same swipe through next time.
        assertEquals("Chip card: This card has a chip. Insert it into the card reader.", dialog());
        assertEquals(ReaderState.CHECK_CARD_SWIPE_UNLOCKED, readers().getReaderState());
        EmvSwipeController.simSwipeCard(null, chipTrack2, null);
        // The second swipe of the same track goes on to authorization; waitForStartedActivity is
        // needed because the new screen starts only after looper work.
        assertEquals("AuthorizeActivity", name(waitForStartedActivity()));
        assertTrue("the swipe is sent as a fallback from the chip", Cart.getInstance().iccUsed());
    }

    @Test
    public void chipWithTwoApplicationsAsksWhichOneToPayWith() {
        charge("5.00");
        jack(true);
        String debit = "61104F07A000000003201050054445424954";
        String credit = "61114F07A00000000310105006435245444954";
        // Both application records go into one insert, which makes the reader ask for a choice.
        // Their order, debit then credit, fixes the item indexes, so clickOnItem(1) below picks
        // credit.
        EmvSwipeController.simInsertCard("5A084111111111111111" + "5F2403301231" + debit + credit);
        // The insert starts a new screen; it has to be running for the choice dialog to be shown.
        start(nextStartedActivity());
        waitForDialog();
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Select account to pay: [DEBIT, CREDIT]", choice.getTitle() + ": "
                + Arrays.toString(choice.getItems()));
        choice.clickOnItem(1);
        // Approval arrives asynchronously, so the test waits on the reader state rather than
        // checking it at once.
        waitFor(() -> readers().getReaderState() == ReaderState.APPROVED_BY_CARD);
        // The receipt's application label proves that the choice at index 1 reached the payment.
        assertEquals("CREDIT", Cart.getInstance().getPaymentResponse().getEmvReceiptData().getApplicationLabel());
    }

    @Test
    public void criticallyLowBatteryIsShown() {
        // simBattery is static on the simulator and outlives this test, so the finally below puts
        // back 100, the value other tests expect in the status string (100%).
        EmvSwipeController.simBattery = 4;
        try {
            charge("5.00");
            jack(true);
            assertEquals("Card reader battery low: Your card reader battery is critically low. Charge it before taking more payments.", dialog());
        } finally {
            EmvSwipeController.simBattery = 100;
        }
    }

    @Test
    public void idleReaderSleepsAndWakesOnTouch() {
        charge("5.00");
        jack(true);
        // Moves the main looper's clock 28 seconds on with no input; the assertions show this is
        // past the reader's idle timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertTrue(ShadowDialog.getLatestDialog() instanceof EcoModeDialog);
        assertEquals(ReaderState.OFF, readers().getReaderState());
        // Dismissing the eco-mode dialog is the touch that wakes the reader back into CHECK_CARD.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(ReaderState.CHECK_CARD, readers().getReaderState());
    }

    /** The manifest's CardReaderSupportLevel 0 (the swipe-only reader), as the reader manager reads it at start. */
    private void swipeOnlyReaderLevel() throws Exception {
        // Edits the installed package's metadata in place, so the next manager that reads
        // CardReaderSupportLevel gets 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("CardReaderSupportLevel", 0);
        // The old manager is registered as a receiver on the application. Unregistering it stops
        // it from handling jack events alongside the new manager.
        app.unregisterReceiver(readers());
        Field instance = CardReaderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new manager, which reads
        // the changed level.
        instance.set(null, null);
        // Confirms the package manager now reports 0, so a later failure points at the manager
        // rather than at this setup.
        assertEquals(0, app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getInt("CardReaderSupportLevel"));
    }

    @Test
    public void swipeReaderIsConfiguredOnThePhoneAndReadsTheCard() throws Exception {
        // Called before charge, so no manager still holds the old level when the payment screen
        // asks for one.
        swipeOnlyReaderLevel();
        Activity selection = charge("5.00");
        jack(true);
        assertEquals(ReaderType.MAGTEK, readers().getReaderType());
        // The swipe-only reader has no configuration yet, so the app asks the merchant to set one
        // up; the positive button opens the list of settings.
        assertEquals("Configure card reader: Card reader not configured", dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        Activity config = start(nextStartedActivity());
        // The configuration screen's list has no id here; it is found as the first child of the
        // content view.
        ListView options = (ListView) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 is the VRECOG choice, as the toast and the stored XML confirm.
        options.performItemClick(null, 1, 1);
        assertEquals("Card reader set to VRECOG. Swipe a card to try it.", toast());
        // A choice made on the phone is recorded as MANUAL_CONFIG, and its value is written into
        // the XML that the reader is given.
        assertEquals(ConfigSource.MANUAL_CONFIG, configuration().getConfigSource());
        assertTrue(configuration().getXmlConfiguration().contains("<Name>INPUT_AUDIO_SOURCE</Name><Value>VRECOG</Value>"));

        // A touch on the selection screen wakes the reader into CHECK_CARD before the swipe.
        selection.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(ReaderState.CHECK_CARD, readers().getReaderState());
        assertTrue(com.a.a.a.a.l.simSwipeCard(TRACK1, TRACK2, null));
        Intent authorize = waitForStartedActivity();
        assertEquals("AuthorizeActivity", name(authorize));
        start(authorize);
        // The cardholder name comes back in the payment response, so the test starts authorization
        // and waits for that response to be set.
        waitFor(() -> Cart.getInstance().getPaymentResponse() != null);
        assertEquals("DOE/JANE", Cart.getInstance().getPaymentResponse().getCardHolderName());
    }

    private MagtekConfigState.Configuration configuration() {
        // Read fresh on each call, because the source and XML change as each test goes on.
        return MagtekConfigManager.getInstance(app).getConfigState().getConfiguration();
    }

    @Test
    public void phoneConfigurationComesFromTheBundledFiles() {
        // The manufacturer and model are what the bundled files are matched on; the expected XML
        // echoes them in its DeviceInfo block.
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("Pixel");
        // No cloud index: the bundled files are read, base_configs first, then extended_configs.
        MagtekConfigManager.getInstance(app).onConfigState(null);
        assertEquals(ConfigSource.BUNDLED_FILE, configuration().getConfigSource());
        assertTrue(configuration().getXmlConfiguration().contains(
                "<Device>google</Device><Model>Pixel</Model><Platform>Android</Platform><Release/><Firmware/><Status>1</Status></DeviceInfo>"
                + "<ConfigParams><ConfigParam><Name>INPUT_SAMPLE_RATE_IN_HZ</Name><Value>44100</Value>"));
        // A second phone with different build values gets a different parameter set from the same
        // bundled files.
        ShadowBuild.setManufacturer("SAMSUNG");
        ShadowBuild.setModel("sm-g900v");
        MagtekConfigManager.getInstance(app).onConfigState(null);
        assertTrue(configuration().getXmlConfiguration().contains("<Value>48000</Value><Type>audio</Type></ConfigParam>"
                + "<ConfigParam><Name>PAN_MOD10_CHECKDIGIT</Name>"));
    }

    @Test
    public void phoneConfigurationComesFromTheServerSetting() {
        ShadowBuild.setManufacturer("motorola");
        ShadowBuild.setModel("XT1254");
        // As the reader manager does on every start: the cloud index at the configured address.
        new MagtekConfigFetcher(MagtekConfigManager.getInstance(app),
                app.getString(ConfigResourceIds.card_reader_config_url)).execute();
        // The fetch answers asynchronously, so the test waits for the source to become
        // AMAZON_CLOUD.
        waitFor(() -> configuration().getConfigSource() == ConfigSource.AMAZON_CLOUD);
        assertEquals("audio_configs.zip", configuration().getConfigFile().getFileName());
        assertTrue(configuration().getXmlConfiguration().contains("<Name>INPUT_AUDIO_SOURCE</Name><Value>VRECOG</Value>"));

        // A phone only the device-configuration service knows.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G920V");
        MagtekConfigManager.getInstance(app).onConfigState(null);
        // This answer also comes from the network, so the test waits for MAGTEK_CLOUD; the XML
        // then names the phone's own model.
        waitFor(() -> configuration().getConfigSource() == ConfigSource.MAGTEK_CLOUD);
        assertTrue(configuration().getXmlConfiguration().contains("<Model>SM-G920V</Model>"));
        assertTrue(configuration().getXmlConfiguration().contains("<Value>48000</Value>"));
    }
}
