/*
 * Loads an image file named by a file: URI string as a square, downsampled bitmap. A bounds-only
 * decode picks a sample factor from the 500-pixel target, and a second decode reads the pixels.
 * The result is then centre-cropped to a square, and finally its EXIF orientation is applied.
 */
package com.amazon.localregister.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.IOException;

public final class ImageLoader {

    private static final int IMAGE_TARGET_SIZE = 500;

    public static Bitmap loadScaledBitmap(String source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Drop everything up to and including "file:" (5 characters), keeping the path absolute.
        String sourceFilePath = source.substring(source.indexOf("file:/") + 5);
        BitmapFactory.decodeFile(sourceFilePath, options);
        int inWidth = options.outWidth;
        int inHeight = options.outHeight;

        // Whichever dimension is bigger, scale by that.
        int samplingFactor =
                Math.max(inWidth / IMAGE_TARGET_SIZE, inHeight
                        / IMAGE_TARGET_SIZE);

        options.inJustDecodeBounds = false;

        options.inSampleSize = samplingFactor;
        options.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath, options);
        // A failed decode returns a 10x10 placeholder and skips cropping and EXIF handling.
        if (bitmap == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        }

        // Crop to a centered square of the shorter side.
        int extract = Math.min(bitmap.getHeight(), bitmap.getWidth());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, extract, extract,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        // Check exif, and possibly rotate.
        return applyExifRotation(bitmap, sourceFilePath);
    }

    /**
     * Only the 90, 180 and 270 degree orientation tags cause a rotation; normal, undefined or
     * mirrored values leave the bitmap unchanged. If the EXIF data cannot be read, the method
     * returns null, so loadScaledBitmap can also return null.
     */
    private static Bitmap applyExifRotation(Bitmap source, String path) {
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

            if (rotation != 0) {
                int width = source.getWidth();
                int height = source.getHeight();
                Matrix matrix = new Matrix();
                matrix.preRotate(rotation);
                source = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
            }
        } catch (IOException ioe) {
            source = null;
        }

        return source;
    }
}
