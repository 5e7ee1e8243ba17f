/*
 * Hands one OptionData, the way an EMV transaction ended, to the controller listener's
 * onOptionData when the task runs.
 */
package com.bbpos.controller;

final class PostEventCTask implements Runnable
{
    private BBDeviceController controller;
    private final OptionData optionData;

    PostEventCTask(BBDeviceController controller, OptionData optionData)
    {
        this.controller = controller;
        this.optionData = optionData;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, not when the task is built.
        this.controller.listener.onOptionData(this.optionData);
    }
}
