/*
 * Defers a call to the listener's onComplete, using whichever listener the controller holds when
 * run executes.
 */
package com.bbpos.controller;

final class PostEventNoArgOTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgOTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onComplete();
    }
}
