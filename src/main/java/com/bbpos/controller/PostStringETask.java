package com.bbpos.controller;

final class PostStringETask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringETask(BBDeviceController paramBBDeviceController, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.text = paramString;
    }

    /**
     * Text captured at construction is delivered to the listener at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onMessageText(this.text);
    }
}
