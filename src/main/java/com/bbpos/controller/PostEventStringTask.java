package com.bbpos.controller;

final class PostEventStringTask implements Runnable
{
    private BBDeviceController controller;
    private final CommandType commandType;
    private final String text;

    PostEventStringTask(BBDeviceController paramBBDeviceController, CommandType paramCommandType, String paramString)
    {
        this.controller = paramBBDeviceController;
        this.commandType = paramCommandType;
        this.text = paramString;
    }

    /**
     * Command type and text are fixed at construction; the listener is looked up only when run
     * executes.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onCommandMessage(this.commandType, this.text);
    }
}
