/*
 * Calls onIdle on the given controller's listener, read when the task runs rather than when it is
 * built.
 */
package com.bbpos.controller;

final class ClearLinkStateTask implements Runnable
{
    private BBDeviceController controller;

    ClearLinkStateTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onIdle();
    }
}
