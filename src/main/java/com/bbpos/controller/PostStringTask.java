/*
 * Passes the encTrackData string to the listener's onEncTrackData when run. The listener is
 * resolved only when the task executes.
 */
package com.bbpos.controller;

final class PostStringTask implements Runnable
{
    private BBDeviceController controller;
    private final String encTrackData;

    PostStringTask(BBDeviceController controller, String encTrackData)
    {
        this.controller = controller;
        this.encTrackData = encTrackData;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onEncTrackData(this.encTrackData);
    }
}
