// Stand-in for the MagTek SCRA SDK's Bluetooth link (obfuscated com.a.a.a.a.n; not served by any registry).
// MagtekReaderDevice only takes this path when l.h is 2, which it never sets; no Bluetooth reader is
// simulated, so a connect attempt reports "cannot connect" (what=1, arg1=3).
package com.a.a.a.a;

import android.bluetooth.BluetoothDevice;

public class n {
    private final l device;
    private int state;                // 0 none, 2 connecting

    public n(l device, Object d) {
        this.device = device;
    }

    public int a() {
        return state;
    }

    public void a(BluetoothDevice remote) {
        state = 2;
        device.g.obtainMessage(1, 2, -1).sendToTarget();
        state = 0;
        device.g.obtainMessage(1, 3, -1).sendToTarget();
    }

    public void c() {
        state = 0;
    }
}
