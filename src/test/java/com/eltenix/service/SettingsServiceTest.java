/*
 * Checks that creating the settings service copies the display's brightness, contrast and
 * saturation indexes into the factory settings, sets the auto-play system property from the stored
 * auto-play flag and sends two MCU frames. No line here starts the service, so its intent is taken
 * from the application, and every input is set before the service is created from that intent.
 */
package com.eltenix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.eltenix.manager.FactoryManager;
import com.eltenix.mcu.McuClient;
import com.eltenix.model.DisplayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    @Test
    public void startAppliesDisplayIndexesAutoPlayAndLights() {
        Context app = RuntimeEnvironment.getApplication();
        FactoryManager factoryManager = FactoryManager.getFactoryManager(app);
        factoryManager.setSystemButtonLight(true);
        factoryManager.setSystemButtonColorLight(false);
        factoryManager.setIsMusicAutoPlay(true);
        // Cleared first, so reading "true" afterwards shows that the service wrote it from the
        // auto-play setting above.
        SystemProperties.set(FactoryManager.PERSIST_KEY_AUTOPLAY, "");
        DisplayController display = new DisplayController();
        display.nativeSetBrightnessAdjIndex(70);
        display.nativeSetContrastAdjIndex(40);
        display.nativeSetSatAdjIndex(200);
        // Drops frames and clients left from earlier runs, so only frames sent after this point
        // are counted below.
        McuClient.reset();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SettingsService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SettingsService.class, started).create();

        assertEquals(70, factoryManager.getDisplayBrightness());
        assertEquals(40, factoryManager.getDisplayContrast());
        // 200 does not fit a signed byte and comes back as -56; masking with 0xFF gives 200 again,
        // while 70 and 40 need no mask.
        assertEquals(200, factoryManager.getDisplayChroma() & 0xFF);
        assertEquals("true", SystemProperties.get(FactoryManager.PERSIST_KEY_AUTOPLAY));
        List<byte[]> frames = McuClient.sentFrames();
        assertEquals(2, frames.size());
        // Each kept frame is the command byte followed by the data bytes sent with it.
        assertArrayEquals(new byte[]{0x0F, 0x04, 0x00}, frames.get(0));
        assertArrayEquals(new byte[]{0x0F, 0x08, 0x01}, frames.get(1));
    }
}
