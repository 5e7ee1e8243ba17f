package com.bbpos.controller;

final class PostEventWStringTask implements Runnable
{
    private BBDeviceController controller;
    private final ErrorData errorData;
    private final String text;

    PostEventWStringTask(BBDeviceController paramBBDeviceController, ErrorData paramErrorData, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.errorData = paramErrorData;
        this.text = paramString;
    }

    /**
     * Touches only the controller field; a null controller throws NullPointerException at run
     * time, whatever error data is held.
     */
    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
