/*
 * Metazone offsets, each a fixed step past base 0x10000, for use by subclasses and the package;
 * ACMZ_OFFSET_USB_MODE is 0x10012.
 */
package com.eltenix.model;

import com.autochips.metazone.AtcMetazone;

class AtcMetaZoneController extends AtcMetazone{
    //Metazone Zone offset base
    private static final int ACMZ_OFFSET_BASE = 0x10000;

    protected static final int ACMZ_OFFSET_USB_PORT0 = ACMZ_OFFSET_BASE + 0x10;
    protected static final int ACMZ_OFFSET_USB_PORT1 = ACMZ_OFFSET_BASE + 0x11;
    protected static final int ACMZ_OFFSET_USB_MODE = ACMZ_OFFSET_BASE + 0x12;

}
