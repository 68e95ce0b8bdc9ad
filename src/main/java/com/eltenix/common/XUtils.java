package com.eltenix.common;

/**
 * Hex text of bytes, for the log lines of the MCU exchange.
 */
public class XUtils {

    /**
     * The byte as two hex digits, e.g. (byte) 0x84 gives "84".
     */
    public static String Byte2Hex(byte b) {
        // Masking keeps negative bytes at two digits: (byte) 0x84 gives "84" rather than
        // "FFFFFF84".
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Every byte as two hex digits, in order, separated by spaces.
     */
    public static String ByteArrToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The separator goes only between bytes, so an empty array gives an empty string.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Byte2Hex(b));
        }
        return sb.toString();
    }
}
