package com.calrobex.babycare;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.soundcloud.android.crop.Crop;
import com.util.Bitmap.SelectPicPopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the photo tests share: the photo menu, the camera, gallery and crop screens' part, and pictures. */
final class Photos {

    private Photos() {
    }

    /** Taps the view, then the button of the photo menu it opens. */
    static void choose(View root, int view, int button) {
        root.findViewById(view).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof SelectPicPopupWindow && menu.isShowing());
        menu.getContentView().findViewById(button).performClick();
        assertFalse(menu.isShowing());
    }

    /** What the camera does: writes a picture of that size where it was told to. */
    static void photographed(Intent camera, int width, int height) throws IOException {
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(target)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** What the crop screen does: writes a 30x30 picture to the request's output and returns it. */
    static void cropped(Activity screen, ShadowActivity.IntentForResult crop) throws IOException {
        Uri out = Crop.getOutput(crop.intent);
        picture(new File(out.getPath()), 30, 30);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    static File picture(File file, int width, int height) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static int width(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in).getWidth();
        }
    }

    /**
     * Robolectric's LEGACY graphics replace MediaStore.Images.Media.getBitmap with a 100x100
     * placeholder; this puts back the platform's own body (open the Uri, BitmapFactory.decodeStream).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
