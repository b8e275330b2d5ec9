package com.nd.android.smarthome.onlineshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.nd.android.smarthome.core2.AppEnvironment;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ShopCatalogue;
import stubs.ShopStandIn;

/**
 * Shop test setup: the stand-in server running with an empty catalogue, and waiting for the
 * screens' worker threads while the main looper runs their messages.
 */
public final class ShopTesting {

    private ShopTesting() {
    }

    /** Starts the stand-in (once), empties its catalogue and prepares the app's environment (SD card mounted). */
    public static Context setUp() throws Exception {
        ShopStandIn.start();
        ShopCatalogue.clear();
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppEnvironment.init(context);
        AppEnvironment.createDirectories();
        return context;
    }

    /** Runs load on a worker thread, as a screen's loader thread does, and waits for it to end. */
    public static void runOnWorker(Runnable load) throws InterruptedException {
        Thread worker = new Thread(load);
        worker.start();
        worker.join();
    }

    /** A grid scrolled so that lastVisible is its last visible position, for a screen's scroll listener. */
    public static GridView gridScrolledTo(Context context, final int lastVisible) {
        return new GridView(context) {
            @Override
            public int getLastVisiblePosition() {
                return lastVisible;
            }
        };
    }

    /** Runs the main looper until condition holds; fails after about 15 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
