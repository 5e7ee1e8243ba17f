/*
 * Defers a call to the listener's onReady, using whichever listener the controller holds at run
 * time.
 */
package com.bbpos.controller;

final class StartAutoConfigTask implements Runnable
{
    private BBDeviceController controller;

    StartAutoConfigTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onReady();
    }
}
