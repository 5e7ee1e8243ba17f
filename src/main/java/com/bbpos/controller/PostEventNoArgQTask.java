/*
 * Defers a call to the listener's onCancel, using whichever listener the controller holds when run
 * executes.
 */
package com.bbpos.controller;

final class PostEventNoArgQTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgQTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onCancel();
    }
}
