package com.bbpos.controller;

final class ListenerCallM implements Runnable
{
    private BBDeviceController controller;

    ListenerCallM(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is read at run time; a null listener throws.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onWake();
    }
}
