/*
 * Exercises WisePadController against the simulated reader in DeviceController. Setup clears the
 * singleton, builds the controller with a Recorder proxy as its listener, connects over Bluetooth
 * and waits for onDeviceConnected. Teardown puts the simulator's card and battery back and stops
 * the link if it is still up. Each test makes controller calls and then awaits the matching
 * callback by name, reading reader output as TLV strings through TlvParser. onlineRequest chains
 * the EMV start, the amount and the reader's online request, so several tests can reach the point
 * where authorisation is requested.
 */
package com.bbpos.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.bbpos.Recorder;
import com.bbpos.device.DeviceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

/**
 * WisePadController over its Bluetooth link to the simulated reader: connect, device info and
 * battery, card check, an EMV transaction with an amount, stop.
 */
@RunWith(RobolectricTestRunner.class)
public class WisePadControllerTest {
    /**
     * A chip card's data as one hex TLV string, handed to simInsertCard.
     */
    static final String CHIP = "5A084761739001010119" + "5F2403251231" + "4F07A0000000031010";

    private final Recorder recorder = new Recorder();
    private WisePadController controller;

    @Before
    public void connect() {
        // Clearing the static instance makes getInstance build a controller bound to this test's
        // recorder.
        WisePadController.instance = null;
        controller = WisePadController.getInstance(RuntimeEnvironment.getApplication(), Recorder.listener(Listener.class, recorder));
        controller.connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"), null);
        recorder.await("onDeviceConnected");
    }

