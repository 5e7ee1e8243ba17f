/*
 * Captures a List, together with the controller, in a Runnable for later execution. The list
 * reference is held in a final field set only by the constructor.
 */
package com.bbpos.controller;

import java.util.List;

final class PostOptionListTask implements Runnable
{
    private BBDeviceController controller;
    private final List list;

    PostOptionListTask(BBDeviceController controller, List list)
    {
        this.controller = controller;
        this.list = list;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
