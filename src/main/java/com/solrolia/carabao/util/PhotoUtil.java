package com.solrolia.carabao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads photos from content or file URIs: a bitmap scaled down to fit a size, and the rotation the
 * photo's EXIF data asks for.
 */
public final class PhotoUtil {

    private PhotoUtil() {
    }

    /**
     * Decodes the photo with the largest power-of-two sample size that still leaves it at least as
     * big as the limits, then scales it down to fit within maxWidth x maxHeight, keeping the aspect
     * ratio. Returns null when the data is not an image.
     *
     * @throws IOException when the URI cannot be opened.
     */
    public static Bitmap loadResampledPhoto(Context context, Uri uri, int maxWidth, int maxHeight)
            throws IOException {
        ContentResolver resolver = context.getContentResolver();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(resolver, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        // Example: 4896x3672 with 2448x2448 limits gives a sample size of 2 (2448x1836).
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth
                || bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(resolver, uri, options);
        if (bitmap == null) {
            return null;
        }

        float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) from the photo's EXIF orientation. A
     * photo without EXIF data gives 0.
     *
     * @throws IOException when the URI cannot be opened.
     */
    public static int loadPhotoOrientation(Context context, Uri uri) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Unable to open " + uri);
        }
        try {
            ExifInterface exif = new ExifInterface(stream);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } finally {
            stream.close();
        }
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
            throws IOException {
        InputStream stream = resolver.openInputStream(uri);
        if (stream == null) {
            throw new IOException("Unable to open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }
}
