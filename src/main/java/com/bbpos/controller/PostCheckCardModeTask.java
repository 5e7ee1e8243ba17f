/*
 * Hands one of the controller's CheckCardModeValue constants, fixed when the task is built, to the
 * listener's onCheckCardMode each time the task runs.
 */
package com.bbpos.controller;

import com.bbpos.controller.BBDeviceController.CheckCardModeValue;

final class PostCheckCardModeTask implements Runnable
{
    private BBDeviceController controller;
    private final CheckCardModeValue checkCardModeValue;

    PostCheckCardModeTask(BBDeviceController controller, CheckCardModeValue checkCardModeValue)
    {
        this.controller = controller;
        this.checkCardModeValue = checkCardModeValue;
    }

    @Override
    public final void run()
    {
        // The value goes on as the controller's own enum, not the audio reader's CheckCardMode.
        this.controller.listener.onCheckCardMode(this.checkCardModeValue);
    }
}
