/*
 * Forwards the text given at construction to the listener's onMessageText when run, on the
 * executing thread.
 */
package com.bbpos.controller;

final class PostStringETask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringETask(BBDeviceController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onMessageText(this.text);
    }
}
