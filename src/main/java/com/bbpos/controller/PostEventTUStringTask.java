/*
 * Captures a TransactionData value, a ResultData value and a text, together with the controller,
 * in a Runnable for later execution. All three value fields are final and set only in the
 * constructor, so they cannot change between posting and running.
 */
package com.bbpos.controller;

final class PostEventTUStringTask implements Runnable
{
    private BBDeviceController controller;
    private final TransactionData transactionData;
    private final ResultData resultData;
    private final String text;

    PostEventTUStringTask(BBDeviceController controller, TransactionData transactionData, ResultData resultData, String text)
    {
        this.controller = controller;
        this.transactionData = transactionData;
        this.resultData = resultData;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // The listener is only read; no callback is made.
        ControllerListener currentListener = this.controller.listener;
    }
}
