package com.bbpos.controller;

final class ListenerCallH implements Runnable
{
    private BBDeviceController controller;

    ListenerCallH(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is read at run time, not when the task is built.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onStop();
    }
}
