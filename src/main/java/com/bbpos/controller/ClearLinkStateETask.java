/*
 * Calls onReset on the given controller's listener, read when the task runs rather than when it is
 * built.
 */
package com.bbpos.controller;

final class ClearLinkStateETask implements Runnable
{
    private BBDeviceController controller;

    ClearLinkStateETask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onReset();
    }
}
