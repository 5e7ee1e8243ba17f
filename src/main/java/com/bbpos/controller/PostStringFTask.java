/*
 * Forwards the text given at construction to the listener's onWarningText when run, on the
 * executing thread.
 */
package com.bbpos.controller;

final class PostStringFTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringFTask(BBDeviceController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onWarningText(this.text);
    }
}
