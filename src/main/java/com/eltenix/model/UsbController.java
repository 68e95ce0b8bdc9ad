/*
 * Reads and sets a USB port's host/device mode and its protocol by storing int values in per-port
 * meta zone records through the inherited readval, writeval and flush. getPortDesc maps each
 * UsbPort to a record id, and getProtocolDesc maps each protocol to a stored value. The getters
 * compare only the first int read back. setUsbMode also writes matching text to the sysfs mode
 * file. Port 0's record is used by both the mode and the protocol methods, so the latest write
 * decides what both getters report.
 */
package com.eltenix.model;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class UsbController extends AtcMetaZoneController
{
    protected final String USB_MODE_FILE = "/sys/devices/platform/mt_usb/musb-hdrc.0.auto/mode";
    protected final static int   USB_PROTOCOL_2_0 = 0x554F3230;
    protected final static int   USB_PROTOCOL_1_1 = 0x554F3131;

    protected final static int   MODE_HOST = 0x55534248;
    protected final static int   MODE_DEVICE = 0x55534244;

    protected final static String USB_HOST_MODE = "a_host";
    protected final static String USB_DEVICE_MODE = "b_peripheral";
    public static enum   UsbMode
    {
        eUSB_MODE_HOST,
        eUSB_MODE_DEVICE
    }

    public static enum   UsbProtocol
    {
        eUSB_PROTOCOL_20,
        eUSB_PROTOCOL_11;
    }

    public static enum   UsbPort
    {
        eUSB_PORT0,
        eUSB_PORT1
    }

    /**
     * Any first value other than MODE_HOST reports device mode.
     */
    public UsbMode getUsbMode()
    {
        UsbMode eMode = UsbMode.eUSB_MODE_DEVICE;

        int[] valdata = new int[10];
        readval(getPortDesc(UsbPort.eUSB_PORT0), valdata);
        if(valdata != null) {
            if(valdata[0] == MODE_HOST) {
                eMode = UsbMode.eUSB_MODE_HOST;
            } else {
                eMode = UsbMode.eUSB_MODE_DEVICE;
            }
        }


        return eMode;
    }

    public void  setUsbMode(UsbMode eMode)
    {
        int      valdata = MODE_DEVICE;
        String   str = USB_DEVICE_MODE;

        switch (eMode)
        {
            case eUSB_MODE_HOST:
                valdata = MODE_HOST;
                str = USB_HOST_MODE;
                break;
            case eUSB_MODE_DEVICE:
                valdata = MODE_DEVICE;
                str = USB_DEVICE_MODE;
                break;
        }

        // If the sysfs file is missing, nothing is written: neither the meta zone record nor the
        // mode text.
        File modeFile = new File(USB_MODE_FILE);
        if (modeFile != null && modeFile.exists()) {
            try {
                int partition = getPortDesc(UsbPort.eUSB_PORT0);
                writeval(partition, valdata);
                // The record is written and flushed before the sysfs file is opened. An exception
                // after that point is only logged.
                flush(true);

                BufferedWriter writer = new BufferedWriter(new FileWriter(modeFile));

                if (str != null) {
                    writer.write(str, 0, str.length());
                    writer.close();
                }
            }
            catch (Exception e)
            {
                Log.e("[MTZS]", "Exception e = " + e);
            }
        } else
            Log.e("[MTZS]", "setUsbMode fail , file(" + USB_MODE_FILE + ") not exist ");
    }
    /**
     * Writes and flushes right away. For eUSB_PORT0 this replaces the mode value that setUsbMode
     * stored.
     */
    public void setUsbProtocol(UsbPort ePort, UsbProtocol eProtocol)
    {
        writeval(getPortDesc(ePort), getProtocolDesc(eProtocol));
        flush(true);
    }

    public UsbProtocol getUsbProtocol(UsbPort ePort)
    {
        UsbProtocol eProtocol = UsbProtocol.eUSB_PROTOCOL_20;

        int[] valdata = new int[10];
        readval(getPortDesc(ePort), valdata);
        if(valdata != null) {
            // Only the exact 1.1 value maps to eUSB_PROTOCOL_11. Anything else, such as a stored
            // mode value, reads as 2.0.
            if(USB_PROTOCOL_1_1 == valdata[0]) {
                eProtocol = UsbProtocol.eUSB_PROTOCOL_11;
            } else {
                eProtocol = UsbProtocol.eUSB_PROTOCOL_20;
            }
        }


        return eProtocol;
    }

    /**
     * Port 0 maps to record 0x10050 and port 1 maps to 0x10051.
     */
    private int getPortDesc(UsbPort ePort)
    {
        int  iPort = 0x10050;

        switch (ePort)
        {
            case eUSB_PORT0:
                iPort = 0x10050;
                break;
            case eUSB_PORT1:
                iPort = 0x10051;
                break;
        }

        return iPort;
    }

    private int getProtocolDesc(UsbProtocol eProtocol)
    {
        int  iDesc = USB_PROTOCOL_2_0;

        switch (eProtocol)
        {
            case eUSB_PROTOCOL_20:
                iDesc = USB_PROTOCOL_2_0;
                break;
            case eUSB_PROTOCOL_11:
                iDesc = USB_PROTOCOL_1_1;
                break;
        }

        return iDesc;
    }
}
