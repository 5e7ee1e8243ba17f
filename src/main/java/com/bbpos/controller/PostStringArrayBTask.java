/*
 * Passes a String array to the listener's onLabels when run. The same array reference given at
 * construction is handed over.
 */
package com.bbpos.controller;

final class PostStringArrayBTask implements Runnable
{
    private BBDeviceController controller;
    private final String[] values;

    PostStringArrayBTask(BBDeviceController controller, String[] values)
    {
        this.controller = controller;
        this.values = values;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onLabels(this.values);
    }
}
