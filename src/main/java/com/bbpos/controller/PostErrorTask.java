/*
 * Hands one PinData error, fixed when the task is built, to the controller listener's onPinData
 * each time the task runs.
 */
package com.bbpos.controller;

final class PostErrorTask implements Runnable
{
    private BBDeviceController controller;
    private final PinData pinData;

    PostErrorTask(BBDeviceController controller, PinData pinData)
    {
        this.controller = controller;
        this.pinData = pinData;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, not when the task is built.
        this.controller.listener.onPinData(this.pinData);
    }
}
