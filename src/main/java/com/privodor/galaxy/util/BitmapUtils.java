/*
 * Helpers that size images for wallpaper use. calculateScale picks a shrink factor from bounds
 * already read into the options, and scaleBitmap applies a factor through a matrix. decodeSampled
 * reads a file's bounds first, then decodes it again with a power-of-two or multiple-of-eight
 * sample size. decodeFile returns null when decoding throws an exception or runs out of memory,
 * and decodeSampled returns null when it throws an exception.
 */
package com.privodor.galaxy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public final class BitmapUtils {

    /**
     * calculateScale compares half the image's height and width against these limits, in pixels.
     */
    private static final int RESOLUTION_WALLPAPER_MAX_WIDTH = (360);
    private static final int RESOLUTION_WALLPAPER_MAX_HEIGHT = (640);

    public static float calculateScale(BitmapFactory.Options options) {
        float scale = 1.0f;

        // Only an image larger than a limit in either dimension can get a factor above 1; any
        // other image gets 1.
        if (options.outHeight > RESOLUTION_WALLPAPER_MAX_HEIGHT || options.outWidth > RESOLUTION_WALLPAPER_MAX_WIDTH) {
            final int heightRatio = options.outHeight / 2;
            final int widthRatio = options.outWidth / 2;

            // The loop grows scale by about 10% until either halved side fits its limit. Example:
            // 2000x4000 halves to 1000x2000; 1000/s fits 360 once s reaches 2.78, so the loop
            // stops at 1.1^11, about 2.85.
            while ((heightRatio / scale) > RESOLUTION_WALLPAPER_MAX_HEIGHT &&
                    (widthRatio / scale) > RESOLUTION_WALLPAPER_MAX_WIDTH) {
                scale *= 1.1;
            }
        }
        return scale;
    }

    public static Bitmap scaleBitmap(final Bitmap srcBitmap, float scaleSize) {
        Bitmap rtnValue = null;
        Matrix matrix = new Matrix();

        // Scales both axes by the same factor, so 0.5 halves each side.
        matrix.postScale(scaleSize, scaleSize);

        // A bitmap with zero width or height yields null instead of a new bitmap; otherwise the
        // copy is filtered while scaling.
        if (srcBitmap.getWidth() > 0 && srcBitmap.getHeight() > 0) {
            rtnValue = Bitmap
                    .createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                            srcBitmap.getHeight(), matrix, true);
        }

        return rtnValue;
    }

    public static Bitmap decodeFile(String fileStr) {
        Bitmap img = null;
        try {
            img = BitmapFactory.decodeFile(fileStr);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return img;
    }

    private static int calculateSampleSize(BitmapFactory.Options options) {
        // Sample size that keeps the decoded image at or below 3686400 pixels
        int divisor = (int) Math.ceil(Math.sqrt((double) options.outWidth * options.outHeight / 3.6864E06));
        int roundedDivisor;
        // Divisors up to 8 round up to the next power of two; larger ones round up to a multiple
        // of 8. Example: 4000x3000 gives sqrt(12e6/3.6864e6) = 1.80, ceil 2, so 2; a divisor of 5
        // becomes 8 and one of 9 becomes 16.
        if (divisor <= 8) {
            roundedDivisor = 1;

            while (roundedDivisor < divisor) {
                roundedDivisor <<= 1;
            }
        } else {
            roundedDivisor = ((divisor + 7) / 8) * 8;
        }
        return roundedDivisor;
    }

    public static Bitmap decodeSampled(String path) {
        Bitmap rtnValue = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, so the sample size is chosen before
        // any pixels are allocated.
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, opts);
            int sampleSize = calculateSampleSize(opts);
            // Must be reset here, or the second decode would also return no bitmap.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
            rtnValue = BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
        }
        return rtnValue;
    }
}
