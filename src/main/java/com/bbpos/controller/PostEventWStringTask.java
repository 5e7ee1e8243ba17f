/*
 * Captures an ErrorData value and a text, together with the controller, in a Runnable for later
 * execution. Both value fields are final and are set only in the constructor.
 */
package com.bbpos.controller;

final class PostEventWStringTask implements Runnable
{
    private BBDeviceController controller;
    private final ErrorData errorData;
    private final String text;

    PostEventWStringTask(BBDeviceController controller, ErrorData errorData, String text)
    {
        this.controller = controller;
        this.errorData = errorData;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
