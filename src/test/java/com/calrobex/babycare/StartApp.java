package com.calrobex.babycare;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: `mvn -B test -Dtest=StartApp`.
 * AppHost does the host's part and starts the manifest's launcher activity, following each
 * activity it starts. For the screen it ends on this prints the activity's name and texts and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = AppHost.app();
        Activity screen = AppHost.launch();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (screen instanceof MainActivity && popup != null && popup.isShowing()) {
            // First start: the one-time copy of the old data asks for a restart. Tap it, as a user
            // would, and start the app again.
            print("MainActivity (popup)", AppHost.texts(popup.getContentView()));
            popup.getContentView().findViewById(R.id.tv_dialog_message_confirm).performClick();
            screen = AppHost.launch();
        }
        print(screen.getClass().getSimpleName(), AppHost.texts(screen.getWindow().getDecorView()));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(String name, List<String> texts) {
        System.out.println("== screen: " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }
}
