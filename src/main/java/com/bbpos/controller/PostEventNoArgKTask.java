/*
 * Defers a call to the listener's onWaiting, using whichever listener the controller holds when
 * run executes.
 */
package com.bbpos.controller;

final class PostEventNoArgKTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgKTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onWaiting();
    }
}
