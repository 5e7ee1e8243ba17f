package com.bbpos.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the headset jack. Something is plugged when "state" is 1; it is a reader when it also
 * has a microphone line ("microphone" 1). supported says whether the broadcast told about the
 * microphone at all.
 */
final class HeadsetReceiver extends BroadcastReceiver {
    boolean plugged;
    boolean supported;
    private final BBDeviceController controller;

    HeadsetReceiver(BBDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = intent.getIntExtra("state", 0) == 1;
        plugged = connected && intent.getIntExtra("microphone", 0) == 1;
        supported = intent.hasExtra("microphone");
        controller.setHeadsetConnected(connected);
    }
}
