// Stand-in for the MagTek SCRA SDK's audio reader (obfuscated com.a.a.a.a.x; not served by any registry).
// Instead of decoding the audio input it takes simulated swipes from a queue (filled by l.simSwipeCard);
// the thread body is x$2. MagtekReaderDevice sets b and c and waits for b to end after
// clearing c, so the thread polls c with a short timeout.
package com.a.a.a.a;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;

public class x {
    public Thread b;
    public volatile boolean c;        // the thread keeps running while set
    public Handler e;                 // the device's message handler

    final l device;
    final LinkedBlockingQueue<String[]> swipes = new LinkedBlockingQueue<String[]>();

    public x(l device) {
        this.device = device;
        this.e = device.g;
    }

    /** Resets the reader: swipes not yet read are dropped. */
    public void a() {
        swipes.clear();
    }
}
