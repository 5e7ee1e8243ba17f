package com.bbpos.controller;

import java.util.List;

final class PostDeviceListTask implements Runnable
{
    private BBDeviceController controller;
    private final List list;

    PostDeviceListTask(BBDeviceController paramBBDeviceController, List paramList)
    {
        this.controller = paramBBDeviceController;
        this.list = paramList;
    }

    /**
     * The list is shared by reference; changes before run reach the listener.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onEntries(this.list);
    }
}
