/*
 * Reports the int given at construction to the listener's onCode when run, on the thread that
 * executes this Runnable.
 */
package com.bbpos.controller;

final class PostIntResultTask implements Runnable
{
    private BBDeviceController controller;
    private final int value;

    PostIntResultTask(BBDeviceController controller, int value)
    {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onCode(this.value);
    }
}
