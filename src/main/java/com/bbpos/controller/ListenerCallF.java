package com.bbpos.controller;

final class ListenerCallF implements Runnable
{
    private BBDeviceController controller;

    ListenerCallF(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is read at run time, so a replaced listener receives this.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onTimeout();
    }
}
