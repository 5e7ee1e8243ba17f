package com.bbpos.controller;

import java.util.List;

final class PostStringListBooleanTask implements Runnable
{
    private BBDeviceController controller;
    private final List list;
    private final boolean flag;

    PostStringListBooleanTask(BBDeviceController paramBBDeviceController, List paramList, boolean paramBoolean)
    {
        this.controller = paramBBDeviceController;
        this.list = paramList;
        this.flag = paramBoolean;
    }

    /**
     * The list is kept by reference, so changes made before run are seen by the listener.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onItems(this.list);
    }
}
