package com.bbpos.controller;

import java.util.Hashtable;

final class PostHashtableTask implements Runnable
{
    private BBDeviceController controller;
    private final Hashtable data;

    PostHashtableTask(BBDeviceController paramBBDeviceController, Hashtable paramHashtable)
    {
        this.controller = paramBBDeviceController;
        this.data = paramHashtable;
    }

    /**
     * The table is kept by reference; entries changed before run reach the listener.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onDataTable(this.data);
    }
}
