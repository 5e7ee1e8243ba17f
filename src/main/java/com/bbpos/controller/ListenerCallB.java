package com.bbpos.controller;

final class ListenerCallB implements Runnable
{
    private BBDeviceController controller;

    ListenerCallB(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is looked up at run time; null throws NullPointerException.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onIdle();
    }
}
