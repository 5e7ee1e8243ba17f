/*
 * Passes a Hashtable to the listener's onConfigTable when run. The table goes over as the same
 * reference given to the constructor.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class PostHashtableETask implements Runnable
{
    private BBDeviceController controller;
    private final Hashtable data;

    PostHashtableETask(BBDeviceController controller, Hashtable data)
    {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onConfigTable(this.data);
    }
}
