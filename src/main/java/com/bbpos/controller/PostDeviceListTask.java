/*
 * Hands an untyped list, fixed when the task is built, to the controller listener's onEntries when
 * run.
 */
package com.bbpos.controller;

import java.util.List;

final class PostDeviceListTask implements Runnable
{
    private BBDeviceController controller;
    private final List list;

    PostDeviceListTask(BBDeviceController controller, List list)
    {
        this.controller = controller;
        // The caller's list itself is kept, not a copy.
        this.list = list;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onEntries(this.list);
    }
}
