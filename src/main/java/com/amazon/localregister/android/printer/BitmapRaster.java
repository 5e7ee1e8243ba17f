/*
 * Turns an Android Bitmap into the byte stream for a raster printer. The constructor copies the
 * pixels into a flat row-major array and first scales any image wider than 576 px down to that
 * width. toRasterBytes can optionally dither the pixels in place to pure black and white. It then
 * packs each row into one bit per pixel behind a three-byte row header. The result is cached in
 * data, so later calls return the same array.
 */
package com.amazon.localregister.android.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * In order to print an image to the 'raster' printer (non-ESC/POS style printer) we have to
 * convert the bitmap to what is commonly called a Raster image.
 *
 */
public final class BitmapRaster {
    /**
     * Image size after any scaling; pixelIndex and the row packing both depend on it.
     */
    int width;
    int height;
    /**
     * ARGB pixels, stored row by row at index y * width + x. Dithering overwrites them in place.
     */
    int[] pixels;
    /**
     * When true, toRasterBytes applies error diffusion before packing. The constructor sets it to
     * false.
     */
    boolean dither;
    /**
     * Cached raster output; it stays null until the first toRasterBytes call.
     */
    byte[] data;

    public BitmapRaster(final Bitmap image) {
        // Images up to 576 px wide are copied unchanged; wider ones are scaled first.
        if (image.getWidth() > 576) {
            scaleToPrintWidth(image);
        } else {
            height = image.getHeight();
            width = image.getWidth();
            pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[pixelIndex(x, y)] = image.getPixel(x, y);
                }
            }
        }
        this.dither = false;
        data = null;
    }

    private int pixelIndex(final int x, final int y) {
        return (y * width) + x;
    }

    private void scaleToPrintWidth(final Bitmap image) {
        // We can only print a max of 576px wide so scale the image to this width.
        int origWidth = image.getWidth();
        int updatedWidth = 576;
        // Height keeps the aspect ratio using integer division. For example, 1152x300 becomes
        // 576x150, and 1000x333 gives 333*576/1000 = 191.
        int scaledHeight = (image.getHeight() * updatedWidth) / origWidth;
        Bitmap scaledImage = Bitmap.createScaledBitmap(image, updatedWidth,
                scaledHeight, false);
        height = scaledImage.getHeight();
        width = scaledImage.getWidth();
        pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[pixelIndex(x, y)] = scaledImage.getPixel(x, y);
            }
        }
    }

    /**
     * Used by luminance to lighten the image before dithering, so that mid-tones fall toward
     * white.
     */
    private static final float BRIGHTNESS_SCALE = (float) 1.5;

    // Average of the colour channels, brightened and capped at 255.
    private static int luminance(final int pixel) {
        // For example, an RGB(100,100,100) pixel averages to 100 and scales to 150, while an
        // average of 200 would give 300 and is capped at 255.
        float grayscale = (float) ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel))
                / 3.0);
        int brightenedGrayscale = (int) (grayscale * BRIGHTNESS_SCALE);
        return brightenedGrayscale <= 255 ? brightenedGrayscale : 255;
    }

    public byte[] toRasterBytes() {
        // The returned array is built once and then reused. Changing pixels or dither after the
        // first call has no effect on the output.
        if (data != null) {
            return data;
        }
        if (dither) {
            // Serpentine error-diffusion dithering to pure black and white pixels.
            int err = 0;

            // Holds the darkness still to be placed at each pixel, indexed [x][y]. Each pixel adds
            // 255 - luminance to what its neighbours have passed on.
            final int[][] errors = new int[width][height];

            for (int i = 0; i < height; i++) {
                // Even rows run left to right and odd rows right to left (serpentine). "Ahead" and
                // "behind" therefore swap sides between rows.
                if ((i & 1) == 0) {
                    for (int q = 0; q < width; q++) {
                        int pixel = pixels[pixelIndex(q, i)];
                        errors[q][i] += 255 - luminance(pixel);
                        // When the accumulated darkness reaches 255 the pixel is set to black and
                        // the excess carries forward; otherwise it is set to white and all of it
                        // carries forward.
                        if (errors[q][i] >= 255) {
                            err = errors[q][i] - 255;
                            pixels[pixelIndex(q, i)] = 0xFF000000;
                        } else {
                            err = errors[q][i];
                            pixels[pixelIndex(q, i)] = 0xFFFFFFFF;
                        }
                        // The carried error is split in sixteenths: 7 to the next pixel in the
                        // row, and 5 below, 3 below-behind and 1 below-ahead on the next row.
                        // Integer division drops the remainder, so an error of 40 sends 2*7, 2*5,
                        // 2*3 and 2.
                        err /= 16;
                        if (q < width - 1) {
                            errors[q + 1][i] += err * 7;
                        }
                        if (i < height - 1) {
                            errors[q][i + 1] += err * 5;
                            if (q > 0) {
                                errors[q - 1][i + 1] += err * 3;
                            }
                            if (q < width - 1) {
                                errors[q + 1][i + 1] += err;
                            }
                        }
                    }
                } else {
                    // This is the mirror of the even-row pass: the 7/16 share goes to the left
                    // neighbour and the 3/16 and 1/16 shares go to the lower right and lower left.
                    for (int q = width - 1; q >= 0; q--) {
                        int pixel = pixels[pixelIndex(q, i)];
                        errors[q][i] += 255 - luminance(pixel);
                        if (errors[q][i] >= 255) {
                            err = errors[q][i] - 255;
                            pixels[pixelIndex(q, i)] = 0xFF000000;
                        } else {
                            err = errors[q][i];
                            pixels[pixelIndex(q, i)] = 0xFFFFFFFF;
                        }
                        err /= 16;
                        if (q > 0) {
                            errors[q - 1][i] += err * 7;
                        }
                        if (i < height - 1) {
                            errors[q][i + 1] += err * 5;
                            if (q < width - 1) {
                                errors[q + 1][i + 1] += err * 3;
                            }
                            if (q > 0) {
                                errors[q - 1][i + 1] += err;
                            }
                        }
                    }
                }
            }
        }

        // The number of bytes per row is the width rounded up to whole bytes. For example, 576 px
        // gives 72 bytes and 100 px gives 13 bytes, the last 4 bits being padding.
        final int bytesPerColumn = width / 8 + (width % 8 == 0 ? 0 : 1);

        ArrayList<Byte> buffer = new ArrayList<Byte>();

        for (int row = 0; row < height; row++) {
            // Each row starts with the byte 'b' followed by the byte count as a little-endian
            // 16-bit value. For example, 72 bytes gives 'b', 72, 0.
            byte[] columnHeader = new byte[3];
            columnHeader[0] = (byte) 'b';
            columnHeader[1] = (byte) (bytesPerColumn % 256);
            columnHeader[2] = (byte) (bytesPerColumn / 256);
            for (int i = 0; i < columnHeader.length; i++) {
                buffer.add(columnHeader[i]);
            }
            for (int q = 0; q < bytesPerColumn; q++) {
                byte rasterByte = 0;
                for (int r = 0; r < 8; r++) {
                    // Bits are filled from most significant to least, so the leftmost pixel of
                    // each group of eight ends up in bit 7.
                    rasterByte <<= 1;
                    int x = (q * 8) + r;
                    int pixel = (x < width) ? pixels[pixelIndex(x, row)] :
                            0xFFFFFFFF; // pad it to byte width with white space on right.

                    // Map the colour to a grayscale value between 0 and 255 by averaging the
                    // channels.
                    int average = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                    // A bit of 1 marks a dark pixel. After dithering the pixels are exactly black
                    // or white, so this test reproduces the dithered pattern.
                    if (average < 127) { // is it dark? If so, print it
                        rasterByte |= 1;
                    }
                }
                buffer.add(rasterByte);
            }
        }
        // The boxed list is copied into the primitive array that is cached and returned.
        data = new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            data[i] = buffer.get(i);
        }
        return data;
    }
}
