/*
 * Passes the double given at construction to the listener's onProgress when run, on the thread
 * that executes this Runnable.
 */
package com.bbpos.controller;

final class SetAmountAndPostTask implements Runnable
{
    private BBDeviceController controller;
    private final double value;

    SetAmountAndPostTask(BBDeviceController controller, double value)
    {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onProgress(this.value);
    }
}
