/*
 * Forwards the text given at construction to the listener's onTextResult when run, on the
 * executing thread.
 */
package com.bbpos.controller;

final class PostStringBTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringBTask(BBDeviceController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onTextResult(this.text);
    }
}
