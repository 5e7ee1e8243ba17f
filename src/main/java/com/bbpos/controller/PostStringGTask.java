/*
 * Forwards the text given at construction to the listener's onPromptText when run, on the
 * executing thread.
 */
package com.bbpos.controller;

final class PostStringGTask implements Runnable
{
    private BBDeviceController controller;
    private final String text;

    PostStringGTask(BBDeviceController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onPromptText(this.text);
    }
}
