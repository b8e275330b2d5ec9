/*
 * Toggles a flashlight using a hidden hardware service, the camera torch or a full-screen
 * activity. The first switch probes the manufacturer, the hardware service and several sysfs files
 * to pick a static mode, and later switches reuse it. On devices below API 14 with camera, flash
 * and autofocus, the hardware service is tried first; if it does not report the light on, the
 * camera is opened in torch mode and handed to AutoFocusThread. That thread shares the static
 * camera, parameters and stop flag with this class. In every other case the screen activity is
 * started.
 */
package com.nd.android.smarthome.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.IHardwareService;
import android.os.RemoteException;

import com.nd.android.smarthome.activity.flashlight.FlashLightByScreenActivity;

import java.io.File;

public final class FlashlightController
{
    /**
     * Static so AutoFocusThread can use and release it; null means no camera is held, and the open
     * path checks this before opening.
     */
    static Camera camera;
    Context context;
    static Camera.Parameters parameters = null;
    private static IHardwareService hardwareService;
    private static boolean stopRequested = false;
    public static boolean toggled = false;
    private static FlashlightController instance;
    /**
     * Starts at 0 until the first switch probes the device. It becomes 1 or 2 by manufacturer, 3
     * if the service or a sysfs file answered, and 4 otherwise. Only 4 is handled differently: it
     * always leads to the screen activity.
     */
    private static int mode = 0;
    private BroadcastReceiver screenOffReceiver;

    private FlashlightController()
    {
        // Fetches the "hardware" binder through ServiceManager by reflection; any failure leaves
        // hardwareService null, so later calls on it throw and are caught.
        try
        {
            if (hardwareService == null)
                hardwareService = IHardwareService.Stub.asInterface((IBinder)Class.forName("android.os.ServiceManager").getMethod("getService", new Class[] { String.class }).invoke(null, new Object[] { "hardware" }));
            return;
        }
        catch (Exception ignoredException)
        {
        }
    }

    public static FlashlightController getInstance()
    {
        if (instance != null)
            return instance;
        instance = new FlashlightController();
        return instance;

    }

    /**
     * Returns the state the service reports after the request, so a missing service or a failing
     * call gives false and the caller falls back to the camera.
     */
    private static boolean setHardwareFlashlight(boolean on)
    {
        boolean enabled=false;
        try
        {
            hardwareService.setFlashlightEnabled(on);
            enabled = hardwareService.getFlashlightEnabled();
            return enabled;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return enabled;
    }

    static void openScreenFlashlight(final Context context)
    {
        toggled = false;
        final Intent flashLightIntent = new Intent(context, FlashLightByScreenActivity.class);
        flashLightIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(flashLightIntent);
    }

    public final void switchFlashlight(Context context)
    {
        toggled = !toggled;
        this.context = context;
        if (mode == 0)
        {
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung"))
            {
                mode = 1;
            }
            else if (Build.MANUFACTURER.equalsIgnoreCase("motorola"))
            {
                mode = 2;
            }
            else
            {
                // A true read-back from the service or any listed sysfs file selects mode 3. For
                // example, a null service throws, the flag stays false, and with no files present
                // the mode becomes 4.
                boolean flashlightEnabled = false;
                try
                {
                    hardwareService.setFlashlightEnabled(true);
                    flashlightEnabled = hardwareService.getFlashlightEnabled();
                    hardwareService.setFlashlightEnabled(false);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                if((!flashlightEnabled) && (!new File("/sys/devices/platform/flashlight.0/leds/flashlight/brightness").exists()) && (!new File("/sys/class/leds/flashlight/brightness").exists()) && (!new File("/sys/bus/i2c/devices/3-0028/flash").exists()) && (!new File("/sys/class/leds/spotlight/brightness").exists())){
                    mode = 4;
                }else{
                    mode = 3;
                }
            }
        }
        // For instance, on API 14 or later, or in mode 4, every call goes straight to the screen
        // activity.
        if((mode != 4)&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && Build.VERSION.SDK_INT<14){
            if( toggled){
                screenOffReceiver = new ConditionalReceiver(this);
                IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                context.registerReceiver(screenOffReceiver, screenOffFilter);
                // Cleared before starting so a stop left over from an earlier session does not end
                // the new autofocus thread at once.
                setStopRequested(false);
                if (!setHardwareFlashlight( toggled))
                {
                    try
                    {
                        if ((!isStopRequested()) && (camera == null))
                        {
                            camera = Camera.open();
                            parameters = camera.getParameters();
                            parameters.setFlashMode("torch");
                            camera.setParameters(parameters);
                            camera.startPreview();
                            AutoFocusThread autoFocusThread = new AutoFocusThread(this);
                            autoFocusThread.start();
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        // On any camera failure the screen activity takes over, the receiver is
                        // dropped and a partly opened camera is released rather than left held.
                        openScreenFlashlight(context);
                        context.unregisterReceiver(screenOffReceiver);
                        screenOffReceiver = null;
                        if (camera != null)
                        {
                            try
                            {
                                camera.setParameters(parameters);
                                camera.stopPreview();
                                camera.cancelAutoFocus();
                            }
                            catch (Exception cleanupException)
                            {
                                cleanupException.printStackTrace();
                            }
                            camera.release();
                            camera = null;
                        }
                    }
                }
            }
            else{
                context.unregisterReceiver(screenOffReceiver);
                screenOffReceiver = null;
                // The flag lets AutoFocusThread leave its loop and release the camera; toggled is
                // false here, so the service is told to turn off.
                setStopRequested(true);
                setHardwareFlashlight(toggled);
            }
        }
        else{
            openScreenFlashlight(context);
        }
    }

    /**
     * The flag is written here and by AutoFocusThread on its own thread, so both accessors go
     * through the monitor to see each other's writes.
     */
    public final synchronized void setStopRequested(boolean requested)
    {
        stopRequested = requested;
    }

    public final synchronized boolean isStopRequested()
    {
        return stopRequested;
    }
}
