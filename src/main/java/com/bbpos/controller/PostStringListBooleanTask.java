/*
 * Forwards a list to the listener's onItems when run. The boolean given at construction is stored
 * in a field, but only the list is passed to onItems.
 */
package com.bbpos.controller;

import java.util.List;

final class PostStringListBooleanTask implements Runnable
{
    private BBDeviceController controller;
    private final List list;
    private final boolean flag;

    PostStringListBooleanTask(BBDeviceController controller, List list, boolean flag)
    {
        this.controller = controller;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onItems(this.list);
    }
}
