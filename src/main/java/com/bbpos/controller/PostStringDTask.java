package com.bbpos.controller;

final class PostStringDTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringDTask(BBDeviceController paramBBDeviceController, String paramString)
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
        this.controller.listener.onInfoText(this.text);
    }
}
