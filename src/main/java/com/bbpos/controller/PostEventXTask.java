/*
 * Forwards an ApduData value to the listener's onApduData when run. The listener in place at run
 * time receives it.
 */
package com.bbpos.controller;

final class PostEventXTask implements Runnable
{
    private BBDeviceController controller;
    private final ApduData apduData;

    PostEventXTask(BBDeviceController controller, ApduData apduData)
    {
        this.controller = controller;
        this.apduData = apduData;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onApduData(this.apduData);
    }
}
