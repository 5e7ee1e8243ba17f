/*
 * Defers a call to the listener's onRequest, using whichever listener the controller holds when
 * run executes.
 */
package com.bbpos.controller;

final class PostEventNoArgMTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgMTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onRequest();
    }
}
