/*
 * Robolectric tests of choosing a picture on two screens, the title picture of MainMenuActivity
 * and the head picture of DetailUserActivity. The Photos helpers and the
 * Photos.PlatformMediaBitmap shadow do the work. setUp saves baby 5 and logs it in. Each test taps
 * the picture view, chooses the camera or the gallery, answers the activity-for-result that was
 * started, and checks the width of the bitmap shown and of the file stored. It then starts the
 * screen again to check that the picture is loaded back. Every picture has a known width, so any
 * scaling or cropping shows up as a different number.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.User;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.calrobex.babycare.Photos.choose;
import static com.calrobex.babycare.Photos.cropped;
import static com.calrobex.babycare.Photos.photographed;
import static com.calrobex.babycare.Photos.picture;
import static com.calrobex.babycare.Photos.width;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The legacy screens' pictures: MainMenuActivity's title picture, DetailUserActivity's head picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.PlatformMediaBitmap.class)
public class LegacyPhotoTest {
    /**
     * Also part of the stored head file name, "5tmp.jpg".
     */
    private static final int BABY = 5;
    private Application app;

    @Before
    public void setUp() {
        app = AppHost.app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User baby = new User();
        baby.setUser_id(BABY);
        baby.setName("Ben");
        baby.setSex(1);
        baby.setSerialNum(2);
        baby.setBirthdate("01-02-2024");
        baby.save();
        // Logs in the row as read back from LitePal.
        MyApp.loginUser = LitePal.where("user_id == ?", "" + BABY).findFirst(User.class);
    }

    @Test
    public void titlePictureFromTheCameraOrTheGalleryIsShownAndKept() throws Exception {
        Activity menu = start(MainMenuActivity.class);
        choose(menu.getWindow().getDecorView(), R.id.takePhotoss, R.id.btn_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
        // The title camera request uses code 3; the head picture's camera request uses 1.
        assertEquals(3, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // photographed answers the camera intent with a 48 × 24 picture; the title keeps width 48,
        // so a camera picture is neither cropped nor scaled down.
        photographed(camera.intent, 48, 24);
        shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHost.settle();
        assertEquals(48, shown(menu, R.id.titleImg));
        assertEquals(48, savedTitleWidth());

        // a gallery picture is not cropped; its longer side is capped at 800
        choose(menu.getWindow().getDecorView(), R.id.takePhotoss, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // A 1000-wide picture comes out 800 wide.
        File photo = picture(new File(app.getCacheDir(), "gallery.jpg"), 1000, 500);
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(800, shown(menu, R.id.titleImg));
        assertEquals(800, savedTitleWidth());
        // a camera picture and a gallery picture that cannot be read leave it, and no crash
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions from worker threads while a camera result whose file was deleted is
        // handled; the handler is removed again below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        choose(menu.getWindow().getDecorView(), R.id.takePhotoss, R.id.btn_take_photo);
        camera = shadowOf(menu).getNextStartedActivityForResult();
        // Deletes the file the camera intent names as its output, so the result points at nothing.
        app.getContentResolver().delete(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null);
        shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHost.settle();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);
        choose(menu.getWindow().getDecorView(), R.id.takePhotoss, R.id.btn_pick_photo);
        pick = shadowOf(menu).getNextStartedActivityForResult();
        // gone.jpg is never written.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        // Still the earlier 800-wide picture.
        assertEquals(800, shown(menu, R.id.titleImg));
        // the next start shows it again
        assertEquals(800, shown(start(MainMenuActivity.class), R.id.titleImg));
    }

    @Test
    public void babyDetailHeadPictureFromTheCameraOrTheGalleryIsCroppedShownAndStored() throws Exception {
        Activity detail = start(DetailUserActivity.class);
        choose(detail.getWindow().getDecorView(), R.id.imgSelect, R.id.btn_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photographed(camera.intent, 48, 24);
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // On this screen a camera picture goes on to a crop request that carries the full 48-wide
        // picture.
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(48, width(crop.intent.getData()));

        choose(detail.getWindow().getDecorView(), R.id.imgSelect, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File photo = picture(new File(app.getCacheDir(), "gallery.jpg"), 40, 20);
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // A gallery picture is also sent to the crop, at its full width of 40.
        assertEquals(40, width(crop.intent.getData()));

        // Answers the crop with a 30-wide result, which is stored under files/img/ with the baby's
        // id in the name.
        cropped(detail, crop);
        assertEquals(30, BitmapFactory.decodeFile(new File(app.getFilesDir(), "img/" + BABY + "tmp.jpg").getPath()).getWidth());
        assertEquals(30, shown(detail, R.id.imgSelect));
        // the action bar's "finish"
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.actionbar)).getChildAt(2)).getChildAt(0).performClick();
        // The head icon is kept as the file name alone, and only once the action bar's finish is
        // tapped.
        assertEquals(BABY + "tmp.jpg", LitePal.where("user_id == ?", "" + BABY).findFirst(User.class).getHeadIcon());
        assertEquals(30, shown(start(DetailUserActivity.class), R.id.imgSelect));
    }

    private static Activity start(Class<? extends Activity> screen) throws InterruptedException {
        // Built without an intent, then settled so that work started on creation has finished.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        AppHost.settle();
        return activity;
    }

    private static int shown(Activity screen, int image) {
        // Widths are compared because the shown drawable is a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(image)).getDrawable()).getBitmap().getWidth();
    }

    private int savedTitleWidth() {
        // The title picture's file name is kept in the "sp" preferences and resolved under the
        // files folder.
        String name = app.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("MenuImgName", null);
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath()).getWidth();
    }
}
