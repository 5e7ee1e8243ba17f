/*
 * Hands a flag and an untyped table, both fixed when the task is built, together to the controller
 * listener's onResultWithData when run.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class PostBooleanHashtableTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;
    private final Hashtable data;

    PostBooleanHashtableTask(BBDeviceController controller, boolean flag, Hashtable data)
    {
        this.controller = controller;
        this.flag = flag;
        // The caller's table itself is stored, not a copy, so changes made to it before the task
        // runs reach the listener.
        this.data = data;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onResultWithData(this.flag, this.data);
    }
}
