/*
 * Exercises BBDeviceController on two transports: the audio jack, backed by EmvSwipeController's
 * simulated reader, and a Bluetooth link that drives the WisePad driver. Setup sends a
 * headset-plug broadcast with a microphone before building the controller, then waits for onReady.
 * Teardown resets the simulator's static card and battery, stops audio if it is on and releases
 * the controller, ignoring a controller that a test has already released. The static
 * emvSwipeController and deviceDriver fields show which backend is live.
 */
package com.bbpos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.bbpos.Recorder;
import com.bbpos.controller.BBDeviceController.CheckCardModeValue;
import com.bbpos.controller.BBDeviceController.EmvOptionValue;
import com.bbpos.controller.BBDeviceController.TransactionTypeValue;
import com.bbpos.emvswipe.EmvSwipeController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

/**
 * BBDeviceController on the audio jack (the chip reader SDK's simulated reader) and on a Bluetooth
 * link (the WisePad driver and its simulated reader).
 */
@RunWith(RobolectricTestRunner.class)
public class BBDeviceControllerTest {
    private final Recorder recorder = new Recorder();
    private Application app;
    private BBDeviceController controller;

    @Before
    public void plugInReader() {
        app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so the controller still receives it when it registers after the
        // broadcast was sent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        controller = new BBDeviceController(app, Recorder.listener(DeviceState.class, recorder));
        recorder.await("onReady");
    }

    @After
    public void releaseController() {
        EmvSwipeController.simRemoveCard();
        EmvSwipeController.simBattery = 100;
        // stopsAndReleasesTheAudioLink leaves the controller released, and a released controller
        // throws IllegalStateException, which is ignored here.
        try {
            if (controller.getCurrentMode() == ConnectionType.AUDIO) {
                controller.stopAudio();
            }
            controller.release();
        } catch (IllegalStateException alreadyReleased) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startAudio() {
        controller.startAudio();
        long end = System.currentTimeMillis() + 5000;
        // The loop runs the main looper until the backend's static field is set or 5 seconds pass;
        // on a timeout, the mode assert below fails.
        while (BBDeviceController.emvSwipeController == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ConnectionType.AUDIO, controller.getCurrentMode());
    }

    @Test
    public void startsOnTheAudioJackWithDeviceInfoAndBattery() {
        EmvSwipeController.simBattery = 10;
        startAudio();
        // On the audio link, startBluetoothScan answers with the battery response and the device
        // info table.
        controller.startBluetoothScan();

        assertEquals(ResponseData.LOW, recorder.await("onResponseData")[0]);
        Hashtable<?, ?> info = (Hashtable<?, ?>) recorder.await("onDataTable")[0];
        // With the battery at 10 percent, this backend reports the percentage as decimal 10 and
        // the level as LOW.
        assertEquals("EMVSIM0001", info.get("uid"));
        assertEquals("10", info.get("batteryPercentage"));
    }

    @Test
    public void checksForACardAndRunsAnEmvTransaction() {
        startAudio();
        Hashtable<String, Object> check = new Hashtable<String, Object>();
        check.put("checkCardMode", CheckCardModeValue.SWIPE_OR_INSERT);
        controller.setCheckCardMode(check);
        // Setting the mode is echoed through onCheckCardMode before any card is presented.
        assertEquals(CheckCardModeValue.SWIPE_OR_INSERT, recorder.await("onCheckCardMode")[0]);
        EmvSwipeController.simSwipeCard("%B4761739001010119^DOE/JANE^2512101?", ";4761739001010119=2512101?", null);
        Object[] swiped = recorder.await("onTagData");
        assertEquals(TagData.MCR, swiped[0]);
        // This backend masks the middle digits with asterisks.
        assertEquals("476173******0119", ((Hashtable<?, ?>) swiped[1]).get("maskedPAN"));

        EmvSwipeController.simInsertCard("5A084761739001010119" + "5F2403251231" + "4F07A0000000031010");
        // The mode is set again after the chip is inserted, and the card is then reported as ICC.
        controller.setCheckCardMode(check);
        assertEquals(TagData.ICC, recorder.await("onTagData")[0]);
        Hashtable<String, Object> amount = new Hashtable<String, Object>();
        amount.put("amount", "12.50");
        amount.put("currencyCode", "840");
        amount.put("transactionType", TransactionTypeValue.GOODS);
        assertTrue(controller.startTransaction(amount));
        Hashtable<String, Object> emv = new Hashtable<String, Object>();
        emv.put("emvOption", EmvOptionValue.START);
        emv.put("terminalTime", "250102103000");
        controller.setEmvOption(emv);

        Object[] online = recorder.await("onCommandMessage");
        assertEquals(CommandType.ONLINE_PROCESS, online[0]);
        // The online request carries the same 12-digit amount as on the WisePad path: 12.50
        // becomes 000000001250.
        assertEquals("000000001250", BBDeviceController.parseTlvString((String) online[1]).get("9F02"));
        controller.sendStringCommandL("8A023030");
        assertEquals(OptionData.APPROVED, recorder.await("onOptionData")[0]);
    }

    @Test
    public void stopsAndReleasesTheAudioLink() {
        // The setup controller is released and a new one is built after the volume is set to 3, so
        // the volume saved when audio starts is known.
        controller.release();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        controller = new BBDeviceController(app, Recorder.listener(DeviceState.class, recorder));
        startAudio();
        // Starting audio raises the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0).putExtra("microphone", 0));
        recorder.await("onStop");   // unplugging stops the audio link

        controller.stopAudio();
        assertEquals(ConnectionType.NONE, controller.getCurrentMode());
        // stopAudio tears down the backend and clears the static field.
        assertNull(BBDeviceController.emvSwipeController);
        controller.startBluetoothScan();
        // With no link up, the scan call is refused through onPinData.
        assertEquals(PinData.INVALID_FUNCTION_IN_CURRENT_MODE, recorder.await("onPinData")[0]);

        controller.release();
        // release restores the volume that was set before audio started.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        try {
            controller.startAudio();
            fail("a released controller takes no more calls");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void runsTheWisePadDriverOnABluetoothLink() {
        // Connecting a Bluetooth device switches to the WisePad driver, and onWake marks the link
        // as up.
        controller.connectBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"), null);
        recorder.await("onWake");
        assertEquals(ConnectionType.BLUETOOTH_2, controller.getCurrentMode());

        controller.startBluetoothScan();
        // The serial number matches the one in the WisePad driver test and comes back through the
        // controller's onDataTable.
        assertEquals("5749534550414430303031", ((Hashtable<?, ?>) recorder.await("onDataTable")[0]).get("serialNumber"));

        // On this link, startBluetoothTwo ends the link: onSleep arrives, the driver field is
        // cleared and the mode returns to NONE.
        controller.startBluetoothTwo();
        recorder.await("onSleep");
        assertNull(BBDeviceController.deviceDriver);
        assertEquals(ConnectionType.NONE, controller.getCurrentMode());
    }
}
