/*
 * Hands one DeviceEvent, fixed when the task is built, to the controller listener's onDeviceEvent
 * each time the task runs.
 */
package com.bbpos.controller;

final class PostEventGTask implements Runnable
{
    private BBDeviceController controller;
    private final DeviceEvent deviceEvent;

    PostEventGTask(BBDeviceController controller, DeviceEvent deviceEvent)
    {
        this.controller = controller;
        this.deviceEvent = deviceEvent;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, not when the task is built.
        this.controller.listener.onDeviceEvent(this.deviceEvent);
    }
}
