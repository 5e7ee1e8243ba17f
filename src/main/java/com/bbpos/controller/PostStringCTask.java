package com.bbpos.controller;

final class PostStringCTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringCTask(BBDeviceController paramBBDeviceController, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.text = paramString;
    }

    /**
     * The status text is captured at construction and delivered at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onStatusText(this.text);
    }
}
