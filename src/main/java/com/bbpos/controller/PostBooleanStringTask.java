/*
 * Hands a flag and a text, both fixed when the task is built, together to the controller
 * listener's onResultWithMessage when run.
 */
package com.bbpos.controller;

final class PostBooleanStringTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;
    private final String text;

    PostBooleanStringTask(BBDeviceController controller, boolean flag, String text)
    {
        this.controller = controller;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // The text goes on unchanged, null included.
        this.controller.listener.onResultWithMessage(this.flag, this.text);
    }
}
