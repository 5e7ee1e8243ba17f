/*
 * Hands one boolean, fixed when the task is built, to the controller listener's onActiveFlag each
 * time the task runs.
 */
package com.bbpos.controller;

final class PostBooleanCTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;

    PostBooleanCTask(BBDeviceController controller, boolean flag)
    {
        this.controller = controller;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        // Running the same task twice reports the same flag twice.
        this.controller.listener.onActiveFlag(this.flag);
    }
}
