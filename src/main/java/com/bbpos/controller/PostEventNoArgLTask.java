/*
 * Defers a call to the listener's onPrompt, using whichever listener the controller holds when run
 * executes.
 */
package com.bbpos.controller;

final class PostEventNoArgLTask implements Runnable
{
    private BBDeviceController controller;

    PostEventNoArgLTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onPrompt();
    }
}
