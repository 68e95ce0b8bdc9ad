/*
 * Stand-in for the Autochips SoC's meta zone (a device): values are kept in memory by id, in one
 * store shared by every instance, as the meta zone is one area of the device.
 */
package com.autochips.metazone;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AtcMetazone {
    private static final String TAG = "AtcMetazone";
    private static final Map<Integer, Integer> sZone = new HashMap<Integer, Integer>();

    /**
     * Puts the value last written under id in val[0], or 0 when none was written.
     */
    public void readval(int id, int[] val) {
        synchronized (sZone) {
            Integer value = sZone.get(id);
            val[0] = value == null ? 0 : value;
        }
    }

    public void writeval(int id, int value) {
        synchronized (sZone) {
            sZone.put(id, value);
        }
        Log.i(TAG, "writeval id=0x" + Integer.toHexString(id) + " value=0x" + Integer.toHexString(value));
    }

    public void flush(boolean sync) {
        Log.i(TAG, "flush sync=" + sync);
    }
}
