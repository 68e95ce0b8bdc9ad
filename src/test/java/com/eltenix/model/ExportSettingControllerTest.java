/*
 * Each handler message's what and arg1 are appended to lists that tests compare after idling the
 * main looper, and McuClient records every frame sent, which assertFrames checks in order. setUp
 * resets McuClient and removes any stick folder left behind, so each test starts with no frames,
 * no messages and no stick.
 */
package com.eltenix.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltenix.mcu.McuClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Config file export and import with the MCU, and the METAZONE copy; the MCU's side is played
 * through McuClient.receiveFromMcu. The stick is the folder storage/udisk1/ under the working
 * directory.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportSettingControllerTest {
    /**
     * First byte of the MCU's control replies; CONFIG_INFO frames carry package data.
     */
    private static final byte CONFIG_UPDATE = (byte) 0x84;
    private static final byte CONFIG_INFO = (byte) 0x85;
    /**
     * Relative paths, so the stick folder lives under the test's working directory.
     */
    private static final File STORAGE = new File("storage");
    private static final File USB1 = new File(STORAGE, "udisk1");

    private final List<Integer> whats = new ArrayList<Integer>();
    private final List<Integer> args = new ArrayList<Integer>();
    private ExportSettingController controller;

    @Before
    public void setUp() {
        McuClient.reset();
        // Also the @After step; running it first clears a folder left by an interrupted run.
        deleteStorage();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                args.add(msg.arg1);
            }
        };
        controller = new ExportSettingController(handler, RuntimeEnvironment.getApplication());
    }

    @After
    public void deleteStorage() {
        File[] files = USB1.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        // Files go first, then udisk1, then storage, because File.delete removes a directory only
        // when it is empty.
        USB1.delete();
        STORAGE.delete();
    }

    /**
     * Takes ints so bytes such as 0x84 need no cast; each is cut to its low 8 bits.
     */
    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        return frame;
    }

    private static void assertFrames(byte[]... expected) {
        List<byte[]> sent = McuClient.sentFrames();
        // Compares the count first, so a missing or extra frame fails on the count before any
        // content comparison.
        assertEquals(expected.length, sent.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals("frame " + i, expected[i], sent.get(i));
        }
    }

    private void stickWithConfig(byte[] content) throws IOException {
        USB1.mkdirs();
        Files.write(new File(USB1, "config.bin").toPath(), content);
        assertEquals(ExportSettingController.UI_USB1_IS_EXIT, controller.checkPath());
    }

    @Test
    public void exportWritesEveryPackageInOrderToConfigBin() throws IOException {
        assertTrue(USB1.mkdirs());
        assertEquals(ExportSettingController.UI_USB1_IS_EXIT, controller.checkPath());
        assertEquals("USB1", controller.getStringPath());

        // Export sends a request, the MCU answers 0x10 with a package count of 3 and then sends
        // each package; the controller acknowledges each one by index and writes its data to
        // config.bin.
        controller.startReadConfigFile();
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x10, 0x00, 0x03));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int index = 0; index < 3; index++) {
            // A 130-byte package: byte 1 is its index and bytes 2 to 129 are its 128 data bytes;
            // only the data bytes, in index order, must reach the file.
            byte[] pkg = new byte[130];
            pkg[1] = (byte) index;
            Arrays.fill(pkg, 2, pkg.length, (byte) (0x41 + index));
            McuClient.receiveFromMcu(CONFIG_INFO, pkg);
            expected.write(pkg, 2, 128);
        }
        // 0x20 ends the export, and the controller answers with 0x84 1 0 0.
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x20));
        controller.release();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(USB1, "config.bin").toPath()));
        // Trace: start request 0x84 0 0 0, one acknowledgement 0x84 2 0 i for i = 0, 1, 2, then
        // the closing 0x84 1 0 0.
        assertFrames(frame(0x84, 0, 0, 0), frame(0x84, 2, 0, 0), frame(0x84, 2, 0, 1), frame(0x84, 2, 0, 2),
                frame(0x84, 1, 0, 0));
        // The count reply gives one max-count message, each package one received message, and the
        // end one finish message.
        assertEquals(Arrays.asList(ExportSettingController.UI_MSG_MAX_COUNT_CONFIG_PACKAGE,
                ExportSettingController.UI_MSG_RECIE_MCU_CONFIG_PACKAGE,
                ExportSettingController.UI_MSG_RECIE_MCU_CONFIG_PACKAGE,
                ExportSettingController.UI_MSG_RECIE_MCU_CONFIG_PACKAGE,
                ExportSettingController.UI_MSG_CONFIG_SEND_FINISH), whats);
    }

    @Test
    public void importSendsCountThenEachPackageBehindItsIndexThenFinish() throws IOException {
        // 256 bytes make exactly two 128-byte packages, filled with 1s and 2s to tell them apart.
        byte[] config = new byte[256];
        Arrays.fill(config, 0, 128, (byte) 1);
        Arrays.fill(config, 128, 256, (byte) 2);
        stickWithConfig(config);
        assertTrue(controller.isHaveConfigFile());

        controller.startUpgradeConfig();
        // The upgrade holds McuClient to itself until the MCU reports the end.
        assertTrue(McuClient.isMonopolized());
        // Handshake: 0x40 asks for the total, answered 0x84 5 0 2; each 0x50 with an index asks
        // for that package; 0x60 ends the upgrade, answered 0x84 6 0 0.
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x40));
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x50, 0, 0));
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x50, 0, 1));
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x60));
        shadowOf(Looper.getMainLooper()).idle();

        // A sent package is 131 bytes: CONFIG_INFO, two index bytes, then 128 data bytes; the
        // second package has index 1 in byte 2.
        byte[] first = new byte[131];
        first[0] = CONFIG_INFO;
        Arrays.fill(first, 3, 131, (byte) 1);
        byte[] second = new byte[131];
        second[0] = CONFIG_INFO;
        second[2] = 1;
        Arrays.fill(second, 3, 131, (byte) 2);
        assertFrames(frame(0x84, 4, 0, 0), frame(0x84, 5, 0, 2), first, second, frame(0x84, 6, 0, 0));
        assertFalse(McuClient.isMonopolized());
        assertEquals(Arrays.asList(ExportSettingController.UI_MSG_SEND_MCU_TOTAL_PACKAGE,
                ExportSettingController.UI_MSG_CONFIG_UPDATE_FINISH), whats);
    }

    @Test
    public void metazoneCopyRunsDdAndReportsTheUsbNumber() throws InterruptedException {
        // The copy runs on its own daemon thread with a bounded join, so a dd that never returns
        // fails the test instead of hanging the run.
        Thread copy = new Thread() {
            @Override
            public void run() {
                controller.exportFileToUsb1();
                controller.importFileToUsb2();
            }
        };
        copy.setDaemon(true);
        copy.start();
        copy.join(20000);
        assertFalse("the dd copy never returned", copy.isAlive());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(ExportSettingController.UI_TOAST_EXPORT_FILE,
                ExportSettingController.UI_TOAST_IMPORT_FILE), whats);
        // arg1 tells which stick each copy reported.
        assertEquals(Arrays.asList(ExportSettingController.UI_USB1_IS_EXIT,
                ExportSettingController.UI_USB2_IS_EXIT), args);
    }

    @Test
    public void noStickOrNoEmptyUnalignedOrUnreadableConfigFileIsAnError() throws IOException {
        // No udisk1 folder means no device.
        assertEquals(ExportSettingController.NO_DEVICE_EXIT, controller.checkPath());
        assertTrue(USB1.mkdirs());
        assertEquals(ExportSettingController.UI_USB1_IS_EXIT, controller.checkPath());
        // The folder alone has no config.bin, so there is no config file, and the start that
        // follows only reports an error.
        assertFalse(controller.isHaveConfigFile());
        controller.startUpgradeConfig();

        stickWithConfig(new byte[0]);
        assertFalse(controller.isHaveConfigFile());
        controller.startUpgradeConfig();

        // 200 bytes is not a whole number of 128-byte packages.
        stickWithConfig(new byte[200]);
        assertFalse(controller.isHaveConfigFile());
        controller.startUpgradeConfig();

        File unreadable = new File(USB1, "config.bin");
        // A directory named config.bin exists but cannot be read as a file; this case checks only
        // isHaveConfigFile, so three starts give three error messages.
        assertTrue(unreadable.delete() && unreadable.mkdir());
        assertFalse(controller.isHaveConfigFile());
        shadowOf(Looper.getMainLooper()).idle();

        // None of the rejected starts sent a frame.
        assertFrames();
        assertEquals(Arrays.asList(ExportSettingController.UI_MSG_MCU_CONFIG_IS_ERROR,
                ExportSettingController.UI_MSG_MCU_CONFIG_IS_ERROR,
                ExportSettingController.UI_MSG_MCU_CONFIG_IS_ERROR), whats);
    }

    @Test
    public void mcuConfigNullAndUpdateErrorRepliesReachTheHandler() throws IOException {
        // A 0xff reply with no upgrade running reaches the handler as config-is-null.
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0xff));
        stickWithConfig(new byte[128]);
        assertTrue(controller.isHaveConfigFile());
        controller.startUpgradeConfig();
        assertTrue(McuClient.isMonopolized());

        // An 0x66 reply during the upgrade reports an update error and releases the hold on
        // McuClient.
        McuClient.receiveFromMcu(CONFIG_UPDATE, frame(0x66));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(McuClient.isMonopolized());
        assertEquals(Arrays.asList(ExportSettingController.UI_MSG_CONFIG_IS_NULL,
                ExportSettingController.UI_MSG_CONFIG_UPDATE_ERROR), whats);
    }
}
