package com.bbpos.controller;

final class PostEventWTask implements Runnable
{
    private BBDeviceController controller;
    private final ErrorData errorData;

    PostEventWTask(BBDeviceController paramBBDeviceController, ErrorData paramErrorData)
    {
        this.controller = paramBBDeviceController;
        this.errorData = paramErrorData;
    }

    /**
     * Touches only the controller field, so a null controller throws NullPointerException when run
     * executes.
     */
    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
