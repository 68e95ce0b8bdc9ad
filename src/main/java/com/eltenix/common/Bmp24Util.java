/*
 * Builds the whole file in one heap buffer sized in advance from the bitmap's width and height. It
 * returns the buffer with its position at the end, so a reader must rewind or flip it first.
 */
package com.eltenix.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes a bitmap as a whole 24-bit BMP file: file header, BITMAPINFOHEADER, then the rows
 * bottom-up in BGR, each padded to a multiple of 4 bytes.
 */
public class Bmp24Util {
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    public static ByteBuffer getBmpFileBuffer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds 3 bytes per pixel up to a multiple of 4: width 101 gives (303 + 3) & ~3 = 304.
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE;

        ByteBuffer buffer = ByteBuffer.allocate(offset + imageSize).order(ByteOrder.LITTLE_ENDIAN);
        // BITMAPFILEHEADER
        buffer.put((byte) 'B').put((byte) 'M');
        buffer.putInt(offset + imageSize);
        buffer.putInt(0);
        buffer.putInt(offset);
        // BITMAPINFOHEADER
        buffer.putInt(INFO_HEADER_SIZE);
        buffer.putInt(width);
        // A positive height marks bottom-up row order, which the loop below produces by writing
        // the last row first.
        buffer.putInt(height);
        buffer.putShort((short) 1);
        buffer.putShort((short) 24);
        buffer.putInt(0);
        buffer.putInt(imageSize);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        int[] pixels = new int[width];
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int pixel : pixels) {
                // An ARGB int holds blue in its low byte, then green, then red; the alpha byte is
                // dropped.
                buffer.put((byte) pixel);
                buffer.put((byte) (pixel >> 8));
                buffer.put((byte) (pixel >> 16));
            }
            // Skips the row padding, which stays zero because allocate zero-fills the buffer.
            buffer.position(buffer.position() + rowSize - width * 3);
        }
        return buffer;
    }
}
