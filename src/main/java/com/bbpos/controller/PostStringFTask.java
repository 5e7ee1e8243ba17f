package com.bbpos.controller;

final class PostStringFTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringFTask(BBDeviceController paramBBDeviceController, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.text = paramString;
    }

    /**
     * The warning text is fixed at construction and delivered at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onWarningText(this.text);
    }
}
