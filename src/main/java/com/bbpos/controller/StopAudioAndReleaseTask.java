/*
 * Defers a call to the listener's onStop, using whichever listener the controller holds at run
 * time.
 */
package com.bbpos.controller;

final class StopAudioAndReleaseTask implements Runnable
{
    private BBDeviceController controller;

    StopAudioAndReleaseTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onStop();
    }
}
