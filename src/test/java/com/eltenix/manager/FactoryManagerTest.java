/*
 * Drives FactoryManager and reads each setting back through its getter and, where one exists, on
 * the hardware side the test environment records: AtcMetazone slots, DisplayController's native
 * adjust indexes, frames captured by McuClient, and system properties. McuClient.reset in setUp
 * empties the captured frames, so frame positions count from the first frame sent in each test.
 */
package com.eltenix.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemProperties;

import com.autochips.metazone.AtcMetazone;
import com.eltenix.mcu.McuClient;
import com.eltenix.model.DisplayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryManagerTest {
    /**
     * Metazone slots of USB ports 0 and 1, read and written directly to see what the USB setters
     * store.
     */
    private static final int PORT0_SLOT = 0x10050;
    private static final int PORT1_SLOT = 0x10051;

    private FactoryManager factoryManager;

    @Before
    public void setUp() {
        McuClient.reset();
        factoryManager = FactoryManager.getFactoryManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsReadBackWithTheirHardwareSide() {
        // One-element array that readval fills as its out value.
        int[] slot = new int[1];
        factoryManager.setUsbRate((byte) 1);
        new AtcMetazone().readval(PORT1_SLOT, slot);
        // Rate 1 stores this value in port 1's slot; rate 0 below stores a different one.
        assertEquals("USB 1.1 protocol on port 1", 0x554F3131, slot[0]);
        factoryManager.setUsbRate((byte) 0);
        new AtcMetazone().readval(PORT1_SLOT, slot);
        assertEquals("USB 2.0 protocol on port 1", 0x554F3230, slot[0]);
        // Read after the 0 write, so the getter follows the latest rate.
        assertEquals(0, factoryManager.getUsbRate());

        factoryManager.setBackCarTrack(true);
        factoryManager.setBackCarRadar(true);
        factoryManager.setBackCarScreen((byte) 2);
        factoryManager.setBackCarBrightness((byte) 3);
        factoryManager.setCanWheel(true);
        factoryManager.setCanSubline(true);
        factoryManager.setVedioBrightness((byte) 4);
        assertTrue(factoryManager.getBackCarTrack() && factoryManager.getBackCarRadar());
        assertTrue(factoryManager.getCanWheel() && factoryManager.getCanSubline());
        assertEquals(2, factoryManager.getBackCarScreen());
        assertEquals(3, factoryManager.getBackCarBrightness());
        assertEquals(4, factoryManager.getVedioBrightness());

        // (byte) 0xC8 is -56, yet the native index reads 200, so the value is passed on unsigned.
        // getDisplayBrightness returns the signed byte, hence the cast in its expected value.
        factoryManager.setDisplayBrightness((byte) 0xC8, true);
        factoryManager.setDisplayContrast((byte) 30, true);
        factoryManager.setDisplayChroma((byte) 40, true);
        DisplayController display = new DisplayController();
        assertEquals(200, display.nativeGetBrightnessAdjIndex());
        assertEquals(30, display.nativeGetContrastAdjIndex());
        assertEquals(40, display.nativeGetSatAdjIndex());
        assertEquals((byte) 0xC8, factoryManager.getDisplayBrightness());
        assertEquals(30, factoryManager.getDisplayContrast());
        assertEquals(40, factoryManager.getDisplayChroma());

        factoryManager.setDisplayAVDD((byte) 5, true);
        factoryManager.setDisplayVCOM((byte) 6, true);
        factoryManager.setSystemButtonLight(true);
        factoryManager.setSystemButtonColorLight(true);
        // Frame 0 being the AVDD frame shows that none of the setters above sent an MCU frame.
        List<byte[]> frames = McuClient.sentFrames();
        // Each frame is 0x0F, an item byte, then the value; a true flag is sent as 1.
        assertArrayEquals(new byte[]{0x0F, 0x02, 5}, frames.get(0));
        assertArrayEquals(new byte[]{0x0F, 0x03, 6}, frames.get(1));
        assertArrayEquals(new byte[]{0x0F, 0x08, 1}, frames.get(2));
        assertArrayEquals(new byte[]{0x0F, 0x04, 1}, frames.get(3));
        assertEquals(5, factoryManager.getDisplayAVDD());
        assertEquals(6, factoryManager.getDisplayVCOM());
        assertTrue(factoryManager.getSystemButtonLight() && factoryManager.getSystemButtonColorLight());

        factoryManager.setIsMusicAutoPlay(true);
        // The flag is kept as the text "true" in the persistent property, and getIsMusicAutoPlay
        // then reports true.
        assertEquals("true", SystemProperties.get(FactoryManager.PERSIST_KEY_AUTOPLAY));
        assertTrue(factoryManager.getIsMusicAutoPlay());

        // Fixed maximums; nothing in this test sets them.
        assertEquals(9, factoryManager.getMaxBrightnessOfThreeColor());
        assertEquals(100, factoryManager.getMaxBrightness());
    }

    @Test
    public void usbModeReadsBackAsTheSetterTakesIt() {
        // No sysfs mode file here: the port stays in device mode.
        factoryManager.setUsbMode((byte) 0);
        assertEquals(0, factoryManager.getUsbMode());

        // Writing this value into port 0's slot makes getUsbMode report 1 although the setter was
        // given 0, so the getter follows the slot.
        new AtcMetazone().writeval(PORT0_SLOT, 0x55534248);
        assertEquals(1, factoryManager.getUsbMode());
    }

    @Test
    public void listenerHearsRefreshWhenASettingChanges() {
        // An array, so the anonymous listener can increment a captured local.
        final int[] refreshes = {0};
        factoryManager.setListener(new FactoryManager.FactoryManagerListener() {
            @Override
            public void notifyRefreshUI() {
                refreshes[0]++;
            }
        });
        factoryManager.setCanWheel(true);
        // Runs whatever the change queued on the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Released only after idling, so the queued refresh has already been delivered; one change
        // must give exactly one refresh.
        FactoryManager.releaseFactoryManager();

        assertEquals(1, refreshes[0]);
    }
}
