/*
 * A Runnable whose constructor ignores the controller and whose run does nothing.
 */
package com.bbpos.controller;

final class PostEventNoArgVTask implements Runnable
{
    PostEventNoArgVTask(BBDeviceController controller) {}

    @Override
    public final void run() {}
}
