package com.nd.android.smarthome.theme;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds panda theme archives for the tests and waits for the screens' background threads. */
public final class TestThemes {

    /** A PNG of one colour. */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes dir/fileName: panda_theme.xml (name, package id name.pkg, menu text colour #123456),
     * a 40x20 wallpaper and a 30x30 panda_dock_sms image, both of the colour.
     */
    public static File writeTheme(File dir, String fileName, String name, int color) throws IOException {
        dir.mkdirs();
        File file = new File(dir, fileName);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "panda_theme.xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme idflag=\"" + name
                + ".pkg\" name=\"" + name + "\" en_name=\"" + name + "\" version=\"1\">\n"
                + "<key app=\"menu_text_color\" text=\"#123456\"/>\n</theme>\n").getBytes("utf-8"));
        put(zip, "wallpaper.b", png(40, 20, color));
        put(zip, "res/drawable-hdpi/panda_dock_sms.a", png(30, 30, color));
        zip.close();
        return file;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** Runs the main looper until the condition holds; the screens do their work on threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
