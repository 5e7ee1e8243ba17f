/*
 * Captures an ErrorData value together with the controller in a Runnable for later execution. The
 * value field is final and is set only in the constructor.
 */
package com.bbpos.controller;

final class PostEventWTask implements Runnable
{
    private BBDeviceController controller;
    private final ErrorData errorData;

    PostEventWTask(BBDeviceController controller, ErrorData errorData)
    {
        this.controller = controller;
        this.errorData = errorData;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
