package com.bbpos.controller;

import com.bbpos.controller.BBDeviceController.CheckCardModeValue;

final class PostCheckCardModeTask implements Runnable
{
    private BBDeviceController controller;
    private final CheckCardModeValue checkCardModeValue;

    PostCheckCardModeTask(BBDeviceController paramBBDeviceController, CheckCardModeValue paramCheckCardModeValue)
    {
        this.controller = paramBBDeviceController;
        this.checkCardModeValue = paramCheckCardModeValue;
    }

    /**
     * Delivers the mode captured at construction to whichever listener the controller holds at run
     * time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onCheckCardMode(this.checkCardModeValue);
    }
}
