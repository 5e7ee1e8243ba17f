package com.bbpos.controller;

final class ListenerCallA implements Runnable
{
    private BBDeviceController controller;

    ListenerCallA(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is read at run time; a null listener throws.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onReady();
    }
}
