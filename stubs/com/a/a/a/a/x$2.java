// Stand-in for the MagTek SCRA SDK's audio reader thread body (obfuscated com.a.a.a.a.x$2; not served by any
// registry). Runs while x.c is set: takes the next simulated swipe once the previous card data was cleared
// (l.c()), decodes it into the device object and posts DEVICE_MESSAGE_DATA_CHANGE (what=3).
package com.a.a.a.a;

import java.util.concurrent.TimeUnit;

public class x$2 implements Runnable {
    private final x reader;

    public x$2(x reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.device.e_2 = true;
        try {
            while (reader.c) {
                if (reader.device.card != null) {
                    Thread.sleep(20);
                    continue;
                }
                String[] swipe = reader.swipes.poll(20, TimeUnit.MILLISECONDS);
                if (swipe != null && reader.c) {
                    reader.device.read(swipe);
                    reader.e.obtainMessage(3).sendToTarget();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
