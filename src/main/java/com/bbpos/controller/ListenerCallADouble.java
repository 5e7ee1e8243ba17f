package com.bbpos.controller;

final class ListenerCallADouble implements Runnable
{
    private BBDeviceController controller;
    private final double value;

    ListenerCallADouble(BBDeviceController paramBBDeviceController, double paramDouble)
    {
        this.controller = paramBBDeviceController;
        this.value = paramDouble;
    }

    /**
     * The progress value is fixed at construction; the listener is resolved at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onProgress(this.value);
    }
}