    @After
    public void disconnect() {
        // The simulator's card and battery are static, so they are reset here to keep tests
        // independent of each other.
        DeviceController.simRemoveCard();
        DeviceController.simBattery = 100;
        // stopsTheLink has already stopped the link, so stopBluetooth is called only while the
        // link is still up.
        if (WisePadController.getConnectionMode() == ConnectionMode.BLUETOOTH_2) {
            controller.stopBluetooth();
        }
        controller.resetTransaction();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts EMV on the inserted chip card and returns the online request once the amount is in. */
    private Hashtable<String, String> onlineRequest(String amount, String cashback, String currency, TransactionType type) {
        Hashtable<String, Object> options = new Hashtable<String, Object>();
        options.put("emvOption", EmvOption.START);
        controller.startEmv(options);
        // The EMV start finishes with onFinished before the amount is given. After that,
        // startTransaction returns true and the reader's request arrives as the first argument of
        // onProgress.
        recorder.await("onFinished");
        assertTrue(controller.startTransaction(amount, cashback, currency, type, null));
        return TlvParser.decodeTlv((String) recorder.await("onProgress")[0]);
    }

    @Test
    public void connectsAndReportsDeviceInfoAndBattery() {
        assertEquals(ConnectionMode.BLUETOOTH_2, WisePadController.getConnectionMode());
        // A battery at 12 percent is reported as hex 0C and raises a LOW prompt.
        DeviceController.simBattery = 12;
        controller.requestDeviceInfo();

        assertEquals(BatteryLevel.LOW, recorder.await("onPrompt")[0]);
        Hashtable<?, ?> info = (Hashtable<?, ?>) recorder.await("onData")[0];
        assertEquals("5749534550414430303031", info.get("serialNumber")); // "WISEPAD0001"
        assertEquals("0C", info.get("batteryPercentage"));
    }

    @Test
    public void checksForACardAndReturnsItsData() {
        controller.startCardDetect();
        assertEquals(CheckCardMode.SWIPE_OR_INSERT, recorder.await("onReaderEvent")[0]);
        assertTrue(DeviceController.simSwipeCard("%B4761739001010119^DOE/JANE^2512101?", ";4761739001010119=2512101?"));

        Object[] card = recorder.await("onCardRead");
        assertEquals(Card.MCR, card[0]);
        Hashtable<?, ?> data = (Hashtable<?, ?>) card[1];
        // Magstripe masking replaces the middle digits with F, and 5F24 carries the 2512 taken
        // from the track.
        assertEquals("476173FFFFFF0119", data.get("maskedPAN"));
        assertEquals("2512", data.get("5F24"));

        // A second detect is run for the chip; each detect reports its mode before a card is read.
        controller.startCardDetect();
        recorder.await("onReaderEvent");
        DeviceController.simInsertCard(CHIP);
        assertEquals(Card.ICC, recorder.await("onCardRead")[0]);
    }

    @Test
    public void runsAnEmvTransactionWithAnAmountToItsResult() {
        DeviceController.simInsertCard(CHIP);
        // 12.5 US dollars (840, two decimals) packs as 000000001250. The currency comes back as
        // 0840 and GOODS as 9C 04.
        Hashtable<String, String> request = onlineRequest("12.5", "0", "840", TransactionType.GOODS);
        assertEquals("476173FFFFFF0119", request.get("maskedPAN"));
        assertEquals("000000001250", request.get("9F02"));
        assertEquals("0840", request.get("5F2A"));
        assertEquals("04", request.get("9C"));

        // The host's reply is sent back as a TLV command: this one ends in APPROVED, while
        // 8A023035 below ends in DECLINED.
        controller.sendStringCommand("8A023030");
        assertEquals(CommandResult.APPROVED, recorder.await("onCommandComplete")[0]);
    }

    @Test
    public void stopsTheLink() {
        controller.stopBluetooth();
        recorder.await("onStop");
        assertEquals(ConnectionMode.NONE, WisePadController.getConnectionMode());

        controller.startCardCheck();
        assertEquals(ErrorCode.COMM_LINK_UNINITIALIZED, recorder.await("onError")[0]);
    }

    /** The amount is packed as 12 digits by the currency's decimals; the transaction type picks the last byte. */
    @Test
    public void packsAmountsByCurrencyDecimals() {
        DeviceController.simInsertCard(CHIP);
        // amount first, then EMV: the stored amount goes out on the reader's request for it
        assertTrue(controller.startTransaction("1234", "", "392", TransactionType.SERVICES, null));
        shadowOf(Looper.getMainLooper()).idle();
        Hashtable<String, Object> options = new Hashtable<String, Object>();
        // The option is given here as a string name rather than an EmvOption value, and the reader
        // still proceeds to its online request.
        options.put("emvOption", "START_WITH_FORCE_ONLINE");
        controller.startEmv(options);
        Hashtable<?, ?> yen = TlvParser.decodeTlv((String) recorder.await("onProgress")[0]);
        assertEquals("000000001234", yen.get("9F02"));
        assertEquals("08", yen.get("9C"));
        controller.sendStringCommand("8A023035");
        assertEquals(CommandResult.DECLINED, recorder.await("onCommandComplete")[0]);

        // Dinar (414) has three decimals, and a comma is accepted as the separator. So 10,5 packs
        // as 000000010500, cashback 2 packs as 000000002000 in 9F03, and CASHBACK sets 9C to 02.
        Hashtable<String, String> dinar = onlineRequest("10,5", "2", "414", TransactionType.CASHBACK);
        assertEquals("000000010500", dinar.get("9F02"));
        assertEquals("000000002000", dinar.get("9F03"));
        assertEquals("0414", dinar.get("5F2A"));
        assertEquals("02", dinar.get("9C"));
    }

    @Test
    public void rejectsAmountsOutsideTheRules() {
        // Three decimals is too many for dollars, and this is reported as a format error rather
        // than an invalid value.
        assertTrue(!controller.startTransaction("12.345", "0", "840", TransactionType.GOODS, null));
        assertEquals(ErrorCode.INPUT_INVALID_FORMAT, recorder.await("onError")[0]);
        // A GOODS transaction refuses any cashback.
        assertFalse(controller.startTransaction("12.5", "1", "840", TransactionType.GOODS, null));
        assertEquals(ErrorCode.CASHBACK_NOT_SUPPORTED, recorder.await("onError")[0]);
        // A zero refund, a five-digit or unknown currency code, and an empty currency character
        // array all give INPUT_INVALID.
        assertFalse(controller.startTransaction("0", "0", "840", TransactionType.REFUND, null));
        assertEquals(ErrorCode.INPUT_INVALID, recorder.await("onError")[0]);
        assertFalse(controller.startTransaction("12", "0", "12345", TransactionType.GOODS, null));
        assertEquals(ErrorCode.INPUT_INVALID, recorder.await("onError")[0]);
        assertFalse(controller.startTransaction("12", "0", "999", TransactionType.GOODS, null));
        assertEquals(ErrorCode.INPUT_INVALID, recorder.await("onError")[0]);
        assertFalse(controller.startTransaction("12", "0", "840", TransactionType.GOODS, new CurrencyCharacter[0]));
        assertEquals(ErrorCode.INPUT_INVALID, recorder.await("onError")[0]);
    }

    /** Reply statuses: battery warnings, refusals, a second request while one is out. */
    @Test
    public void handlesReplyStatuses() {
        // At 12 percent the prompt was LOW; at 3 percent it is CRITICALLY_LOW.
        DeviceController.simBattery = 3;
        controller.requestDeviceInfo();
        assertEquals(BatteryLevel.CRITICALLY_LOW, recorder.await("onPrompt")[0]);
        recorder.await("onData");

        // An empty option table is refused with CMD_NOT_AVAILABLE.
        controller.startEmv(new Hashtable<String, Object>());
        assertEquals(ErrorCode.CMD_NOT_AVAILABLE, recorder.await("onError")[0]);

        controller.startCardCheck();
        // With no card in the reader, the check reports false.
        assertEquals(false, recorder.await("onStateChanged")[0]);
        DeviceController.simInsertCard(CHIP);
        controller.startCardCheck();
        // The second check is sent while the first is still out, so it is refused as DEVICE_BUSY
        // and the first one still finishes with true. Recorder matches callbacks by name, so
        // awaiting onError before onStateChanged works whichever arrives first.
        controller.startCardCheck();
        assertEquals(ErrorCode.DEVICE_BUSY, recorder.await("onError")[0]);
        assertEquals(true, recorder.await("onStateChanged")[0]);

        controller.selectItem(0);
        // Index 0 is refused as out of range at this point.
        assertEquals(ErrorCode.INPUT_OUT_OF_RANGE, recorder.await("onError")[0]);
        controller.sendHexData("0011223344");
        assertEquals(ErrorCode.INPUT_INVALID, recorder.await("onError")[0]);
    }
}
