/*
 * Passes a command type and its message text to the listener's onCommandMessage when run, so the
 * callback happens on the thread that executes this Runnable rather than on the caller's.
 */
package com.bbpos.controller;

final class PostEventStringTask implements Runnable
{
    private BBDeviceController controller;
    private final CommandType commandType;
    private final String text;

    PostEventStringTask(BBDeviceController controller, CommandType commandType, String text)
    {
        this.controller = controller;
        this.commandType = commandType;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onCommandMessage(this.commandType, this.text);
    }
}
