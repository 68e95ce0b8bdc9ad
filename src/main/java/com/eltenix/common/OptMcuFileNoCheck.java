/*
 * Loads an MCU firmware image from a file path into memory and splits it into fixed 128-byte
 * packets for an upgrade. Callers set the path, then call openMcugradeFile, which reads the whole
 * file and computes the packet count. After that they fetch the byte buffer and track their own
 * progress index, and releaseBuff drops the loaded data. The contents are checked only for length
 * alignment and a packet limit.
 */
package com.eltenix.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OptMcuFileNoCheck {
    private String TAG = OptMcuFileNoCheck.class.getSimpleName();

    private String mFilePath;
    private File mfile = null;
    private int mpackageCount = 0;
    private int mupgradedIndex = 0;
    public static final int MCU_PACKET_SIZE = 128;
    private byte mbuff[] = null;
    private ByteArrayOutputStream mbyteArraystream = null;


    /**
     * Returns true only when the file exists and holds at least one whole packet. An empty file
     * gives a count of 0, and a misaligned or oversized one gives a negative count; both are
     * reported as false. setFilePath must be called first.
     */
    public boolean openMcugradeFile() {
        if (mfile != null) {
            mfile = null;
        }
        mfile = new File(mFilePath);
        if (mfile.exists()) {
            setMcugradePackageCount();
            if (getMcugradePackageCount() <= 0) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    public boolean isExistMcuFile(String mFilePathinput) {
        File fileinput = new File(mFilePathinput);
        if (fileinput.exists()) {
            return true;
        } else {
            return false;
        }
    }


    public void setFilePath(String Filepath) {
        this.mFilePath = Filepath;
    }


    public String getFilePath() {
        return this.mFilePath;
    }


    public int getMcugradePackageCount() {
        return mpackageCount;
    }

    private void setMcugradePackageCount() {
        mpackageCount = McugradePackageCount();
        Log.i(TAG, "mpackageCount===" + mpackageCount);
    }

    // Reads the file in 128-byte packets; returns the packet count, -1 if unreadable or too many, -2 if not packet-aligned
    private int McugradePackageCount() {

        if (mfile == null) {
            return -1;
        }

        byte[] buffer = null;
        int i = -1;

        mbyteArraystream = new ByteArrayOutputStream();
        try {
            FileInputStream instream = new FileInputStream(mfile);
            buffer = new byte[MCU_PACKET_SIZE];
            i = instream.read(buffer);
            Log.i(TAG, "buffer===" + XUtils.ByteArrToHex(buffer));
            while (i != -1) {
                mbyteArraystream.write(buffer, 0, i);
                i = instream.read(buffer);
            }

            instream.close();
            mbyteArraystream.close();
            buffer = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mbyteArraystream = null;
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            mbyteArraystream = null;
            return -1;
        }

        Log.i(TAG, "mbyteArraystream.size()===" + mbyteArraystream.size());
        int packageCount = 0;
        // Only exact multiples of 128 bytes are accepted: 1024 bytes gives 8 packets, while 1000
        // bytes gives -2. A count above 4095, that is more than 524160 bytes, yields -1.
        if (mbyteArraystream.size() % MCU_PACKET_SIZE == 0) {
            packageCount = mbyteArraystream.size() / MCU_PACKET_SIZE;
            mbuff = getToMcuFileBuff(packageCount);
            if (packageCount > 4095) {
                return -1;
            }
        } else {
            packageCount = -2;
        }

        return packageCount;
    }

    /**
     * Copies the accumulated bytes into an array sized packagecount * 128; because the size was
     * already checked as aligned, this equals the stream size.
     */
    private byte[] getToMcuFileBuff(int packagecount) {
        byte[] zbuff = mbyteArraystream.toByteArray();
        int len = mbyteArraystream.size();
        byte[] buff = new byte[packagecount * MCU_PACKET_SIZE];
        System.arraycopy(zbuff, 0, buff, 0, len);
        return buff;
    }


    /**
     * Progress index kept for the caller; this class only stores and returns it.
     */
    public void setUpgradedPackageIndex(int upgradedCount) {
        this.mupgradedIndex = upgradedCount;
    }


    public int getUpgradedPackageIndex() {
        return this.mupgradedIndex;
    }


    /**
     * Returns the internal array itself, so callers share it. It is null until an aligned file has
     * been read, and again after releaseBuff.
     */
    public byte[] getMcuUpgradeData() {
        return mbuff;
    }


    public void releaseBuff() {
        mfile = null;
        mbuff = null;
        mbyteArraystream = null;
    }
}
