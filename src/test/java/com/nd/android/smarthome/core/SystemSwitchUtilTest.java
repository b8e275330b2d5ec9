/*
 * Drives the static SystemSwitchUtil toggles against Robolectric's AudioManager and
 * Settings.System provider, and reads back the state each toggle changes. Each test first pins the
 * starting state, so the expected sequence does not depend on what earlier tests left behind.
 */
package com.nd.android.smarthome.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J31: the quick panel's switches change the system state they name. */
@RunWith(RobolectricTestRunner.class)
public class SystemSwitchUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ringerCyclesNormalVibrateSilent() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal, three toggles step through vibrate, then silent, then back to
        // normal, so the cycle length is three.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SystemSwitchUtil.toggleRingerMode(context);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        SystemSwitchUtil.toggleRingerMode(context);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        SystemSwitchUtil.toggleRingerMode(context);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void autoRotateFlipsTheSystemSetting() {
        // 0 is rotation off. The first toggle must turn it on and the second off again, and
        // isAutoRotateEnabled must read the same setting the toggle writes.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        SystemSwitchUtil.toggleAutoRotate(context);
        assertTrue(SystemSwitchUtil.isAutoRotateEnabled(context));
        SystemSwitchUtil.toggleAutoRotate(context);
        assertFalse(SystemSwitchUtil.isAutoRotateEnabled(context));
    }
}
