/*
 * Sets images of known size and colour as the logo and checks the bytes left in AtcLogo.PARTITION.
 * It expects a 1024x600 24-bit BMP header, a small image centred on black, a large one covering
 * every checked pixel, and the listener events in order. AsyncTask work runs inline on the test
 * thread, and idling the main looper delivers the listener calls.
 */
package com.eltenix.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.autochips.logo.AtcLogo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class LogoControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<String>();

    @Before
    public void runTasksInPlace() {
        // Runs each task on the calling thread, so the background work is finished by the time the
        // setLogo call returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Removes any partition file from an earlier test, so logo() reads only what this test's
        // setLogo wrote.
        AtcLogo.PARTITION.delete();
    }

    private File png(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the exact colour reaches the decoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private void setLogo(File file) {
        LogoController controller = new LogoController();
        controller.setOnLogoChangeListener(new LogoController.OnLogoChangeListener() {
            @Override
            public void OnStart() {
                events.add("start");
            }

            @Override
            public void OnSuccess() {
                events.add("success");
            }

            @Override
            public void OnFailed() {
                events.add("failed");
            }
        });
        controller.setLogo(file.getPath());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads the logo partition as a 1024x600 24-bit BMP and gives the pixel at (x, y) as RGB. */
    private static int logoPixel(ByteBuffer bmp, int x, int y) {
        // 54 header bytes, then rows of 1024 * 3 = 3072 bytes, already a multiple of 4, stored
        // bottom-up: y = 599 is the first row stored, so (0, 599) sits at offset 54.
        int at = 54 + (599 - y) * 1024 * 3 + x * 3;
        // Each pixel is stored blue, green, red.
        return Color.rgb(bmp.get(at + 2) & 0xFF, bmp.get(at + 1) & 0xFF, bmp.get(at) & 0xFF);
    }

    private static ByteBuffer logo() throws IOException {
        ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(AtcLogo.PARTITION.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals('B', bmp.get(0));
        assertEquals('M', bmp.get(1));
        // File size field: 54 + 1024 * 3 * 600 = 1843254, and the file holds exactly that many
        // bytes.
        assertEquals(54 + 1024 * 3 * 600, bmp.getInt(2));
        assertEquals(bmp.capacity(), bmp.getInt(2));
        // Pixel offset, then width, height and bits per pixel, each at its BITMAPINFOHEADER
        // position.
        assertEquals(54, bmp.getInt(10));
        assertEquals(1024, bmp.getInt(18));
        assertEquals(600, bmp.getInt(22));
        assertEquals(24, bmp.getShort(28));
        return bmp;
    }

    @Test
    public void smallImageIsCentredOnTheLogo() throws IOException {
        setLogo(png(100, 50, Color.RED));

        assertEquals(Arrays.asList("start", "success"), events);
        ByteBuffer bmp = logo();
        // (1024 - 100) / 2 = 462, (600 - 50) / 2 = 275
        assertEquals(Color.RED, logoPixel(bmp, 462, 275));
        // Last red pixel: 462 + 99 = 561 and 275 + 49 = 324; the checks below step one past each
        // edge.
        assertEquals(Color.RED, logoPixel(bmp, 561, 324));
        assertEquals(Color.BLACK, logoPixel(bmp, 461, 275));
        assertEquals(Color.BLACK, logoPixel(bmp, 562, 324));
        assertEquals(Color.BLACK, logoPixel(bmp, 462, 274));
        assertEquals(Color.BLACK, logoPixel(bmp, 0, 0));
    }

    @Test
    public void largeImageFillsTheLogo() throws IOException {
        // Larger than the logo in both directions.
        setLogo(png(1100, 700, Color.BLUE));

        assertEquals(Arrays.asList("start", "success"), events);
        ByteBuffer bmp = logo();
        assertEquals(Color.BLUE, logoPixel(bmp, 0, 0));
        assertEquals(Color.BLUE, logoPixel(bmp, 1023, 599));
        assertEquals(Color.BLUE, logoPixel(bmp, 512, 300));
    }

    @Test
    public void undecodableFileEndsInFailed() throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), "not an image".getBytes("UTF-8"));

        setLogo(file);

        // The text bytes fail to decode, so the events are start, then failed, with no success.
        assertEquals(Arrays.asList("start", "failed"), events);
    }
}
