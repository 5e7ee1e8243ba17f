/*
 * Sets up the EMV swipe controller on the thread that runs this task. When initialisation is
 * deferred, it first marks auto-config as pending and calls ControllerConfig.getContext. It then
 * obtains the instance for the app context and listener, stores it in BBDeviceController's static
 * field, hands it the bytes and turns on device-change detection.
 */
package com.bbpos.controller;

import com.bbpos.emvswipe.EmvSwipeController;

final class SendRawBytesTask implements Runnable
{
    private BBDeviceController controller;
    private final DeviceListener listener;
    private final byte[] data;

    SendRawBytesTask(BBDeviceController controller, DeviceListener deviceListener, byte[] data)
    {
        this.controller = controller;
        this.listener = deviceListener;
        this.data = data;
    }

    @Override
    public final void run()
    {
        if (ControllerConfig.deferredInit)
        {
            BBDeviceController.autoConfigPending = true;
            ControllerConfig.getContext();
        }
        BBDeviceController.emvSwipeController = EmvSwipeController.getInstance(this.controller.appContext, this.listener);
        BBDeviceController.emvSwipeController.internalFunction1(this.data);
        BBDeviceController.emvSwipeController.setDetectDeviceChange(true);
        // An empty autoConfig string leaves auto-config unset; any other value is applied after
        // detection is on.
        if (!ControllerConfig.autoConfig.equals("")) {
            BBDeviceController.emvSwipeController.setAutoConfig(ControllerConfig.autoConfig);
        }
    }
}
