/*
 * Wraps a controller and a StatusData value in a Runnable for later execution. Both are set once
 * in the constructor, and the value field is final, so it cannot change while the task waits.
 */
package com.bbpos.controller;

final class PostEventSTask implements Runnable
{
    private BBDeviceController controller;
    private final StatusData statusData;

    PostEventSTask(BBDeviceController controller, StatusData statusData)
    {
        this.controller = controller;
        this.statusData = statusData;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
