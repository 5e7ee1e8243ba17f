package com.bbpos.controller;

final class PostBooleanCTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;

    PostBooleanCTask(BBDeviceController paramBBDeviceController, boolean paramBoolean)
    {
        this.controller = paramBBDeviceController;
        this.flag = paramBoolean;
    }

    /**
     * The flag is fixed at construction; the listener is looked up when run executes.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onActiveFlag(this.flag);
    }
}
