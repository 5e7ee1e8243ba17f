/*
 * Delivers a command type and its result table to the controller's listener through
 * onCommandResult as a Runnable, so the callback runs on whichever thread executes it; the
 * listener is read only at run time.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class PostEventHashtableTask implements Runnable
{
    private BBDeviceController controller;
    private final CommandType commandType;
    private final Hashtable data;

    PostEventHashtableTask(BBDeviceController controller, CommandType commandType, Hashtable data)
    {
        this.controller = controller;
        this.commandType = commandType;
        this.data = data;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onCommandResult(this.commandType, this.data);
    }
}
