/*
 * Hands the AmountData fixed when the task is built to the controller listener's onAmountData each
 * time the task runs.
 */
package com.bbpos.controller;

final class PostAutoConfigTask implements Runnable
{
    private BBDeviceController controller;
    private final AmountData amountData;

    PostAutoConfigTask(BBDeviceController controller, AmountData amountData)
    {
        this.controller = controller;
        this.amountData = amountData;
    }

    @Override
    public final void run()
    {
        // The listener is looked up here, when the task runs, not when it is built.
        this.controller.listener.onAmountData(this.amountData);
    }
}
