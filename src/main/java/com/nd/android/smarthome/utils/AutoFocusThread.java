/*
 * Keeps the camera torch lit by calling autoFocus in a loop until the controller's stop flag is
 * set. It then turns the flash off, stops the preview and releases the shared static camera. If
 * autoFocus throws, the thread starts the screen flashlight activity and ends itself.
 */
package com.nd.android.smarthome.utils;

final class AutoFocusThread extends Thread
{
    private FlashlightController controller;

    AutoFocusThread(FlashlightController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        while (true)
        {
            try
            {
                // Uses the static camera that FlashlightController opened before starting this
                // thread; a null camera throws here and takes the fallback path.
                FlashlightController.camera.autoFocus(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                FlashlightController.openScreenFlashlight(controller.context);
                controller.setStopRequested(true);
                FlashlightController.toggled = false;
            }
            if (controller.isStopRequested())
                break;
        }
        try
        {
            FlashlightController.parameters.setFlashMode("off");
            FlashlightController.camera.setParameters(FlashlightController.parameters);
            FlashlightController.camera.stopPreview();
            FlashlightController.camera.cancelAutoFocus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached even when the shutdown calls above fail, so the camera is still released and the
        // field cleared for the next open.
        if (FlashlightController.camera != null)
            FlashlightController.camera.release();
        FlashlightController.camera = null;
    }
}
