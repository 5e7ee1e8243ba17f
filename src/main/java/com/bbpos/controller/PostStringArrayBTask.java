package com.bbpos.controller;

final class PostStringArrayBTask implements Runnable
{
    private BBDeviceController controller;
    private final String[] values;

    PostStringArrayBTask(BBDeviceController paramBBDeviceController, String[] paramArrayOfString)
    {
        this.controller = paramBBDeviceController;
        this.values = paramArrayOfString;
    }

    /**
     * The array is shared, not copied; element changes before run reach the listener.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onLabels(this.values);
    }
}
