package com.bbpos.controller;

import java.util.Hashtable;

final class PostIntegerMapTask implements Runnable
{
    private BBDeviceController controller;
    private final Hashtable data;

    PostIntegerMapTask(BBDeviceController paramBBDeviceController, Hashtable paramHashtable)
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
        this.controller.listener.onKeyTable(this.data);
    }
}
