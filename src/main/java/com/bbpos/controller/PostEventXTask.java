package com.bbpos.controller;

final class PostEventXTask implements Runnable
{
    private BBDeviceController controller;
    private final ApduData apduData;

    PostEventXTask(BBDeviceController paramBBDeviceController, ApduData paramApduData)
    {
        this.controller = paramBBDeviceController;
        this.apduData = paramApduData;
    }

    /**
     * Passes the stored APDU object, not a copy, to the listener held at run time.
     */
    @Override
    public final void run()
    {
        this.controller.listener.onApduData(this.apduData);
    }
}
