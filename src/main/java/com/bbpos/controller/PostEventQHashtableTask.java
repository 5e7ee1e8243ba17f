/*
 * Delivers a TagData value and its data table to the listener's onTagData when run. The listener
 * receives the same table reference the task was built with, and it is resolved only at run time.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class PostEventQHashtableTask implements Runnable
{
    private BBDeviceController controller;
    private final TagData tagData;
    private final Hashtable data;

    PostEventQHashtableTask(BBDeviceController controller, TagData tagData, Hashtable data)
    {
        this.controller = controller;
        this.tagData = tagData;
        this.data = data;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onTagData(this.tagData, this.data);
    }
}
