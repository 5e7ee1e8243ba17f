/*
 * Hands one ReaderCallback, fixed when the task is built, to the controller listener's
 * onReaderCallback each time the task runs.
 */
package com.bbpos.controller;

final class PostEventHTask implements Runnable
{
    private BBDeviceController controller;
    private final ReaderCallback readerCallback;

    PostEventHTask(BBDeviceController controller, ReaderCallback readerCallback)
    {
        this.controller = controller;
        this.readerCallback = readerCallback;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, not when the task is built.
        controller.listener.onReaderCallback(this.readerCallback);
    }
}
