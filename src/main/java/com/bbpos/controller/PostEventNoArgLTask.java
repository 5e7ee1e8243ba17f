package com.bbpos.controller;

final class PostEventNoArgLTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgLTask(BBDeviceController paramBBDeviceController)
    {
        this.controller = paramBBDeviceController;
    }

    /**
     * The listener is resolved when run executes; a null listener throws.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onPrompt();
    }
}
