/*
 * Hands a ResponseData value, LOW or CRITICALLY_LOW, to the listener's onResponseData when run,
 * looking the listener up only at that moment.
 */
package com.bbpos.controller;

final class PostEventRTask implements Runnable
{
    private BBDeviceController controller;
    private final ResponseData responseData;

    PostEventRTask(BBDeviceController controller, ResponseData responseData)
    {
        this.controller = controller;
        this.responseData = responseData;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onResponseData(this.responseData);
    }
}
