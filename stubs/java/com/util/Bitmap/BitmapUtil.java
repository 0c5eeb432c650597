/* Stand-in for the vendor utility library's com.util.Bitmap.BitmapUtil, not served by any registry
   here: drawable bounds, round and round-corner bitmaps, view capture, saving bitmaps, and the
   camera / gallery / crop requests (gallery and crop go through the served android-crop). */
package com.util.Bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
    /** Request code of startCamearPicCut; the callers treat 1 as "camera". */
    private static final int REQUEST_CAMERA = 1;
    /** Request code of startCamearPicCut2. */
    private static final int REQUEST_CAMERA_2 = 3;

    /** Sets the drawable's bounds and returns the same drawable. */
    public static Drawable SetBound(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        return drawable;
    }

    /** A copy of the bitmap with its corners rounded by the given radius in pixels. */
    public static Bitmap ToRoundCorner(Bitmap bitmap, int radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /** The largest centred circle of the bitmap, on a square transparent bitmap. */
    public static Bitmap ToRoundBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix shift = new android.graphics.Matrix();
        shift.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return out;
    }

    /** Draws the view (e.g. a window's decor view) into a new bitmap of its size. */
    public static Bitmap CaptureScreen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the app's external pictures directory (the cache directory when
     * there is no external storage), both shared by the app's FileProvider. Returns
     * {directory ending with a separator, file name}, or null when writing fails.
     */
    public static String[] SaveBitmapToSd(Context context, Bitmap bitmap) {
        String name = "share_" + System.currentTimeMillis() + ".png";
        return SaveBitmap(pictureDir(context).getPath(), bitmap, name);
    }

    /**
     * Saves the bitmap under dir (created if missing); a name ending in ".png" is written as PNG,
     * any other as JPEG, and an empty name becomes a time-stamped ".jpg". Returns
     * {directory ending with a separator, file name}, or null when writing fails.
     */
    public static String[] SaveBitmap(String dir, Bitmap bitmap, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        String folder = dir.endsWith(File.separator) ? dir : dir + File.separator;
        if (!write(bitmap, new File(folder, fileName))) {
            return null;
        }
        return new String[]{folder, fileName};
    }

    /** Saves the bitmap into target, creating dir first; the format follows target's extension. */
    public static void SaveBitmapFile(Bitmap bitmap, String dir, File target) {
        new File(dir).mkdirs();
        write(bitmap, target);
    }

    /**
     * Opens the camera (request code 1) writing its picture to target; a null target becomes a new
     * file shared through the app's FileProvider. Returns the Uri the picture goes to.
     */
    public static Uri startCamearPicCut(Activity activity, Uri target) {
        Uri output = target != null ? target : newCameraUri(activity);
        activity.startActivityForResult(cameraIntent(output), REQUEST_CAMERA);
        return output;
    }

    /** As startCamearPicCut(Activity, Uri), with the result going to the fragment. */
    public static Uri startCamearPicCut(Fragment fragment, Uri target) {
        Uri output = target != null ? target : newCameraUri(fragment.getActivity());
        fragment.startActivityForResult(cameraIntent(output), REQUEST_CAMERA);
        return output;
    }

    /** Opens the camera writing to target, with request code 3. */
    public static void startCamearPicCut2(Activity activity, Uri target) {
        Uri output = target != null ? target : newCameraUri(activity);
        activity.startActivityForResult(cameraIntent(output), REQUEST_CAMERA_2);
    }

    /** Opens the gallery picker; the result arrives with Crop.REQUEST_PICK. */
    public static void CropPickImage(Activity activity) {
        Crop.pickImage(activity);
    }

    public static void CropPickImage(Fragment fragment) {
        Crop.pickImage(fragment.getActivity(), fragment);
    }

    /**
     * Starts a square crop of source; the result arrives with Crop.REQUEST_CROP and
     * Crop.getOutput(data) gives the cropped file in the app's cache directory.
     */
    public static void beginCrop(Activity activity, Uri source) {
        Crop.of(source, cropOutput(activity)).asSquare().start(activity);
    }

    public static void beginCrop(Fragment fragment, Uri source) {
        Crop.of(source, cropOutput(fragment.getActivity())).asSquare().start(fragment.getActivity(), fragment);
    }

    private static Uri cropOutput(Context context) {
        return Uri.fromFile(new File(context.getCacheDir(), "cropped.jpg"));
    }

    private static Intent cameraIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri newCameraUri(Context context) {
        File dir = pictureDir(context);
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static File pictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    private static boolean write(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
