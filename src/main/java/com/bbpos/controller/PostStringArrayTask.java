/*
 * Passes a String array to the listener's onValues when run. The same array reference given at
 * construction is handed over.
 */
package com.bbpos.controller;

final class PostStringArrayTask implements Runnable
{
    private BBDeviceController controller;
    private final String[] values;

    PostStringArrayTask(BBDeviceController controller, String[] values)
    {
        this.controller = controller;
        this.values = values;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onValues(this.values);
    }
}
