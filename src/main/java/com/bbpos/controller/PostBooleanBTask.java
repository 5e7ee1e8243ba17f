/*
 * Hands one boolean, fixed when the task is built, to the controller listener's onEnabledFlag each
 * time the task runs.
 */
package com.bbpos.controller;

final class PostBooleanBTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;

    PostBooleanBTask(BBDeviceController controller, boolean flag)
    {
        this.controller = controller;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, so it is whichever listener the controller holds then.
        this.controller.listener.onEnabledFlag(this.flag);
    }
}
