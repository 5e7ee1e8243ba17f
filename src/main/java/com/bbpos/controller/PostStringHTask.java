/*
 * Forwards the text given at construction to the listener's onReplyText when run, on the executing
 * thread.
 */
package com.bbpos.controller;

final class PostStringHTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringHTask(BBDeviceController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onReplyText(this.text);
    }
}
