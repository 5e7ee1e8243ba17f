/*
 * Defers a call to the listener's onRetry, using whichever listener the controller holds when run
 * executes.
 */
package com.bbpos.controller;

final class PostEventNoArgPTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgPTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onRetry();
    }
}
