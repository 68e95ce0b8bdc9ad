/*
 * Stand-in for the Autochips logo partition (a device): the partition is a file in
 * java.io.tmpdir, which each write replaces.
 */
package com.autochips.logo;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AtcLogo {
    private static final String TAG = "AtcLogo";
    public static final File PARTITION = new File(System.getProperty("java.io.tmpdir"), "eltenix-logo.bin");

    /**
     * Writes size bytes of buf from offset to the partition; returns how many were written.
     */
    public int writelogo(byte[] buf, int offset, int size) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(PARTITION);
            out.write(buf, offset, size);
            return size;
        } catch (IOException e) {
            Log.e(TAG, "writelogo: " + e);
            return 0;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "writelogo close: " + e);
                }
            }
        }
    }
}
