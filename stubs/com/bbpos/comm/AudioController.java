// Stand-in for the WisePad's audio-jack modem link (the vendor's com.bbpos.comm.AudioController; not served by
// any registry). WisePadController calls it through a null reference, so its members are static. No reader
// answers over the jack here (the simulated WisePad is on the Bluetooth link, see BluetoothLink), and
// WisePadController never enters AUDIO mode by itself: a command sent in AUDIO mode finds the modem busy.
package com.bbpos.comm;

final class AudioController {
    private AudioController() {
    }

    static void flush() {
    }

    /** False: no modem to take the command; the caller reports DEVICE_BUSY. */
    static boolean send(Command command) {
        return false;
    }

    static void onCommandFailed() {
    }

    static int getCurrentCommandCode() {
        return -1;
    }

    static void onResponse(Response response) {
    }
}
