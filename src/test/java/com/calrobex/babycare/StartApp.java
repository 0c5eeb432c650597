package com.calrobex.babycare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: `mvn -B test -Dtest=StartApp`.
 * It does the host's part (the BLE feature flag; the real BluetoothLeService's binder is delivered
 * by robolectric.bindRealServices in the build), starts the manifest's launcher activity, runs what
 * it posts and follows each activity it starts. For the screen it ends on it prints the activity's
 * name and texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity screen = launch(app);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (screen instanceof MainActivity && popup != null && popup.isShowing()) {
            // First start: the one-time copy of the old data asks for a restart. Tap it, as a user
            // would, and start the app again.
            print("MainActivity (popup)", texts(popup.getContentView()));
            popup.getContentView().findViewById(R.id.tv_dialog_message_confirm).performClick();
            screen = launch(app);
        }
        print(screen.getClass().getSimpleName(), texts(screen.getWindow().getDecorView()));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity and follows every activity started from it; returns the last. */
    private static Activity launch(Application app) throws InterruptedException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = activityClass(intent);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets worker threads finish and runs what they and the app post, timers included. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static void print(String name, List<String> texts) {
        System.out.println("== screen: " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }
}
