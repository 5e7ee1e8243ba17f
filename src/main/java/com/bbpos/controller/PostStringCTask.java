/*
 * Forwards the text given at construction to the listener's onStatusText when run, on the
 * executing thread.
 */
package com.bbpos.controller;

final class PostStringCTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringCTask(BBDeviceController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onStatusText(this.text);
    }
}
