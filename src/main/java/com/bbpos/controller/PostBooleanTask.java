/*
 * Hands one boolean, fixed when the task is built, to the controller listener's onSuccessFlag each
 * time the task runs.
 */
package com.bbpos.controller;

final class PostBooleanTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;

    PostBooleanTask(BBDeviceController controller, boolean flag)
    {
        this.controller = controller;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, not when the task is built.
        this.controller.listener.onSuccessFlag(this.flag);
    }
}
