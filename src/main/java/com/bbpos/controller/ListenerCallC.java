package com.bbpos.controller;

final class ListenerCallC implements Runnable
{
    private BBDeviceController controller;

    ListenerCallC(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is resolved when run executes; a null listener throws.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onComplete();
    }
}
