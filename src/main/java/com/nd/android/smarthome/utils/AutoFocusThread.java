package com.nd.android.smarthome.utils;

final class AutoFocusThread extends Thread
{
    private FlashlightController back;

    AutoFocusThread(FlashlightController controller)
    {
        back = controller;
    }

    @Override
    public final void run()
    {
        while (true)
        {
            try
            {
                FlashlightController.camera.autoFocus(null);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                FlashlightController.openScreenFlashlight(back.context);
                back.setStopRequested(true);
                FlashlightController.toggled = false;
            }
            if (back.isStopRequested())
                break;
        }
        try
        {
            FlashlightController.parameters.setFlashMode("off");
            FlashlightController.camera.setParameters(FlashlightController.parameters);
            FlashlightController.camera.stopPreview();
            FlashlightController.camera.cancelAutoFocus();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        if (FlashlightController.camera != null)
            FlashlightController.camera.release();
        FlashlightController.camera = null;
    }
}
