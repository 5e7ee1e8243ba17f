package com.bbpos.controller;

final class PostBooleanStringBTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;
    private final String text;

    PostBooleanStringBTask(BBDeviceController paramBBDeviceController, boolean paramBoolean, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.flag = paramBoolean;
        this.text = paramString;
    }

    /**
     * Flag and text are captured at construction; whichever listener the controller holds at run
     * time receives them.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onStatusWithMessage(this.flag, this.text);
    }
}
