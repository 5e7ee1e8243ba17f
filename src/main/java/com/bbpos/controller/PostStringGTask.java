package com.bbpos.controller;

final class PostStringGTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringGTask(BBDeviceController paramBBDeviceController, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.text = paramString;
    }

    /**
     * The prompt text is fixed at construction and delivered at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onPromptText(this.text);
    }
}
