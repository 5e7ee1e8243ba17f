/*
 * Captures an int and a boolean, together with the controller, in a Runnable for later execution.
 * Both are final fields fixed at construction, so the task holds exactly the values it was posted
 * with.
 */
package com.bbpos.controller;

final class PostIntBoolResultTask implements Runnable
{
    private BBDeviceController controller;
    private final int value;
    private final boolean flag;

    PostIntBoolResultTask(BBDeviceController controller, int value, boolean flag)
    {
        this.controller = controller;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
