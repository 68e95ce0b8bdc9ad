package com.eltenix.model;

/**
 * Picture adjustment of the display panel; the native library must be loaded before any call.
 */
public class DisplayController
{
    /**
     * Indexes are ints: FactoryManagerTest reads back 200 after setting the byte 0xC8, so they are
     * not signed bytes.
     */
    public native int nativeGetBrightnessAdjIndex();

    public native void nativeSetBrightnessAdjIndex(int index);

    public native int nativeGetContrastAdjIndex();

    public native void nativeSetContrastAdjIndex(int index);

    public native int nativeGetSatAdjIndex();

    public native void nativeSetSatAdjIndex(int index);

}
