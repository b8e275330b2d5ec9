package com.nd.android.smarthome.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import com.nd.android.smarthome.core2.AppEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screen preview's home button stores the default screen in the "config" preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigPrefsTest {

    @Test
    public void defaultScreenIsTwoUntilOneIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvironment.init(context);
        ConfigPrefs.getInstance();
        assertEquals(2, ConfigPrefs.getDefaultScreen());
        ConfigPrefs.setDefaultScreen(4);
        assertEquals(4, ConfigPrefs.getDefaultScreen());
        assertEquals(4, context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("default_screen", -1));
    }
}
