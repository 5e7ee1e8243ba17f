/*
 * Captures a TransactionData value and a text, together with the controller, in a Runnable for
 * later execution. Both value fields are final, so the task keeps what it was created with however
 * long it waits.
 */
package com.bbpos.controller;

final class PostEventTStringTask implements Runnable
{
    private BBDeviceController controller;
    private final TransactionData transactionData;
    private final String text;

    PostEventTStringTask(BBDeviceController controller, TransactionData transactionData, String text)
    {
        this.controller = controller;
        this.transactionData = transactionData;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
