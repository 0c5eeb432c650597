/*
 * Tests where the user's pictures come from and where they end up: a baby's head picture on
 * UserActivity, from the gallery or the camera, and the settings page's background. Each flow
 * opens the photo menu with Photos.choose and takes the request the screen started for a result.
 * It answers that request with a file the test writes, then plays the crop screen with
 * Photos.cropped and checks the saved file, the shown drawable and what is kept. The
 * PlatformMediaBitmap shadow makes loading a picture decode the real file, so widths such as 20,
 * 40, 48 and 30 can tell the pictures apart. setUp saves one baby and the preferences the app
 * reads when it starts.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.newui.HomeFragment;
import com.calrobex.babycare.newui.SettingFragment;
import com.calrobex.babycare.util.Global;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.util.Bitmap.SelectPicPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.calrobex.babycare.Photos.choose;
import static com.calrobex.babycare.Photos.cropped;
import static com.calrobex.babycare.Photos.photographed;
import static com.calrobex.babycare.Photos.picture;
import static com.calrobex.babycare.Photos.width;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user's pictures: a baby's head picture from the gallery or the camera, the settings background. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.PlatformMediaBitmap.class)
public class PhotoTest {
    /**
     * The baby's user id; it is also the SystemUserid preference and the prefix of the saved head
     * file, 7tmp.jpg.
     */
    private static final int BABY = 7;
    private Application app;

    @Before
    public void setUp() {
        // The login user is static, so what an earlier test left is cleared.
        MyApp.loginUser = null;
        app = AppHost.app();
        // the location grant the home screen asks for and the storage grant the pictures ask for,
        // as given on an earlier start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User baby = new User();
        baby.setUser_id(BABY);
        baby.setName("Mia");
        baby.setSex(1);
        baby.setSerialNum(1);
        baby.setBirthdate("01-02-2024");
        baby.save();
        // commit writes synchronously, so the values are there before any test launches the app.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
                .putBoolean("FirstStart", false).putInt("SystemUserid", BABY).commit();
    }

    @Test
    public void headPictureFromTheGalleryIsCroppedUprightSavedAndStored() throws Exception {
        Activity edit = editBaby();
        choose(edit.getWindow().getDecorView(), R.id.imgSelect, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // a sideways 40x20 photo whose EXIF says to turn it a quarter clockwise
        File photo = picture(new File(app.getCacheDir(), "gallery.jpg"), 40, 20);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Turned a quarter, the 40x20 photo is 20x40, so a width of 20 shows the EXIF rotation was
        // applied before cropping.
        assertEquals("the crop gets the upright photo", 20, width(crop.intent.getData()));

        cropped(edit, crop);
        // The crop's 30x30 result is saved in the app's files under img/, named after the baby's
        // id.
        File saved = new File(app.getFilesDir(), "img/" + BABY + "tmp.jpg");
        assertEquals(30, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        Drawable shown = ((ImageView) edit.findViewById(R.id.imgSelect)).getDrawable();
        assertEquals(30, ((RoundedBitmapDrawable) shown).getBitmap().getWidth());
        edit.findViewById(R.id.btn_done).performClick();
        // The Done button stores only the file name as the head icon, not its full path.
        assertEquals(BABY + "tmp.jpg", LitePal.where("user_id == ?", "" + BABY).findFirst(User.class).getHeadIcon());
    }

    @Test
    public void takingAHeadPhotoOpensTheCameraThenCropsThatPhoto() throws Exception {
        Activity edit = editBaby();
        choose(edit.getWindow().getDecorView(), R.id.imgSelect, R.id.btn_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        // The camera is asked for with request code 1, not a crop library code.
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photographed(camera.intent, 48, 24);
        // No result data, because the camera writes to the Uri it was given in EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The 48 pixels wide photo carries no EXIF rotation, so the crop gets it unturned.
        assertEquals(48, width(crop.intent.getData()));
    }

    @Test
    public void settingsBackgroundIsPickedCroppedShownAndKept() throws Exception {
        Activity tab = AppHost.launch();
        choose(settings(tab), R.id.img, R.id.btn_pick_photo);
        // the fragment's requests reach the activity with the fragment's index in the high bits
        ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode & 0xffff);
        File photo = picture(new File(app.getCacheDir(), "gallery.jpg"), 40, 20);
        shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode & 0xffff);
        // Without EXIF rotation the 40x20 gallery photo reaches the crop still 40 wide.
        assertEquals(40, width(crop.intent.getData()));

        cropped(tab, crop);
        // The background is stored as bg.jpg under Global.BASE_PATH, and the settings page shows
        // it in iv_head, not in the img view that was tapped.
        assertEquals(30, BitmapFactory.decodeFile(Global.BASE_PATH + "bg.jpg").getWidth());
        assertEquals(30, background(settings(tab)));
        // the next start shows it again
        shadowOf(app).clearNextStartedActivities();
        assertEquals(30, background(settings(AppHost.launch())));
    }

    @Test
    public void refusedStoragePermissionShowsTheRefusalInsteadOfThePhotoMenu() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // never asked before, or "don't ask again": no rationale
        Activity edit = editBaby();
        edit.findViewById(R.id.imgSelect).performClick();
        // nothing is said until the user has answered
        assertNull(ShadowToast.getTextOfLatestToast());
        refuse(edit, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(edit.getString(R.string.permissions_refuse), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app).getLatestPopupWindow() instanceof SelectPicPopupWindow);
        // refused once before: the rationale branch, from the settings background
        Activity tab = AppHost.launch();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Clears the toast from the first half so the next assertion sees only the one the
        // settings page makes.
        ShadowToast.reset();
        settings(tab).findViewById(R.id.img).performClick();
        refuse(tab, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(edit.getString(R.string.permissions_refuse), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app).getLatestPopupWindow() instanceof SelectPicPopupWindow);
    }

    /** The user refuses the system's request for the permission that the activity has just asked for. */
    private static void refuse(Activity activity, String permission) throws InterruptedException {
        // Earlier requests for results may still be queued, so they are skipped until the
        // permission request; if none is queued the loop runs out and the test fails with an
        // exception.
        AppHost.settle();
        Intent request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(permission, names[0]);
        // The refusal comes back as the activity result of the request, with the names and one
        // DENIED per name.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        AppHost.settle();
    }

    // --- helpers ---

    /** The baby's edit screen, as the babies page opens it, after the app's start. */
    private Activity editBaby() throws InterruptedException {
        // The app is started first, so the edit screen opens the way it does after the home screen
        // has run.
        AppHost.launch();
        Intent intent = new Intent(app, UserActivity.class).putExtra("isEdit", true).putExtra("user_id", BABY);
        Activity edit = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        AppHost.settle();
        return edit;
    }

    /** Home -> settings tab: the settings page's view. */
    private static View settings(Activity tab) throws InterruptedException {
        // The home fragment is found by its class-name tag; choosing the settings tab then adds
        // SettingFragment to its child fragment manager.
        Fragment home = ((FragmentActivity) tab).getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        ((BottomNavigationView) home.getView().findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_setting);
        AppHost.settle();
        return home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName()).getView();
    }

    private static int background(View settings) {
        // The background's width tells which picture is shown: 30 after a crop.
        Drawable shown = ((ImageView) settings.findViewById(R.id.iv_head)).getDrawable();
        return ((BitmapDrawable) shown).getBitmap().getWidth();
    }
}
