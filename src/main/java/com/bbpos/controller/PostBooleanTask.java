package com.bbpos.controller;

final class PostBooleanTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;

    PostBooleanTask(BBDeviceController paramBBDeviceController, boolean paramBoolean)
    {
        this.controller = paramBBDeviceController;
        this.flag = paramBoolean;
    }

    /**
     * The flag is fixed at construction; the listener is resolved when run executes.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onSuccessFlag(this.flag);
    }
}
