/* Stand-in for the image loader com.hjq.image.ImageLoader, not served by any registry here: decodes
   an image file or resource straight into an ImageView (round for loadCircleImage), with no cache,
   so a file rewritten under the same path shows its new content. */
package com.hjq.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

public class ImageLoader {
    /** Longest decoded side; set from the screen size by init. */
    private static int maxSide = 1024;

    /** Caps decoded images at the screen's longer side. */
    public static void init(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** Shows the image file as a circle; a missing or unreadable file leaves the view unchanged. */
    public static void loadCircleImage(ImageView view, String filePath) {
        Bitmap bitmap = decodeFile(filePath);
        if (bitmap != null) {
            view.setImageDrawable(circle(view, bitmap));
        }
    }

    /** Shows the drawable or mipmap resource as a circle. */
    public static void loadCircleImage(ImageView view, int resId) {
        Drawable drawable = view.getResources().getDrawable(resId);
        // not a bitmap (e.g. a shape drawable): draw it at its size, or at the view's
        Bitmap bitmap = drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap() : render(view, drawable);
        view.setImageDrawable(circle(view, bitmap));
    }

    /** Shows the image file as it is; a missing or unreadable file leaves the view unchanged. */
    public static void loadImage(ImageView view, String filePath) {
        Bitmap bitmap = decodeFile(filePath);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private static RoundedBitmapDrawable circle(ImageView view, Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), square);
        drawable.setCircular(true);
        drawable.setAntiAlias(true);
        return drawable;
    }

    private static Bitmap render(ImageView view, Drawable drawable) {
        int fallback = (int) (48 * view.getResources().getDisplayMetrics().density);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                : view.getWidth() > 0 ? view.getWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                : view.getHeight() > 0 ? view.getHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
