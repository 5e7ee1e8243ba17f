/*
 * Defers a call to the listener's onNotice, using whichever listener the controller holds when run
 * executes.
 */
package com.bbpos.controller;

final class PostEventNoArgNTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgNTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onNotice();
    }
}
