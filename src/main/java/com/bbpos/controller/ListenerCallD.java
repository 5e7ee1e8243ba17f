package com.bbpos.controller;

final class ListenerCallD implements Runnable
{
    private BBDeviceController controller;

    ListenerCallD(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is read when run executes, not at construction.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onWaiting();
    }
}
