/*
 * Defers a call to the listener's onTimeout, using whichever listener the controller holds when
 * run executes.
 */
package com.bbpos.controller;

final class PostEventNoArgITask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgITask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onTimeout();
    }
}
