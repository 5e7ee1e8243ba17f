package com.bbpos.controller;

final class ListenerCallAAmountData implements Runnable
{
    private BBDeviceController controller;
    private final AmountData amountData;

    ListenerCallAAmountData(BBDeviceController paramBBDeviceController, AmountData paramAmountData)
    {
        this.controller = paramBBDeviceController;
        this.amountData = paramAmountData;
    }

    /**
     * Passes the stored amount object, not a copy, to the listener held at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onAmountData(this.amountData);
    }
}
