package com.bbpos.controller;

final class StopBluetoothTwoTask implements Runnable
{
    private BBDeviceController controller;

    StopBluetoothTwoTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    /**
     * Touches only the controller field; a null controller throws when run executes.
     */
    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
