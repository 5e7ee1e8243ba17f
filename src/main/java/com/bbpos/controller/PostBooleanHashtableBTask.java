package com.bbpos.controller;

import java.util.Hashtable;

final class PostBooleanHashtableBTask implements Runnable
{
    private BBDeviceController controller;
    private final boolean flag;
    private final Hashtable data;

    PostBooleanHashtableBTask(BBDeviceController paramBBDeviceController, boolean paramBoolean, Hashtable paramHashtable)
    {
        this.controller = paramBBDeviceController;
        this.flag = paramBoolean;
        this.data = paramHashtable;
    }

    /**
     * Flag and table are passed in constructor order; the table is shared by reference, not
     * copied.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onStatusWithData(this.flag, this.data);
    }
}
