package com.bbpos.controller;

final class PostStringTask implements Runnable
{
    private BBDeviceController controller;
    private final String encTrackData;

    PostStringTask(BBDeviceController paramBBDeviceController, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.encTrackData = paramString;
    }

    /**
     * The string is stored unchecked and passed as given, null included, at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onEncTrackData(this.encTrackData);
    }
}
