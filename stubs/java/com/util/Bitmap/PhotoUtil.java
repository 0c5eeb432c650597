/* Stand-in for the vendor utility library's com.util.Bitmap.PhotoUtil, not served by any registry
   here: makes an upright copy of a photo from its EXIF orientation. */
package com.util.Bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoUtil {
    /** Longest side of the copy; camera pictures are scaled down by powers of two to fit. */
    private static final int MAX_SIDE = 2048;

    /**
     * Reads the picture at uri, turns it upright according to its EXIF orientation and writes it as
     * a JPEG in the app's cache directory (shared by the app's FileProvider). Returns the copy's
     * path, or null when the picture cannot be read or written.
     */
    public static String amendRotatePhoto(Uri uri, Context context) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) {
                return null;
            }
            int degrees = readRotation(context, uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File file = new File(context.getCacheDir(), "photo_upright.jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** Clockwise degrees from the EXIF orientation tag, 0 when there is none. */
    private static int readRotation(Context context, Uri uri) throws IOException {
        ExifInterface exif;
        InputStream in = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            in = context.getContentResolver().openInputStream(uri);
            exif = new ExifInterface(in);
        } else if ("file".equals(uri.getScheme())) {
            exif = new ExifInterface(uri.getPath());
        } else {
            return 0;
        }
        try {
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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
            if (in != null) {
                in.close();
            }
        }
    }
}
