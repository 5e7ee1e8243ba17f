/*
 * Defers a call to the listener's onWake, using whichever listener the controller holds when run
 * executes.
 */
package com.bbpos.controller;

final class PostEventNoArgGTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgGTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onWake();
    }
}
