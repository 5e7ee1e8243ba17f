package com.bbpos.controller;

final class ListenerCallE implements Runnable
{
    private BBDeviceController controller;

    ListenerCallE(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is looked up at run time; a null listener throws.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onCancel();
    }
}
