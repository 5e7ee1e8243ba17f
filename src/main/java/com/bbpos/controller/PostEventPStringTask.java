/*
 * Delivers a KeyData value and its text to the listener's onKeyData when run. Both values are
 * fixed at construction, but the listener is looked up only at run time.
 */
package com.bbpos.controller;

final class PostEventPStringTask implements Runnable
{
    private BBDeviceController controller;
    private final KeyData keyData;
    private final String text;

    PostEventPStringTask(BBDeviceController controller, KeyData keyData, String text)
    {
        this.controller = controller;
        this.keyData = keyData;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.controller.listener.onKeyData(this.keyData, this.text);
    }
}
