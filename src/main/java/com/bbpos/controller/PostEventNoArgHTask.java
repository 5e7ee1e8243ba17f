/*
 * Defers a call to the listener's onSleep, using whichever listener the controller holds when run
 * executes.
 */
package com.bbpos.controller;

final class PostEventNoArgHTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgHTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onSleep();
    }
}
